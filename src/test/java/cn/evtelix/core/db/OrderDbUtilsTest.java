/*
 * Checks the order cache against its SQLite file. An inserted order is listed as unreported until
 * it is saved again with isReported set to 2. deleteThreeDayData keeps a row whose create_time is
 * three days back and removes one that is four days back.
 */
package cn.evtelix.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order cache that pay fills and init clears: what is reported and what is kept. */
@RunWith(RobolectricTestRunner.class)
public class OrderDbUtilsTest {

    @Test
    public void paidOrderIsUnreportedUntilMarkedAndKeptForThreeDays() {
        Application app = RuntimeEnvironment.getApplication();
        OrderDbUtils.createDb(app);
        CacheOrderInfo paid = new CacheOrderInfo("o1", "600", "0", 0, 0, 2, "", 0, "", "", "", "u1");
        OrderDbUtils.insertData(app, paid);
        assertEquals("o1", OrderDbUtils.queryNoReportedData(app).get(0).getOrderId());
        // Setting the flag to 2 and updating drops the order from the unreported query, but the
        // row stays and can still be found by order number.
        paid.setIsReported(2);
        OrderDbUtils.updateData(app, paid);
        assertEquals(0, OrderDbUtils.queryNoReportedData(app).size());

        // Three days old is kept and four days old is deleted, which fixes where the purge
        // boundary lies.
        created("o1", OrderDbUtils.getOldDate(3));
        OrderDbUtils.deleteThreeDayData(app);
        assertNotNull(OrderDbUtils.queryByOrderNo(app, "o1"));
        created("o1", OrderDbUtils.getOldDate(4));
        OrderDbUtils.deleteThreeDayData(app);
        assertNull(OrderDbUtils.queryByOrderNo(app, "o1"));
    }

    private static void created(String orderId, String date) {
        // Opens the same database file the utilities use and rewrites create_time in place, so the
        // row's age can be set without waiting days.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "fuse_cache_order_info.db").getWritableDatabase();
        db.execSQL("UPDATE order_info SET create_time = ? WHERE order_id = ?", new Object[]{date, orderId});
        db.close();
    }
}
