/*
 * Caches payment orders in a local SQLite table so they can be queried again, filtered by user,
 * marked as reported and pruned after three days. createDb must run first: it creates the table
 * and adds any column an older copy lacks. Every public method that reads or writes the table
 * builds its own DatabaseHelper on the same file and closes the database before returning, so
 * calls share no connection. insertData leaves order_reported NULL and updateData sets it along
 * with query_status; the queries then select on status 2 and on reported not being 2. create_time
 * holds yyyy-MM-dd text, so the three-day window and the pruning compare dates as plain strings.
 */
package cn.evtelix.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OrderDbUtils {

    /**
     * Every method passes this same file name to DatabaseHelper, so all of them read and write one
     * database.
     */
    private static final String DATABASE_NAME = "fuse_cache_order_info.db";

    private static final String TABLE_NAME = "order_info";
    private static final String COL_ORDER_ID = "order_id";
    private static final String COL_ORDER_PRICE = "price";/*订单价格*/
    private static final String COL_ORDER_CACHE_TIME = "cache_time";
    private static final String COL_ORDER_LAST_QUERY_TIME = "last_query_time";
    private static final String COL_ORDER_QUERY_COUNT = "query_count";
    private static final String COL_ORDER_QUERY_STATUS = "query_status";
    private static final String COL_ORDER_CREATE_TIME = "create_time";
    private static final String COL_ORDER_ORDER_REPORTED = "order_reported";
    private static final String COL_ORDER_CHANNEL_NOTIFY_URL = "channel_notify_url";
    private static final String COL_ORDER_FORM_ID = "form_id";
    private static final String COL_ORDER_AID = "aid";
    /**
     * Unlike the other column names this one is camel case; queryAllData filters on it in Java
     * rather than in SQL.
     */
    private static final String COL_USER_ID = "userId";


    /**
     * Must run before the other methods, because they read every column by name and
     * Cursor.getColumnIndex returns -1 for a missing one. Once the schema is complete, repeated
     * calls change nothing.
     */
    public static void createDb(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Holds the full current schema. On a fresh database this statement alone creates every
        // column, and the checks below then find them all present.
        String createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                "( " + COL_ORDER_ID + " text PRIMARY KEY , " +
                COL_ORDER_PRICE + " text , " +
                COL_ORDER_CACHE_TIME + " text , " +
                COL_ORDER_CREATE_TIME + " text , " +
                COL_ORDER_LAST_QUERY_TIME + " integer , " +
                COL_ORDER_QUERY_STATUS + " integer , " +
                COL_ORDER_ORDER_REPORTED + " integer , " +
                COL_ORDER_CHANNEL_NOTIFY_URL + " text , " +
                COL_ORDER_FORM_ID + " text , "
                + COL_ORDER_AID + " text , "
                + COL_USER_ID + " text , "
                + COL_ORDER_QUERY_COUNT + " integer )";

        db.execSQL(createTable);

        // An older database file may hold the table without the later columns, and IF NOT EXISTS
        // leaves that table as it is, so each such column is added here one at a time. order_id,
        // price, cache_time, last_query_time and query_count are not checked and must already
        // exist.
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_QUERY_STATUS)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_QUERY_STATUS + "' integer");
        }

        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_CREATE_TIME)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_CREATE_TIME + "' text");
        }

        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_ORDER_REPORTED)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_ORDER_REPORTED + "' integer");
        }

        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_CHANNEL_NOTIFY_URL)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_CHANNEL_NOTIFY_URL + "' text");
        }

        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_FORM_ID)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_FORM_ID + "' text");
        }

        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_AID)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_AID + "' text");
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_USER_ID)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_USER_ID + "' text");
        }
        db.close();
    }

    /**
     * Reads only the column names of a query that returns no rows. Any exception yields false,
     * which makes createDb attempt an ALTER TABLE for that column.
     */
    private static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            //只取表结构，不取数据
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * order_reported is never put here, so a new row holds NULL there until updateData writes it.
     * SQLiteDatabase.insert returns -1 instead of throwing when order_id already exists, so a
     * repeated insert leaves the stored row unchanged.
     */
    public static void insertData(Context context, CacheOrderInfo cacheOrderInfo) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_ORDER_ID, cacheOrderInfo.getOrderId());
        // price has text affinity, so a numeric amount is stored as its decimal text (600 becomes
        // "600"), which queryAllData parses back with Integer.parseInt.
        values.put(COL_ORDER_PRICE, cacheOrderInfo.getAmount());
        values.put(COL_ORDER_CACHE_TIME, cacheOrderInfo.getOrderCacheTime());
        values.put(COL_ORDER_LAST_QUERY_TIME, cacheOrderInfo.getLastQueryTime());
        values.put(COL_ORDER_QUERY_COUNT, cacheOrderInfo.getQueryCount());
        values.put(COL_ORDER_QUERY_STATUS, cacheOrderInfo.getStatus());
        values.put(COL_ORDER_CHANNEL_NOTIFY_URL, cacheOrderInfo.getChannelNotifyUrl());
        values.put(COL_ORDER_FORM_ID, cacheOrderInfo.getFormId());
        values.put(COL_ORDER_AID, cacheOrderInfo.getAid());
        values.put(COL_USER_ID, cacheOrderInfo.getUserId());

        // create_time is always today's local date, whatever cacheOrderInfo holds. The yyyy-MM-dd
        // pattern keeps year, month and day in fixed-width order, so string comparison matches
        // date order, which the range query and deleteThreeDayData depend on.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(System.currentTimeMillis());
        values.put(COL_ORDER_CREATE_TIME, date);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Returns rows whose query_status is not 2, then keeps in Java only those that belong to
     * userId. A NULL query_status also fails != 2 in SQL, so such rows are never returned.
     */
    public static ArrayList<CacheOrderInfo> queryAllData(Context context, String userId) {
        ArrayList<CacheOrderInfo> cacheOrderInfos = new ArrayList<>();
        DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where query_status != 2", null);
        while (cursor.moveToNext()) {
            String price = cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE));
            CacheOrderInfo cacheOrderInfo = new CacheOrderInfo(cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    price,
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID))
                    ,
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_AID)),
                    cursor.getString(cursor.getColumnIndex(COL_USER_ID))
            );
            // Requires price to hold integer text; a null or non-numeric value makes
            // Integer.parseInt throw NumberFormatException out of this method. The amount is set
            // from the parsed price.
            cacheOrderInfo.setAmount(Integer.parseInt(price));
            cacheOrderInfos.add(cacheOrderInfo);
        }
        cursor.close();
        db.close();
        ArrayList<CacheOrderInfo> tempCacheOrderInfos = new ArrayList<>();

        for (CacheOrderInfo cacheOrderInfo : cacheOrderInfos) {
            String cacheUserId = cacheOrderInfo.getUserId();
            // A null or empty userId keeps every row. With userId "u1", rows whose stored userId
            // is "u1" or the text "null" are kept and "u2" is dropped. A row whose column is SQL
            // NULL is dropped too, because both equals checks return false for null.
            if (TextUtils.isEmpty(userId) || userId.equals(cacheUserId) || "null".equals(cacheUserId)) {
                tempCacheOrderInfos.add(cacheOrderInfo);
                Logger.i("---------------" + cacheOrderInfo.toString());
            }
        }
        return tempCacheOrderInfos;
    }


    /**
     * Collects rows at status 2 that updateData has not yet marked with order_reported 2 and logs
     * each one; the list is empty when none match.
     */
    public static ArrayList<CacheOrderInfo> queryNoReportedData(Context context) {
        ArrayList<CacheOrderInfo> cacheOrderInfos = new ArrayList<>();
        DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Matches status 2 rows whose order_reported is anything but 2, including the NULL that
        // insertData leaves.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where query_status = 2 and ifnull(order_reported, 0) != 2", null);
        while (cursor.moveToNext()) {
            CacheOrderInfo cacheOrderInfo = new CacheOrderInfo(cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID))
                    ,
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_AID)),
                    cursor.getString(cursor.getColumnIndex(COL_USER_ID))
            );
            cacheOrderInfos.add(cacheOrderInfo);
            Logger.d(cacheOrderInfo.toString());
        }
        cursor.close();
        db.close();
        return cacheOrderInfos;
    }

    /**
     * Finds a row by order_id whatever its status. order_id is the primary key, so at most one row
     * matches; that row is returned, or null when none does.
     */
    public static CacheOrderInfo queryByOrderNo(Context context, String orderNo) {
        ArrayList<CacheOrderInfo> cacheOrderInfos = new ArrayList<>();
        DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME + " where " + COL_ORDER_ID + " = ? ";
        // String.valueOf turns a null orderNo into the text "null", so a null argument looks up
        // that literal id instead of binding null.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderNo)});
        while (cursor.moveToNext()) {
            CacheOrderInfo cacheOrderInfo = new CacheOrderInfo(cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID))
                    ,
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_AID)),
                    cursor.getString(cursor.getColumnIndex(COL_USER_ID))
            );
            cacheOrderInfos.add(cacheOrderInfo);
        }
        cursor.close();
        db.close();
        CacheOrderInfo cacheOrderInfo = null;
        if (!cacheOrderInfos.isEmpty()) {
            cacheOrderInfo = cacheOrderInfos.get(0);
        }
        return cacheOrderInfo;
    }


    /**
     * Returns rows whose create_time runs from three days ago through today, with both ends
     * included: on day D it matches D-3, D-2, D-1 and D, four calendar days. A row with a NULL
     * create_time, or one dated after today, fails the comparison and is left out.
     */
    public static ArrayList<CacheOrderInfo> queryDataThanThreeDate(Context context) {
        ArrayList<CacheOrderInfo> cacheOrderInfos = new ArrayList<>();
        DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(System.currentTimeMillis());

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where create_time>='" + getOldDate(3) + "' and create_time<='" + date + "'", null);
        while (cursor.moveToNext()) {
            CacheOrderInfo cacheOrderInfo = new CacheOrderInfo(cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID))
                    ,
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_AID)),
                    cursor.getString(cursor.getColumnIndex(COL_USER_ID))
            );
            cacheOrderInfos.add(cacheOrderInfo);
        }
        cursor.close();
        db.close();
        return cacheOrderInfos;
    }

    //返回 distanceDay 天前的日期
    public static String getOldDate(int distanceDay) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();
        // Calendar is lenient by default, so a day number at or below zero rolls back into the
        // previous month: on the 2nd, 2 - 3 = -1 becomes the second-to-last day of the previous
        // month. The default time zone is used, as in insertData.
        date.set(Calendar.DATE, date.get(Calendar.DATE) - distanceDay);
        return dft.format(date.getTime());
    }


    /**
     * Returns the row with this order_id only if its query_status is 2, and null otherwise. The
     * status is bound as the text "2"; the integer affinity of query_status converts it before the
     * comparison, so it matches a stored integer 2.
     */
    public static CacheOrderInfo queryData(Context context, String orderId) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME
                        + " where " + COL_ORDER_ID + " = ? and "
                        + COL_ORDER_QUERY_STATUS + " = ? ",
                new String[]{orderId, "2"});

        CacheOrderInfo cacheOrderInfo = null;
        // order_id is the primary key, so this loop builds at most one object.
        while (cursor.moveToNext()) {
            cacheOrderInfo = new CacheOrderInfo(cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID))
                    ,
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_AID)),
                    cursor.getString(cursor.getColumnIndex(COL_USER_ID))
            );
        }
        cursor.close();
        db.close();
        return cacheOrderInfo;
    }

    /**
     * Removes the row with this order_id. An id with no row deletes nothing and raises no error.
     */
    public static void deleteData(Context context, String orderId) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String whereClause = COL_ORDER_ID + " = ? ";
        String[] whereArgs = new String[]{orderId};
        db.delete(TABLE_NAME, whereClause, whereArgs);
        db.close();
    }

    /**
     * Deletes every row with create_time before three days ago, so the rows that
     * queryDataThanThreeDate returns survive. Rows with a NULL create_time are kept, because the
     * comparison is not true for them.
     */
    public static void deleteThreeDayData(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // On day D this deletes rows dated D-4 and earlier; the strict < keeps D-3 itself.
        String whereClause = COL_ORDER_CREATE_TIME + " < " + "'" + getOldDate(3) + "'";
        db.delete(TABLE_NAME, whereClause, null);
        db.close();

    }

    /**
     * Rewrites the status fields of an existing row matched by order_id; this is the only place
     * order_reported is written. channel_notify_url, form_id, aid, userId and create_time are left
     * out of the values, so they keep their stored contents. If no row has this order_id, nothing
     * is inserted.
     */
    public static void updateData(Context context, CacheOrderInfo cacheOrderInfo) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // order_id is written back with the value it is matched on, so the key does not change.
        values.put(COL_ORDER_ID, cacheOrderInfo.getOrderId());
        values.put(COL_ORDER_PRICE, cacheOrderInfo.getAmount());
        values.put(COL_ORDER_CACHE_TIME, cacheOrderInfo.getOrderCacheTime());
        values.put(COL_ORDER_LAST_QUERY_TIME, cacheOrderInfo.getLastQueryTime());
        values.put(COL_ORDER_QUERY_COUNT, cacheOrderInfo.getQueryCount());
        values.put(COL_ORDER_QUERY_STATUS, cacheOrderInfo.getStatus());
        // Setting this to 2 takes a status-2 row out of the results of queryNoReportedData.
        values.put(COL_ORDER_ORDER_REPORTED, cacheOrderInfo.getIsReported());

        db.update(TABLE_NAME, values, COL_ORDER_ID + " = ? ", new String[]{cacheOrderInfo.getOrderId()});
        db.close();
    }
}
