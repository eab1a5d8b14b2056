/*
 * Checks the app's start-up and the calls that pass from the game shell to the SDK. One test swaps
 * FuseRecorder in behind FuseManager to record, in order, which activity events reach the SDK. The
 * others call the GameSdkBridge and GameTdBridge statics directly and check the logged output,
 * reusing the logs helper from SdkInitTest.
 */
package org.cocos2dx.javascript;

import static cn.evtelix.gamesdk.fuse.SdkInitTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.evtelix.gamesdk.FuseManager;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.application.SdkAppLicattion;
import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.cocos2dx.javascript.bridge.GameTdBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

    @Test
    public void appStartGivesEachServiceItsStart() {
        // Robolectric builds the Application class named in the manifest, so this checks that the
        // shell's own Application ran its start-up hooks.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkAppLicattion);
        assertEquals("local0bugly", CrashReport.getAppID());
        assertTrue(logs("TdWrapper").contains("applicationCreate:dx_tdId:local-td-app"));
        assertTrue(logs("TdWrapper").contains("td_1_native"));

        // Launching the activity is what starts both the DataWrapper and Play800 init, which is
        // why their logs are checked only after it.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(logs("DataWrapper").contains("init"));
        assertTrue(logs("Play800SdkWrapper").contains("play800 init"));
    }

    /** Takes FuseSdkImpl's place behind FuseManager, to see what the facade hands on. */
    public static class FuseRecorder {
        final List<String> calls = new ArrayList<>();

        public void initFuseSdk(Activity a, GameInitInfo info, IGameSdkCallback callback) {
            // The float position passed in init is recorded, so the test also sees the value the
            // activity sent.
            calls.add("initFuseSdk:" + info.getFloatPosition());
            // Answering init with -1 sends the failure result back through the callback, which
            // DataWrapper then logs as isInit:false.
            callback.initOnFinish(-1, "recorded");
        }

        public void onStart(Activity a) { calls.add("onStart"); }
        public void onReStart(Activity a) { calls.add("onReStart"); }
        public void onResume(Activity a) { calls.add("onResume"); }
        public void onPause(Activity a) { calls.add("onPause"); }
        public void onStop(Activity a) { calls.add("onStop"); }
        public void onDestroy(Activity a) { calls.add("onDestroy"); }
        public void onNewIntent(Activity a, Intent i) { calls.add("onNewIntent"); }
        public void onConfigurationChanged(Activity a, Configuration c) { calls.add("onConfigurationChanged"); }
        public void onRequestPermissionsResult(Activity a, int code, String[] p, int[] g) { calls.add("onRequestPermissionsResult:" + code); }
        public boolean hasExitView(Activity a) { calls.add("hasExitView"); return false; }
    }

    /**
     * Returns the previous value so the finally block can put both fields back.
     */
    private static Object swapFuse(String name, Object value) throws Exception {
        Field field = FuseManager.class.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    @Test
    public void activityEventsReachTheSdkThroughTheServices() throws Exception {
        FuseRecorder recorder = new FuseRecorder();
        // Both the class field and the instance field are replaced, so the facade dispatches to
        // the recorder and not to a real FuseSdkImpl.
        Object oldClass = swapFuse("clzFuseManager", FuseRecorder.class);
        Object oldImpl = swapFuse("fuseManager", recorder);
        try {
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
            AppActivity activity = controller.get();
            // After setup, this drives pause, stop, restart and resume. Robolectric's restart
            // delivers onRestart followed by onStart, which gives the onReStart, onStart, onResume
            // run in the expected list.
            controller.pause().stop().restart().resume();
            controller.newIntent(new Intent());
            controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
            activity.onRequestPermissionsResult(7, new String[0], new int[0]);
            // The recorder's hasExitView returns false, and with that the back press finishes the
            // activity.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            controller.pause().stop().destroy();

            // The list fixes both which events reach the SDK and their order, from init through
            // the final destroy. It includes the permission request code 7 and the hasExitView
            // call from the back press.
            assertEquals(List.of("initFuseSdk:4", "onStart", "onResume", "onPause", "onStop", "onReStart", "onStart",
                    "onResume", "onNewIntent", "onConfigurationChanged", "onRequestPermissionsResult:7", "hasExitView",
                    "onPause", "onStop", "onDestroy"), recorder.calls);
            // Play800's init result reaches DataWrapper's listener.
            assertTrue(logs("DataWrapper").contains("isInit:false"));
        } finally {
            swapFuse("clzFuseManager", oldClass);
            swapFuse("fuseManager", oldImpl);
        }
    }

    @Test
    public void getGameSdkConfigIgnoresItsArgument() throws Exception {
        // Any argument gives the same configuration: channelId 1 and dx_channelNum 1001 from the
        // shipped config.
        JSONObject config = new JSONObject(GameSdkBridge.getGameSdkConfig("anything"));
        assertEquals("1", config.getString("channelId"));
        assertEquals("1001", config.getString("dx_channelNum"));
    }

    @Test
    public void tdEventReachesTdWrapperAsMap() {
        assertEquals("start tdEvent by android",
                GameTdBridge.tdEvent("{\"eventId\":\"counter\",\"eventData\":{\"item\":{\"id\":\"sword\"}}}"));
        // The nested eventData object reaches TdWrapper as a Java map, shown by its toString, and
        // is logged under the tag "applog:TdWrapper:data:".
        assertTrue(logs("TdWrapper:data:").contains("{item={id=sword}}"));
    }

    @Test
    public void badPayOrRoleJsonStopsAtTheBridge() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Malformed pay JSON, and role JSON lacking serverId and eventType, are turned down by the
        // bridge with an error string. Nothing reaches Play800SdkWrapper.
        assertEquals("支付传参有误", GameSdkBridge.pay("not json"));
        assertEquals("提交角色信息有误", GameSdkBridge.commitRoleInfo("{\"roleId\":\"r1\"}"));
        assertTrue(logs("Play800SdkWrapper").stream().noneMatch(m -> m.startsWith("PayReq") || m.startsWith("ROLEINFO")));

        // Well-formed pay and role JSON get the bridge's start message and produce the PayReq and
        // ROLEINFO log lines. The role with eventType 0 shows up as ROLEINFO0.
        assertEquals("start pay by android", GameSdkBridge.pay("{\"productId\":\"p1\",\"nPrice\":6,\"orderId\":\"o1\"}"));
        assertEquals("start commitRoleInfo by android",
                GameSdkBridge.commitRoleInfo("{\"roleId\":\"r1\",\"serverId\":\"s1\",\"eventType\":\"0\"}"));
        assertTrue(logs("Play800SdkWrapper").stream().anyMatch(m -> m.startsWith("PayReq")));
        assertTrue(logs("Play800SdkWrapper").contains("ROLEINFO0"));
    }
}
