/*
 * Bridges the fused game SDK interfaces to EvtelixCoreSdk. init must run first, because it
 * registers the one EvtelixCallback that turns every core result (init, login, float-window
 * relogin, register report, pay, exit) into a call on the supplied ImplCallback. So the outcomes
 * of later login, charge and exit view calls come back through that callback, not as return
 * values. A successful login is reshaped into a small JSON object before it is handed on. Activity
 * lifecycle, result, intent, configuration and permission events are forwarded one to one to the
 * core singleton, and getUserId reads the shared FuseBackLoginInfo singleton.
 */
package cn.evtelix.gamesdk.impl.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IDevices;
import cn.evtelix.gamesdk.base.inter.IDevicesCallBack;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IEvtelix;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that maps the fused game SDK interfaces onto EvtelixCoreSdk; most lifecycle calls
 * forward directly and several interface methods are deliberately no-ops.
 */
public class FuseSdkEvtelix implements IFuse, IRole, IActivityCycle, IDevices, IEvtelix {
    private static final String CHANNEL_NAME = "evtelix";
    private static final String CHANNEL_VERSION = "1.0.1";
    private Activity mActivity;

    @Override
    public void init(Activity activity, GameInitInfo initInfo, final ImplCallback implCallback) {
        Logger.d("FuseSdkEvtelix init ...");
        // Only the orientation and float position from GameInitInfo are copied into the core init
        // info; no other GameInitInfo field is passed on here.
        SdkInitInfo sdkInitInfo = new SdkInitInfo();
        sdkInitInfo.setLandscape(initInfo.isLandscape());
        sdkInitInfo.setFloatPosition(initInfo.getFloatPosition());
        EvtelixCoreSdk.getInstance().init(activity, sdkInitInfo, new EvtelixCallback() {
            @Override
            public void initOnFinish(int code, String msg) {
                implCallback.onInitFinish(code, msg);
            }

            @Override
            public void loginOnFinish(int code, String msg) {
                Logger.d("code " +code + " result : " + msg);
                // Code 0 counts as success; any other code is passed with its message straight to
                // onLoginFail unchanged.
                if (code == 0) {
                    try {
                        // Only token and, when present, is_reg_user are copied from the server
                        // result, so a msg of {"token":"abc","is_reg_user":1,"uid":"9"} reaches
                        // the game as {"token":"abc","is_reg_user":1} and uid is dropped.
                        JSONObject loginInfo = new JSONObject();
                        JSONObject resultObj = new JSONObject(msg);
                        // getString throws JSONException when token is absent, and getInt throws
                        // when is_reg_user is not numeric; both cases, like msg not being JSON at
                        // all, end in onLoginFail with code -1 instead of a success.
                        loginInfo.put("token", resultObj.getString("token"));
                        if (resultObj.has("is_reg_user")) {
                            loginInfo.put("is_reg_user", resultObj.getInt("is_reg_user"));
                        }
                        implCallback.onLoginSuccess(loginInfo, null, null);
                        // The floating center is attached only after the game has been told of
                        // success, and it uses the activity given to init, not the one later given
                        // to login.
                        FloatingCenterManager.getInstance(activity).onlyAttach();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        implCallback.onLoginFail(-1, "登录参数异常");
                    }
                } else {
                    implCallback.onLoginFail(code, msg);
                }
            }

            @Override
            public void reLoginOnFinish(int code, String msg) {
                implCallback.onReLoginByFloatWindow(code, msg);
            }

            @Override
            public void registerReport(String msg) {
                implCallback.registerReport(msg);
            }

            @Override
            public void payOnFinish(int code, String msg) {
                implCallback.onPayFinish(code, msg);
            }

            @Override
            public void exitOnFinish(int code, String msg) {
                implCallback.onExitFinish(code, msg);
            }
        }, true);
    }

    @Override
    public void login(Activity activity) {
        EvtelixCoreSdk.getInstance().login(activity);
    }

    @Override
    public void reLogin(Activity activity) {
        // Re-login goes through the core's logout routine rather than a fresh login call, and
        // nothing is returned here.
        EvtelixSdkImplCallback.logout(activity);
    }

    @Override
    public void roleLogin(Activity activity, GameRoleInfo info) {

    }

    @Override
    public void roleCreate(Activity activity, GameRoleInfo info) {

    }

    @Override
    public void roleUpgrade(Activity activity, GameRoleInfo info) {

    }

    @Override
    public void setPrePayOrderInfo(GameChargeInfo chargeInfo) {

    }

    @Override
    public void charge(Activity activity, GameChargeInfo info) {
        // The charge info is handed to the core as is; setPrePayOrderInfo keeps nothing, so only
        // what is in info reaches the payment.
        EvtelixCoreSdk.getInstance().pay(activity, info);
    }

    @Override
    public void showExitView(Activity activity) {
        EvtelixCoreSdk.getInstance().showExitView(activity);
    }

    @Override
    public boolean hasExitView(Activity activity) {
        // Always true, so this channel always reports that it supplies its own exit view, which
        // showExitView opens through the core.
        return true;
    }

    @Override
    public String getUserId() {
        // Reads the shared login singleton at call time, so the result is whatever
        // FuseBackLoginInfo holds at that moment.
        return FuseBackLoginInfo.getInstance().userId;
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {
        mActivity = activity;
        EvtelixCoreSdk.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mActivity = activity;
        // The buoy is shown only when the init response includes initBuoy with a non-zero is_show;
        // a missing initBuoy hides it. EvtelixSdkImpl.initBean itself must be non-null here.
        EvtelixCoreSdk.getInstance().onResume(activity,
                EvtelixSdkImpl.initBean.initBuoy != null && EvtelixSdkImpl.initBean.initBuoy.is_show != 0);
    }

    /**
     * This overload is not part of the interfaces; the caller chooses buoy visibility directly,
     * and EvtelixSdkImpl.initBean is not read.
     */
    public void onResume(Activity activity, boolean showBuoy) {
        mActivity = activity;
        EvtelixCoreSdk.getInstance().onResume(activity, showBuoy);
    }

    @Override
    public void onReStart(Activity activity) {
        mActivity = activity;
        EvtelixCoreSdk.getInstance().onReStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mActivity = activity;
        EvtelixCoreSdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mActivity = activity;
        EvtelixCoreSdk.getInstance().onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        EvtelixCoreSdk.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        EvtelixCoreSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        EvtelixCoreSdk.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        EvtelixCoreSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void initJLib(Context context) {

    }

    /**
     * None of the device id getters here invoke callBack, so a caller waiting for an OAID, AAID or
     * VAID from this channel gets no answer.
     */
    @Override
    public void getOaid(Context context, IDevicesCallBack callBack) {

    }

    @Override
    public void getAaid(Context context, IDevicesCallBack callBack) {

    }

    @Override
    public void getVaid(Context context, IDevicesCallBack callBack) {

    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    @Override
    public void sysInitInfo(String sysInfo) {
        EvtelixCoreSdk.getInstance().sysInitInfo(sysInfo);
    }
}
