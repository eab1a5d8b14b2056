/*
 * Base for a platform service: it keeps the Activity passed to init, runs work on that Activity's
 * UI thread, and fans init and login results out to listeners. The listener lists are static and
 * only grow, guarded by locking on each list itself. Each dispatch copies its list under the lock
 * and calls listeners outside it. Subclasses fill in login, pay, logout, the lifecycle hooks and
 * the tracking hooks.
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.javascript.service.Ilistener.InitListener;
import org.cocos2dx.javascript.service.Ilistener.LoginListener;
import org.cocos2dx.javascript.service.login.LoginReq;
import org.cocos2dx.javascript.service.login.LoginResp;
import org.cocos2dx.javascript.service.logout.LogoutResp;
import org.cocos2dx.javascript.service.pay.PayReq;
import org.cocos2dx.javascript.service.roleInfo.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A service that SDKWrapper drives: every hook does nothing until a service overrides it. The
 * init and login listeners are shared by all services, so one service hears another's events.
 */
public abstract class SDKClass {

    /**
     * Static and public, so it is one flag for every service; nothing in this class reads or
     * writes it.
     */
    public static boolean isLogout = false;

    /**
     * Static: a listener registered through any service instance lands here, and one added twice
     * is called twice, since add never checks for duplicates.
     */
    private static final List<InitListener> initListeners = new ArrayList<>();
    private static final List<LoginListener> loginListeners = new ArrayList<>();

    /**
     * Stays null until init receives an Activity; a later init with a non-Activity context keeps
     * the previous one.
     */
    private Activity mActivity;

    public void applicationCreate(Context applicationContext) {
    }

    /**
     * An override that skips super.init leaves getCurrentActivity returning null.
     */
    public void init(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    /**
     * Requires an earlier init with an Activity, or mActivity is null and this throws
     * NullPointerException. runOnUiThread runs the task at once when already on the UI thread and
     * posts it otherwise.
     */
    public void RunMainUI(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    public void setInitListener(InitListener listener) {
        synchronized (initListeners) {
            initListeners.add(listener);
        }
    }

    public void setLoginListener(LoginListener listener) {
        synchronized (loginListeners) {
            loginListeners.add(listener);
        }
    }

    public void onInitCallback(boolean isInit) {
        List<InitListener> listeners;
        // Copying under the lock and calling outside it lets a listener register another listener
        // during the callback, with no ConcurrentModificationException and no lock held while it
        // runs.
        synchronized (initListeners) {
            listeners = new ArrayList<>(initListeners);
        }
        for (InitListener listener : listeners) {
            listener.init(isInit);
        }
    }

    /**
     * The listener may be null when no request of the game waits for this result.
     */
    public void onUserLoginCallback(LoginResp loginResp, ILoginRespListener listener) {
        // The caller's own listener hears the result before the shared login listeners do.
        if (listener != null) {
            listener.onResp(loginResp);
        }
        List<LoginListener> listeners;
        synchronized (loginListeners) {
            listeners = new ArrayList<>(loginListeners);
        }
        for (LoginListener loginListener : listeners) {
            // Code 0 is success; every other code, negative or positive, counts as failure, e.g. a
            // LoginResp with code -1 calls onLoginFail on each listener.
            if (((BaseResp) loginResp).code == 0) {
                loginListener.onLoginSuccess();
            } else {
                loginListener.onLoginFail();
            }
        }
    }

    public void onLogoutSuccessAnd(ILogoutRespListenner listener) {
        // Always answers code 0 with a fixed message and null data; the listener must be non-null.
        listener.onResp(new LogoutResp(0, "注销成功", null));
    }

    /**
     * The default never answers, so a caller's listener gets no result unless a subclass overrides
     * this; the same holds for pay and logout.
     */
    public void login(LoginReq loginReq, ILoginRespListener listener) {
    }

    public void pay(PayReq payReq, IPayRespListener listener) {
    }

    public void logout(ILogoutRespListenner listener) {
    }

    public void commitRoleInfo(RoleInfo info) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * These tracking hooks take the game's raw text and leave any parsing to the overriding
     * service.
     */
    public void tdAccount(String data) {
    }

    public void tdAccountLevelUp(String data) {
    }

    public void tdChargeRequest(String data) {
    }

    public void tdChargeSuccess(String data) {
    }

    public void tdReward(String data) {
    }

    public void tdPurchase(String data) {
    }

    public void tdUse(String data) {
    }

    public void tdMissionBegin(String data) {
    }

    public void tdMissionFailed(String data) {
    }

    public void tdMissionCompleted(String data) {
    }

    public void tdEvent(String data) {
    }
}
