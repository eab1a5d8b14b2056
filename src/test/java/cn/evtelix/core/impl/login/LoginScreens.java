/*
 * Static helpers shared by the login screen tests. start() resets global SDK state, starts the
 * backend, and inits the SDK with a callback that records each report into calls. It then feeds
 * the SDK the init reply. The other helpers open LoginActivity, find views by resource name, type,
 * tap and wait. The SDK talks to the backend asynchronously, so each step that expects an outcome
 * goes through until, which polls and drains the main looper; start must run first because it sets
 * app and game.
 */
package cn.evtelix.core.impl.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.network.url.HostFuse;
import cn.evtelix.standin.BackendStandIn;
import cn.evtelix.support.ResUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Shared steps of the login screen tests: SDK set up against the backend stand-in, taps and typing. */
final class LoginScreens {
    /** What the SDK reported to the game, as "login:code:msg", "relogin:code:msg", "register:msg". */
    static final List<String> calls = new ArrayList<>();
    /**
     * The activity the SDK is initialised with; login screens are started from it.
     */
    static Activity game;
    static Application app;

    static void start() throws Exception {
        BackendStandIn.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears what statics carry between tests: recorded calls, the current session, the login
        // flag, login info and any running countdown.
        calls.clear();
        EvtelixSdkImpl.session = null;
        EvtelixSdkImpl.isLoginSuccess = false;
        BackLoginInfo.getInstance().reset();
        TimeDownHelper.cancel();
        RequestFuse.init(app);
        HostFuse.initHostModel(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Each report the game would get is kept as text in calls; init, pay and exit reports are
        // ignored.
        EvtelixCoreSdk.getInstance().init(game, new SdkInitInfo(), new EvtelixCallback() {
            public void initOnFinish(int code, String msg) { }
            public void loginOnFinish(int code, String msg) { calls.add("login:" + code + ":" + msg); }
            public void reLoginOnFinish(int code, String msg) { calls.add("relogin:" + code + ":" + msg); }
            public void registerReport(String msg) { calls.add("register:" + msg); }
            public void payOnFinish(int code, String msg) { }
            public void exitOnFinish(int code, String msg) { }
        }, true);
        // the init reply's "evtelix" part, as the SDK's init hands it on
        JSONObject init = new JSONObject(request(cb -> RequestFuse.initSdk(app, null, cb)).data);
        EvtelixCoreSdk.getInstance().sysInitInfo(init.getJSONObject("evtelix").toString());
    }

    static ResultInfo request(java.util.function.Consumer<cn.evtelix.gamesdk.base.inter.IRequestCallback> send) {
        // A one-element array lets the lambda store the reply, and until returns at once if the
        // reply came synchronously or keeps draining the looper until it lands.
        ResultInfo[] result = new ResultInfo[1];
        send.accept(r -> result[0] = r);
        until(() -> result[0] != null);
        return result[0];
    }

    /** An account registered on the stand-in, logged out. */
    static String account(String password) {
        // nextInt(900000) plus 100000 gives a six-digit suffix from 100000 to 999999, e.g.
        // u482113, keeping names distinct between runs.
        String name = "u" + (100000 + new Random().nextInt(900000));
        assertTrue(request(cb -> RequestFuse.registerByAccount(app, name, password, cb)).isSuccess());
        return name;
    }

    /** Logs in through the SDK's own login call, as a screen does; the session is saved. */
    static void loggedIn(String name, String password) {
        // Waits for any new report, not a particular one, so a failed login also ends the wait.
        int before = calls.size();
        EvtelixSdkImplCallback.verifyUserLogin(Robolectric.buildActivity(Activity.class).setup().get(), 0,
                map("account", name, "password", password));
        until(() -> calls.size() > before);
    }

    static String phone() {
        // 10000000 plus nextInt(90000000) gives eight digits, so with 139 the number has eleven.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** The login screen the game opens through the SDK. */
    static LoginActivity open() {
        EvtelixCoreSdk.getInstance().login(game);
        return launched();
    }

    static LoginActivity open(int type) {
        LoginActivity.start(game, false, type);
        return launched();
    }

    static LoginActivity launched() {
        // Takes the intent the SDK just started, runs the full lifecycle, then drains the looper
        // so the first fragment is attached.
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static View page(LoginActivity activity, String tag) {
        // Draining first commits any fragment change from the last tap before the lookup.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T v(View page, String id) {
        // Ids are resolved by resource name at runtime through ResUtils rather than through R
        // fields.
        return (T) page.findViewById(ResUtils.getResId(page.getContext(), id, "id"));
    }

    static EditText edit(View view) {
        // Returns the view itself, or the first EditText found depth-first among its children, or
        // null; any other view must be a ViewGroup or the cast fails.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof EditText || child instanceof ViewGroup && edit(child) != null) return edit(child);
        }
        return null;
    }

    static void type(View page, String id, String text) {
        edit(v(page, id)).setText(text);
        idle();
    }

    static String text(View page, String id) {
        View view = v(page, id);
        // EditText extends TextView, so the first branch covers edit fields as well; the second
        // serves containers that wrap one.
        return view instanceof TextView ? ((TextView) view).getText().toString() : edit(view).getText().toString();
    }

    static void tap(View page, String id) {
        tap(v(page, id));
    }

    static void tap(View view) {
        // Toasts are reset before each click so toast() only sees one raised by this tap.
        ShadowToast.reset();
        view.performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps and waits for the toast the tap brings (at once for a check, after the reply for a request). */
    static String tapForToast(View page, String id) {
        tap(page, id);
        until(() -> toast() != null);
        return toast();
    }

    static String sms(String phone) {
        // Polls until the backend has issued a code for the number; callers that need a new code
        // compare against one read earlier.
        until(() -> BackendStandIn.get().lastSmsCode(phone) != null);
        return BackendStandIn.get().lastSmsCode(phone);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void until(BooleanSupplier condition) {
        // Up to 500 rounds of a 20 ms sleep plus a looper drain, about ten seconds, then a final
        // check that fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static HashMap<String, String> map(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Reads pairs two at a time; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }
}
