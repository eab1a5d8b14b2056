/*
 * SQLite open helper for the order cache database, with the file name chosen by the caller and the
 * version fixed at 1.
 */
package cn.evtelix.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述：订单缓存数据库，表结构由OrderDbUtils.createDb创建和补齐
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * Creates no tables itself, so a new database file starts empty.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Runs only when DATABASE_VERSION rises above the file's stored version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
