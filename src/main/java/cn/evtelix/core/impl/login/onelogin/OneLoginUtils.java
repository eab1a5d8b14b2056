/*
 * Wraps OneLoginHelper for one-tap phone login. init reads the app id from config group
 * "KsgGroup", key "ksg_appId", and sets up the helper only when that id is non-empty. login
 * requests a token, delaying only the process's first request by 1500 ms. requestToken maps the
 * helper's result onto the three OnOneLoginCallback methods, and initConfig styles the auth screen
 * as a dialog sized from the screen. login does not check whether init succeeded.
 */
package cn.evtelix.core.impl.login.onelogin;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.ClConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.DensityUtils;

import com.ksc.onelogin.OneLoginHelper;
import com.ksc.onelogin.config.OneLoginThemeConfig;
import com.ksc.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginUtils {

    private static String appId;
    /**
     * Static, so the delay applies once per loaded class rather than per context; login clears it
     * before the delayed request has run.
     */
    private static boolean isFirstLogin = true;

    public static void init(Context context) {
        appId = ClConfigUtils.getInstance(context).readProperties("KsgGroup", "ksg_appId");
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        OneLoginHelper.with().setLogEnable(true)
                .init(context, appId)
                .register(null, 8000);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one; the delayed request then runs on that thread.
     */
    public static void login(Context context, OnOneLoginCallback callback) {
        if (isFirstLogin) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestToken(context, callback);
                }
            }, 1500);
        } else {
            requestToken(context, callback);
        }

        // Cleared right after scheduling, so a second call within the 1500 ms goes straight to
        // requestToken.
        isFirstLogin = false;
    }

    private static void requestToken(final Context context, final OnOneLoginCallback callback) {
        OneLoginHelper.with().requestToken(initConfig(context), new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject result) {
                Logger.i("取号结果为：" + result.optString("status"));
                try {
                    // status is read with getInt, so a missing or non-numeric value throws and
                    // takes the catch path; the number is then compared as text with "200".
                    if ("200".equals(result.getInt("status") + "")) {
                        // getString throws when process_id or token is absent, so success needs
                        // both; authcode uses optString and gives an empty string when absent.
                        String processID = result.getString("process_id");
                        String accessCode = result.getString("token");
                        String protocolToken = result.optString("authcode");

                        Logger.i("requestToken result: process_id=" + processID);

                        if (callback != null) {
                            // Receives the whole result object; the auth page is dismissed
                            // afterwards whether or not a callback was given.
                            callback.onSuccess(result);
                        }
                        //销毁鉴权页面
                        OneLoginHelper.with().dismissAuthActivity();
                    } else {
                        // A missing errorCode throws and falls into the catch, which reports the
                        // failure and dismisses the auth page.
                        String errorCode = result.getString("errorCode");
                        // The closed-page and no-data cases return without calling
                        // dismissAuthActivity.
                        if (errorCode.equals("-20301") || errorCode.equals("-20302")) {  //鉴权页面被关闭
                            if (callback != null) {
                                callback.onFailed("当前关闭了授权页面");
                            }
                            return;
                        }
                        if (errorCode.equals("-20202")) {  //未打开数据流量
                            if (callback != null) {
                                callback.onFailed("请开启数据流量");
                            }
                            return;
                        }
                        if (errorCode.equals("-20303")) {  //点击切换账号
                            if (callback != null) {
                                callback.onSwitchAccount();
                                //销毁鉴权页面
                                OneLoginHelper.with().dismissAuthActivity();
                            }
                            return;
                        }
                        // Any other error code gets the generic failure message, and the auth page
                        // is left as it is.
                        if (callback != null) {
                            callback.onFailed("取号失败");
                        }
                    }
                } catch (JSONException exception) {
                    if (callback != null) {
                        callback.onFailed("取号失败:" + exception.getMessage());
                    }
                    //销毁鉴权页面
                    OneLoginHelper.with().dismissAuthActivity();
                }
            }
        });
    }

    private static OneLoginThemeConfig initConfig(Context context) {
        int screenWidth_px = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight_px = context.getResources().getDisplayMetrics().heightPixels;

        // Integer division after conversion: if px2dip returns 360 and 640, the dialog is 360*4/5
        // = 288 wide and 640*2/5 = 256 high.
        int width_dip = DensityUtils.px2dip(context, screenWidth_px) * 4 / 5;
        int height_dip = DensityUtils.px2dip(context, screenHeight_px) * 2 / 5;

        return new OneLoginThemeConfig.Builder()
                .setDialogTheme(true, width_dip, height_dip, 0, 0, false, true)
                .setAuthNavReturnImgView("hl_core_button_return", 30, 30, false, 8)
                .setLogoImgView("hl_core_icon", 71, 71, false, 40, 0, 0)
                .setNumberView(0xff3d424c, 20, 100, 0, 0)
                .setSwitchView("", 0xffffff, 0, false, 0, 0, 0)
                .setLogBtnLayout("hl_core_btn_blue_bg", 220, 40, 145, 0, 0)
                .setLogBtnTextView("一键登录", 0xffffffff, 15)
                .setSloganView(0xffa8a8a8, 10, 205, 0, 0)
                .setPrivacyLayout(215, 0, 18, 0, true)
                .build();
    }

    /**
     * When a callback is given, each result calls at most one of these methods; onFailed covers a
     * closed page, disabled mobile data, unknown codes and JSON errors.
     */
    public interface OnOneLoginCallback {
        void onSuccess(JSONObject result);

        void onFailed(String msg);

        void onSwitchAccount();
    }
}
