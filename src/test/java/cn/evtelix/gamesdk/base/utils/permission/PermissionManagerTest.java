package cn.evtelix.gamesdk.base.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.evtelix.gamesdk.base.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    @Test
    public void resultsReachTheCallbackWithoutTheActivityForwardingThem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String phone = Manifest.permission.READ_PHONE_STATE;
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        List<String> heard = new ArrayList<>();
        PermissionManager.getInstance().requestPermissions(activity, new String[]{phone, storage}, new PermissionCallBack() {
            public void isAllAgree(String[] p) { heard.add("all"); }
            public void isNotAllAgree(String[] p) { heard.add("notAll" + Arrays.toString(p)); }
            public void onRequestPermissionsResult(int c, String[] p, int[] r) { heard.add("raw"); }
            public void agree(String p) { heard.add("agree " + p); }
            public void refusal(String p) { heard.add("refusal " + p); }
            public void alwaysRefusal(String p) { heard.add("always " + p); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity.getApplication()).grantPermissions(phone);
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{phone, storage})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, -1});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("raw", "agree " + phone, "always " + storage, "notAll[" + storage + "]"), heard);
        assertTrue(Utils.isPermissionAlwaysRefuse(activity, storage));
        assertTrue(PermissionManager.getInstance().checkSelfPermission(activity, phone));
    }
}
