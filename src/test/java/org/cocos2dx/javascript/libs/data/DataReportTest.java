package org.cocos2dx.javascript.libs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import cn.evtelix.standin.BackendStandIn;

import org.cocos2dx.javascript.libs.utils.UDIDUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    @Test
    public void postsTheDeviceJsonToTheRecordPath() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        int before = server.deviceReports().size();
        Context context = RuntimeEnvironment.getApplication();
        DataReport.record(BackendStandIn.BASE, "1", "dx", context);

        long end = System.currentTimeMillis() + 10_000;
        while (server.deviceReports().size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<JSONObject> reports = server.deviceReports();
        JSONObject json = reports.get(reports.size() - 1);
        assertEquals(UDIDUtil.getUdid(context), json.getString("udid"));
        assertTrue(json.getString("udid").length() > 0);
        assertEquals("", json.getString("imei"));
        assertEquals(Build.BRAND, json.getString("brand"));
        assertEquals(Build.MODEL, json.getString("model"));
        assertEquals(Locale.getDefault().getLanguage(), json.getString("lang"));
        assertTrue(json.getString("resolution").matches("\\d+x\\d+"));
        assertEquals(Build.VERSION.RELEASE, json.getString("version"));
        assertEquals("android", json.getString("os"));
        assertEquals("1", json.getString("type"));
        assertEquals("dx", json.getString("channel"));
    }
}
