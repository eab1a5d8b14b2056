/*
 * Drives SDK start-up the way the app starts it, against the local BackendStandIn server, and
 * checks each outcome. freshSdk runs before every test and rebuilds the SDK singleton through the
 * Application hooks. startGame then launches AppActivity and waits for the privacy dialog. Each
 * test clicks through the dialogs and polls the recorded logs until the init result appears. The
 * static helpers (logs, until, shown, exitStatus and the others) are public so other test classes
 * can reuse them; ShellStartTest imports logs.
 */
package cn.evtelix.gamesdk.fuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.FuseManager;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.gamesdk.fuse.ui.PermissionTipsDialog;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.network.base.OkhttpRequest;
import cn.evtelix.standin.BackendStandIn;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** SDK init from the app's start (channel 1 in the shipped config) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Rebuilding in setUp keeps one test's SDK state, such as a finished init, from carrying
        // into the next test.
        app = freshSdk();
    }

    public static Application freshSdk() throws Exception {
        // The server is started before the SDK is rebuilt, so it is already listening when the
        // activity later sends getDomain and init.
        BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // FuseManager keeps one FuseSdkImpl per process: give this test a fresh one, made by the
        // Application's own hooks as at the app's start.
        Field field = FuseManager.class.getDeclaredField("fuseManager");
        field.setAccessible(true);
        field.set(null, null);
        // attachBaseContext is called before initApplication, the same order Android uses for
        // Application.attachBaseContext and onCreate.
        EvtelixPlaySdk.getInstance().attachBaseContext(app, app.getBaseContext());
        EvtelixPlaySdk.getInstance().initApplication(app);
        return app;
    }

    /** The process's FuseSdkImpl, behind FuseManager. */
    public static FuseSdkImpl sdk() throws Exception {
        Field field = FuseManager.class.getDeclaredField("fuseManager");
        field.setAccessible(true);
        return (FuseSdkImpl) field.get(null);
    }

    public static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        // ShadowLog records android.util.Log output, and the app's tags carry an "applog:" prefix,
        // so logs("DataWrapper") reads the tag "applog:DataWrapper". Messages come back in the
        // order they were logged, and the list is empty when nothing was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("applog:" + tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /** Runs the main looper in real time until the condition holds, so the network's replies arrive. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper by 100 ms of scheduled time and then sleeps 50 ms of
        // real time, because OkHttp threads run on the real clock and post their replies to the
        // looper. After 200 rounds, about 10 s real and 20 s looper time, the final assert fails
        // with "timed out".
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper until every request sent so far has its reply handled. */
    public static void answered() throws Exception {
        Field client = OkhttpRequest.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        // This is the static client in OkhttpRequest, so its dispatcher counts every call the SDK
        // has sent through it.
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        until(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // A finished call may post its callback just as the count reaches zero, so one more idle
        // runs whatever was queued last.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An 18-digit ID with its check character, of someone born that many years ago. */
    public static String idCard(int yearsAgo) {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -yearsAgo);
        // Going back one extra day makes the birthday fall yesterday, so the person is exactly
        // yearsAgo years old and not a day short of it.
        born.add(Calendar.DAY_OF_YEAR, -1);
        // The date adds 8 digits to the 6-digit prefix and the 3-digit suffix, giving the 17
        // digits that the check below weights.
        String id = "110101" + new SimpleDateFormat("yyyyMMdd").format(born.getTime()) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // The weighted digit sum mod 11 picks the check character: a remainder of 0 gives '1', 2
        // gives 'X' and 10 gives '2'.
        return id + "10X98765432".charAt(sum % 11);
    }

    public static <T extends Dialog> T shown(Class<T> type) throws InterruptedException {
        // Both parts must hold. Until the wanted dialog appears, the latest dialog may still be an
        // earlier one of another type, or one that has already been dismissed.
        until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The app's launcher activity starts the SDK's init; its privacy dialog comes after getDomain. */
    public static TipsDialog startGame() throws InterruptedException {
        // setup() runs create, start and resume, which starts the SDK's init. The privacy dialog
        // shows only once the getDomain reply has been handled, so shown waits for it.
        Robolectric.buildActivity(AppActivity.class).setup();
        TipsDialog privacy = shown(TipsDialog.class);
        assertTrue(text(privacy, R.id.hl_dialog_content).contains("《服务条款》"));
        return privacy;
    }

    @Test
    public void agreedInitEndsInInitOnFinishZero() throws Exception {
        // With these permissions granted up front, agreeing goes straight on with init. In
        // permissionTipsComeFromTheGetDomainReply, where they are not granted, the same click
        // leads to the two permission tip dialogs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TipsDialog privacy = startGame();
        // The right-hand button agrees to the privacy terms.
        privacy.findViewById(R.id.hl_core_dialog_right).performClick();

        until(() -> logs("DataWrapper").contains("isInit:true"));
        assertTrue(logs("Play800SdkWrapper").contains("play800 init code0 初始化成功"));
        assertFalse(privacy.isShowing());
        // Agreeing is stored, so the state read back from the app stays true after the dialog
        // closes.
        assertTrue(Utils.getPrivacyPermissionsState(app));
        // agreeing read the OAID, which the init request carried
        String oaid = app.getSharedPreferences("oaid_stand_in", Context.MODE_PRIVATE).getString("oaid", null);
        assertNotNull(oaid);
        JSONObject init = BackendStandIn.get().lastRequest("/union/v1/sdk/init");
        assertEquals(oaid, init.getJSONObject("common").getJSONObject("device").getJSONObject("device_label").getString("oaid"));
    }

    @Test
    public void initErrorCodeEndsInInitOnFinishMinusOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The closed game makes the server answer init with an error code. reopenGame in finally
        // puts it back, so the server state does not leak into later tests.
        BackendStandIn.get().closeGame("1001");
        try {
            startGame().findViewById(R.id.hl_core_dialog_right).performClick();
            until(() -> logs("DataWrapper").contains("isInit:false"));
            assertTrue(logs("Play800SdkWrapper").contains("play800 init code-1 聚合SDK初始化失败"));
        } finally {
            BackendStandIn.get().reopenGame("1001");
        }
    }

    @Test
    public void unreachableServerEndsInInitOnFinishMinusOne() throws Exception {
        // With the server down, getDomain fails before any privacy dialog is shown, so this test
        // needs no click to reach the init result.
        BackendStandIn.get().stop();
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            until(() -> logs("DataWrapper").contains("isInit:false"));
        } finally {
            // Restarting the server keeps later tests in this run able to reach it.
            BackendStandIn.start();
        }
    }

    @Test
    public void permissionTipsComeFromTheGetDomainReply() throws Exception {
        startGame().findViewById(R.id.hl_core_dialog_right).performClick();

        PermissionTipsDialog phone = shown(PermissionTipsDialog.class);
        assertEquals("电话权限", text(phone, R.id.hl_permission_title));
        assertEquals("用于识别设备，保障账号安全", text(phone, R.id.hl_permission_content));
        assertEquals(Manifest.permission.READ_PHONE_STATE, text(phone, R.id.hl_permission_name));
        phone.findViewById(R.id.hl_permission_cancel).performClick();

        PermissionTipsDialog storage = shown(PermissionTipsDialog.class);
        // Comparing identity proves the storage tip is a new dialog and not the phone dialog still
        // being returned as the latest.
        assertTrue(storage != phone);
        assertEquals("存储权限", text(storage, R.id.hl_permission_title));
        assertEquals("用于保存账号与游戏资源", text(storage, R.id.hl_permission_content));
        storage.findViewById(R.id.hl_permission_cancel).performClick();

        // declining the tips still goes on with init
        until(() -> logs("DataWrapper").contains("isInit:true"));
    }

    /** Thrown in place of ending the JVM, so the test sees the exit that the code asks for. */
    static class ExitTrapped extends SecurityException {
        /**
         * The status passed to System.exit, which exitStatus returns.
         */
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    /** Runs the action with System.exit trapped: the status it asked for, or null when it did not exit. */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so setting the manager back and all other checks
        // still pass. Only checkExit is changed: it throws in place of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (RuntimeException e) {
            // The exit may run inside a looper callback that wraps the exception, so the cause
            // chain is searched. Any other exception is rethrown unchanged.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitTrapped) {
                    return ((ExitTrapped) t).status;
                }
            }
            throw e;
        } finally {
            // Putting back the earlier manager keeps the trap from affecting anything after this
            // call.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void refusingPrivacyExitsTheApp() throws Exception {
        TipsDialog privacy = startGame();
        // The left-hand button refuses the privacy terms, which closes the dialog and shows a
        // toast announcing the exit.
        privacy.findViewById(R.id.hl_core_dialog_left).performClick();
        assertFalse(privacy.isShowing());
        assertEquals("即将在3s后退游戏", ShadowToast.getTextOfLatestToast());

        Integer status = exitStatus(() -> {
            // The exit is due 3 s after the refusal. After 2900 ms it has not run and no init
            // result has been logged. The next 200 ms brings the looper to 3100 ms, past the 3 s
            // delay, so the delayed exit runs inside the trap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertTrue(logs("DataWrapper").isEmpty() || !logs("DataWrapper").toString().contains("isInit"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        });
        assertEquals(Integer.valueOf(0), status);
        // Refusing leaves the stored privacy state false.
        assertFalse(Utils.getPrivacyPermissionsState(app));
    }
}
