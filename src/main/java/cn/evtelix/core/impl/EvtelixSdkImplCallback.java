/*
 * Sends login, register, password-reset and logout requests and turns the results into local state
 * and integrator callbacks. A successful login or register goes through loginSuccess, which fills
 * EvtelixSdkImpl, BackLoginInfo and the saved session, closes the login Activity and reports the
 * token through loginOnFinish. Failures only show a toast, so the integrator is told nothing until
 * a later success. Logout clears the same state and reports through the given LogoutCallBack, or
 * through reLoginOnFinish when none is given.
 */
package cn.evtelix.core.impl;

import android.app.Activity;
import android.text.TextUtils;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.impl.login.LoginFragmentTag;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录、注册、找回密码、登出的请求与结果处理，结果经 EvtelixCallback 回调给接入方
 */
public class EvtelixSdkImplCallback {

    /**
     * @param type 0 账号登录，1 手机登录，2 token登录，3 一键登录
     */
    public static void verifyUserLogin(final Activity activity, final int type, final HashMap<String, String> map) {
        // token登录沿用已保存的密码，账号登录保存输入的密码
        Session last = EvtelixSdkImpl.session;
        // Type 0 keeps the password just typed, type 2 reuses the one saved with the current
        // session, and other types keep none. A null from map.get becomes "" in loginSuccess.
        final String password = type == 0 ? map.get("password") : type == 2 && last != null ? last.getPassword() : "";
        RequestFuse.verifyUserLogin(activity, type, map, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // Only code 0 counts as success; the server message is shown only when it is
                // non-empty.
                if (resultInfo.code == 0) {
                    loginSuccess(activity, resultInfo.data, password);
                } else {
                    Toast.toastInfo(activity, TextUtils.isEmpty(resultInfo.msg) ? "登录失败" : resultInfo.msg);
                }
            }
        });
    }

    /**
     * @param check 是否保存账号密码
     */
    public static void registerUserByAccount(final Activity activity, final HashMap<String, String> map, final boolean check) {
        RequestFuse.registerByAccount(activity, map.get("account"), map.get("password"), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    // registerReport gets the new account name before loginSuccess reports the
                    // login itself.
                    EvtelixCallback callback = getCallback();
                    if (callback != null) {
                        callback.registerReport(map.get("account"));
                    }
                    // With check off, the saved session gets an empty password, so a later token
                    // login has none to reuse.
                    loginSuccess(activity, resultInfo.data, check ? map.get("password") : "");
                } else {
                    Toast.toastInfo(activity, TextUtils.isEmpty(resultInfo.msg) ? "注册失败" : resultInfo.msg);
                }
            }
        });
    }

    public static void modifyPassWord(final Activity activity, String type, HashMap<String, String> map) {
        RequestFuse.modifyPassWorld(activity, type, map.get("phoneNumber"), map.get("verifyCode"), map.get("newPwd"), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    Toast.toastInfo(activity, "密码修改成功，请重新登录");
                    // The switch back to the account page happens only inside LoginActivity;
                    // anywhere else the toast is the only effect.
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).switchFragment(LoginFragmentTag.ACCOUNT);
                    }
                } else {
                    Toast.toastInfo(activity, TextUtils.isEmpty(resultInfo.msg) ? "密码修改失败" : resultInfo.msg);
                }
            }
        });
    }

    public static void logout(Activity activity) {
        logout(activity, null);
    }

    /**
     * 退出当前账号：在UI线程收起悬浮球，清除本地token后通知服务端，完成后回调 logoutCallBack，未传时回调 reLoginOnFinish
     */
    public static void logout(final Activity activity, final LogoutCallBack logoutCallBack) {
        // View changes must run on the UI thread, so detach is posted there, and the clearing
        // below does not wait for it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatingCenterManager.getInstance(activity).detach();
            }
        });
        // The token is read before session.reset nulls it, so the logout request can still name
        // the login it ends.
        String token = EvtelixSdkImpl.session == null ? "" : EvtelixSdkImpl.session.getToken();
        EvtelixSdkImpl.isLoginSuccess = false;
        BackLoginInfo.getInstance().reset();
        Session last = SessionUtils.getInstance().getLocalLastSession(activity);
        if (last != null && !TextUtils.isEmpty(last.getToken())) {
            // The saved account keeps its name and password but loses its token.
            last.setToken("");
            SessionUtils.getInstance().saveSession(activity, last);
        }
        if (EvtelixSdkImpl.session != null) {
            EvtelixSdkImpl.session.reset();
        }
        // Reports back for any result code, not only success.
        RequestFuse.userLoginOut(activity, token, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                Logcat.d("loginOut " + resultInfo);
                if (logoutCallBack != null) {
                    logoutCallBack.onLogout();
                } else if (getCallback() != null) {
                    getCallback().reLoginOnFinish(0, "切换账号");
                }
            }
        });
    }

    /**
     * Both methods forward to the stored callback and are dropped when init hasn't set one.
     */
    public static void onLoginFinish(int code, String msg) {
        EvtelixCallback callback = getCallback();
        if (callback != null) {
            callback.loginOnFinish(code, msg);
        }
    }

    public static void onPayFinish(int code, String msg) {
        EvtelixCallback callback = getCallback();
        if (callback != null) {
            callback.payOnFinish(code, msg);
        }
    }

    /**
     * 登录成功：保存会话与登录信息，关闭登录页，回调 {"token":..., "is_reg_user":...}
     */
    private static void loginSuccess(Activity activity, String data, String password) {
        try {
            // Throws before any state is touched if data isn't a JSON object, so the previous
            // session stays as it was.
            JSONObject json = new JSONObject(data);
            Session session = new Session();
            // optString and optInt give "" and 0 for missing keys, so absent fields don't make the
            // login fail.
            session.setUserId(json.optString("user_id"));
            session.setUsername(json.optString("account"));
            session.setToken(json.optString("token"));
            session.setPassword(password == null ? "" : password);
            EvtelixSdkImpl.session = session;
            EvtelixSdkImpl.isLoginSuccess = true;
            BackLoginInfo info = BackLoginInfo.getInstance();
            info.userId = session.getUserId();
            info.account = session.getUsername();
            info.phoneNumber = json.optString("phone_number");
            info.isBind = json.optInt("is_bind");
            SessionUtils.getInstance().saveSession(activity, session);

            JSONObject result = new JSONObject();
            result.put("token", session.getToken());
            // Example: data {"user_id":"7","account":"a","token":"t","is_reg_user":1} yields
            // {"token":"t","is_reg_user":1}; without that key, only the token is sent.
            if (json.has("is_reg_user")) {
                result.put("is_reg_user", json.optInt("is_reg_user"));
            }
            // The session is saved before the login page closes, and the page closes before the
            // integrator is told.
            activity.finish();
            onLoginFinish(0, result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.toastInfo(activity, "登录数据异常");
        }
    }

    /**
     * Read on each call, so a callback set by EvtelixCoreSdk.init is used even for requests
     * started before init.
     */
    private static EvtelixCallback getCallback() {
        return EvtelixCoreSdk.getInstance().callback;
    }

    public interface LogoutCallBack {
        void onLogout();
    }
}
