/*
 * Connects the game SDK's channel interfaces to the vivo union SDK. init saves the activity and
 * the host callback, then starts vivo on the UI thread and reports that init is done. Login goes
 * through vivo, whose account callbacks come back to this object: it passes the account JSON to
 * the host, keeps the openId for payments and starts a real-name check. Charges go either to
 * vivo's payV2 or to the core SDK's own pay flow. A login prompt the user cannot dismiss is driven
 * by needLogin and the shared EvtelixSdkImpl.isLoginSuccess flag, and many calls refresh mActivity
 * so that dialogs and vivo calls use the latest activity.
 */
package cn.evtelix.channel.vivo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.evtelix.channel.vivo.util.VivoPayReqCode;
import cn.evtelix.channel.vivo.util.VivoUnionHelper;
import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.gamesdk.fuse.ui.DialogHelper;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ISetting;
import cn.evtelix.gamesdk.base.inter.ISplash;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements the vivo account, pay and real-name callback interfaces itself, so it
 * passes this to vivo when it registers for login, payment and real-name results.
 */
public class FuseSdkVivo implements IFuse, IRole, IOrder, IActivityCycle, ISplash, IApplication, VivoAccountCallback, VivoPayCallback, VivoRealNameInfoCallback, ISetting {
    private static String TAG = FuseSdkVivo.class.getSimpleName();
    private static final String CHANNEL_NAME = "vivo";
    private static final String CHANNEL_VERSION = "4.7.4.1";
    private Activity mActivity;
    private ImplCallback mImplCallback;
    /**
     * Set only by onVivoAccountLogin and cleared by reLogin, so a vivo charge made before login
     * sends an empty ext uid.
     */
    private String openId;
    /**
     * True after the user cancels login or vivo reports a logout, and reset on a successful login;
     * onResume reads it to decide whether to show the login prompt again.
     */
    private boolean needLogin = false;
    /**
     * Kept across calls so showLoginTips can reuse one dialog for each activity, and so a
     * successful login can dismiss it.
     */
    private TipsDialog alertDialog;


    /**
     * Must run before any other call, because initSdk and every result report use mActivity and
     * mImplCallback, and both are first set here.
     */
    @Override
    public void init(Activity activity, GameInitInfo gameInitInfo, ImplCallback implCallback) {

        mActivity = activity;
        mImplCallback = implCallback;
        Logger.e("init VIVO :" + activity.getClass().getName());
        initSdk(activity.getApplication());
    }
    @Override
    public void login(Activity activity) {

        mActivity = activity;
        loginVivoAccount();
    }

    /**
     * Clears the saved openId and the shared login flag first, so a charge or onResume made during
     * the logout sees the user as logged out; the host hears of the switch only once the core
     * logout callback fires.
     */
    @Override
    public void reLogin(Activity activity) {
        mActivity = activity;
        openId = "";
        EvtelixSdkImpl.isLoginSuccess = false;
        EvtelixSdkImplCallback.logout(activity, new EvtelixSdkImplCallback.LogoutCallBack() {
            @Override
            public void onLogout() {
                mImplCallback.onReLoginByFloatWindow(0, "切换账号");
            }
        });
    }

    /**
     * A payInside value of "1" sends the order to vivo payV2, and the result comes back through
     * onVivoPayResult; any other value hands the whole order to the core SDK, and no vivo callback
     * follows.
     */
    @Override
    public void charge(Activity activity, GameChargeInfo gameChargeInfo) {

        mActivity = activity;
        if (gameChargeInfo.getPayInside().equals("1")) {
            VivoUnionSDK.payV2(mActivity, createPayInfo(openId, gameChargeInfo), this);
        } else {
            EvtelixCoreSdk.getInstance().pay(mActivity, gameChargeInfo);
        }
    }

    /**
     * Reads order_sign from the channel extra JSON and uses it as the vivo signature. If the JSON
     * does not parse or lacks that key, the JSONException is only printed and the signature stays
     * "". The order id fills both the CP order number and the ext info.
     */
    public static VivoPayInfo createPayInfo(String openid, GameChargeInfo gameChargeInfo) {
        String orderSign = "";
        String extraJson = gameChargeInfo.getExtChannel();
        Logger.e(TAG + " " + gameChargeInfo.toString());
        try {
            JSONObject extraObject = new JSONObject(extraJson);
            Logger.e(TAG + " " + extraJson);
            orderSign = extraObject.getString("order_sign");  // 获取渠道的订单签名
            Logger.e(TAG + " " + orderSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new VivoPayInfo.Builder()
                .setAppId(VivoUnionHelper.getAppId())  // 设置支付参数app_id
                .setCpOrderNo(gameChargeInfo.getOrderId())  // 设置订单号
                .setExtInfo(gameChargeInfo.getOrderId())   // 设置自定义信息
                .setNotifyUrl(gameChargeInfo.getChannelNotifyUrl())     // 设置支付结果的异步回调地址
                .setOrderAmount(String.valueOf(gameChargeInfo.getAmount()))    // 设置商品金额
                .setProductDesc(gameChargeInfo.getProductDesc())     // 设置商品描述
                .setProductName(gameChargeInfo.getProductName())    // 设置商品名
                .setVivoSignature(orderSign)    //设置支付信息签名
                .setExtUid(openid) //设置vivo用户openId
                .build();
    }

    /**
     * Returning true makes the host call showExitView here instead of using its own exit handling.
     */
    @Override
    public boolean hasExitView(Activity activity) {
        mActivity = activity;
        return true;
    }

    @Override
    public void showExitView(Activity activity) {
        mActivity = activity;
        VivoUnionHelper.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                // Confirming exit ends the whole process at once, so no later lifecycle callbacks
                // reach this class.
                System.exit(0);
            }

            @Override
            public void onExitCancel() {

            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setPrePayOrderInfo(GameChargeInfo gameChargeInfo) {

    }

    /**
     * Returns the user id that the core SDK keeps from its back-end login, not the vivo openId.
     */
    @Override
    public String getUserId() {
        return BackLoginInfo.getInstance().userId;
    }
    @Override
    public void roleCreate(Activity activity, GameRoleInfo gameRoleInfo) {

        mActivity = activity;
        uploadRoleInfo(gameRoleInfo);
    }

    @Override
    public void roleLogin(Activity activity, GameRoleInfo gameRoleInfo) {

        mActivity = activity;
        uploadRoleInfo(gameRoleInfo);
    }

    @Override
    public void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo) {
        mActivity = activity;
        uploadRoleInfo(gameRoleInfo);
    }

    @Override
    public void getOrderId(Activity activity, GameChargeInfo gameChargeInfo, IRequestCallback iRequestCallback) {

        mActivity = activity;
    }

    /**
     * Shared by role creation, login and upgrade, so all three send vivo the same five fields:
     * role id, level, name, server id and server name.
     */
    private void uploadRoleInfo(GameRoleInfo gameRoleInfo) {
        VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(gameRoleInfo.getRoleId(), gameRoleInfo.getRoleLevel(), gameRoleInfo.getRoleName(), gameRoleInfo.getServerId(), gameRoleInfo.getServerName());
        VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
    }

    /**
     * This and the other empty lifecycle hooks only record the activity, so that later dialogs,
     * toasts and vivo calls attach to the newest one.
     */
    @Override
    public void onStart(Activity activity) {

        mActivity = activity;
    }

    @Override
    public void onResume(Activity activity) {

        mActivity = activity;
        // Both checks are needed: needLogin shows that the user has left login at some point, and
        // the shared flag shows that no login has succeeded since then.
        if (needLogin) {
            if(!EvtelixSdkImpl.isLoginSuccess) {
                showLoginTips();
            }
        }
    }

    @Override
    public void onReStart(Activity activity) {

        mActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {

        mActivity = activity;
    }

    @Override
    public void onStop(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        mActivity = activity;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mActivity = activity;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        mActivity = activity;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mActivity = activity;
    }

    @Override
    public void initWelcomeActivity(Activity activity, final IWelcome iWelcome) {

        // No splash image is given, and the welcome result is posted to the main looper below.
        iWelcome.onLoadImage(null, getChannelName());

        // A delay of 0 still queues the runnable, so onSuccess runs after this method returns and
        // not inside the caller's call.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                iWelcome.onSuccess("加载完成");
            }
        }, 0);
    }

    @Override
    public void attachBaseContext(Application application, Context context) {

    }

    @Override
    public void initApplication(Application application) {

        try {
            Logger.i(TAG + " InitEntry");
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public boolean isResumeLogin() {
        return false;
    }

    /**
     * Relies on init having set mActivity, since the work runs through that activity's UI thread.
     * Success is reported as soon as VivoUnionHelper.initSdk returns.
     */
    public void initSdk(final Application application) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG + " initSdk");
                VivoUnionHelper.initSdk(application, false);
                mImplCallback.onInitFinish(0, "初始化成功");
            }
        });
    }
    @Override
    public void setChannelNotifyUrl(String url) {

    }

    /**
     * Starts the vivo login and then registers this object for the account callbacks; login,
     * logout and cancel results all arrive through onVivoAccountLogin, onVivoAccountLogout and
     * onVivoAccountLoginCancel.
     */
    public void loginVivoAccount() {

        VivoUnionHelper.login(mActivity);
        VivoUnionSDK.registerAccountCallback(mActivity, this);
    }

    @Override
    public void onVivoAccountLogin(String accountName, String openId, String authToken) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", accountName);
            jsonObject.put("openId", openId);
            // Keeps the openId for createPayInfo, which sends it as the vivo ext uid on later
            // payments.
            this.openId = openId;
            jsonObject.put("authToken", authToken);
            // Passes the same JSON both as an object and as a string; the third argument is null.
            mImplCallback.onLoginSuccess(jsonObject, jsonObject.toString(), null);
            EvtelixSdkImpl.isLoginSuccess = true;
            // Closes any login prompt that is still open and drops it, so the next prompt is built
            // fresh.
            if (null != alertDialog) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            needLogin = false;
            // Real-name status is checked only after the host has been told about the login.
            getRealNameInfo();
        } catch (Exception e) {
            // Any exception thrown above is reported as a login failure with code -1, even if
            // onLoginSuccess has already been called.
            String error = TAG + " onVivoAccountLogin" + e.getMessage();
            Logger.e(error);
            mImplCallback.onLoginFail(-1, error);
        }
    }
    private void getRealNameInfo(){//获取实名信息
        VivoUnionSDK.getRealNameInfo(mActivity,this);
    }
    @Override
    public void onVivoAccountLogout(int result) {
        // The prompt appears on the next onResume, now that isLoginSuccess is false.
        needLogin = true;
        EvtelixSdkImpl.isLoginSuccess = false;
    }
    @Override
    public void onVivoAccountLoginCancel() {
        // Unlike a logout, a cancelled login shows the prompt at once and also marks it for later
        // resumes.
        needLogin = true;
        showLoginTips();
    }

    /**
     * Creates the dialog once for each activity and reuses it; its button retries login with
     * whatever activity is current at click time.
     */
    private void showLoginTips() {

        // The dialog is rebuilt when none exists or when its owner is no longer the current
        // activity, so it never stays bound to an old activity.
        if (null == alertDialog || alertDialog.getOwnerActivity() != mActivity) {
            alertDialog = DialogHelper.newOneBtnTipsDialog(mActivity, "当前应用尚未登录,请去登录", "登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mActivity when the button is clicked, so login restarts on whichever
                    // activity is current then.
                    login(mActivity);
                }
            });

            // 拦截按键，防止返回键关闭登录提示
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming every key, back included, keeps the prompt open until the button
                    // is used or a login succeeds.
                    return true;
                }
            });

            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOwnerActivity(mActivity);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }
    //支付结果回调
    @Override
    public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
        // Only the success code reaches the host as 0; every other code goes as -1, with the
        // message that VivoPayReqCode maps from that code.
        if (resultCode == VivoPayReqCode.PAY_SUCCESS.getCode()) {
            mImplCallback.onPayFinish(0,"支付成功");
        } else {
            mImplCallback.onPayFinish(-1,VivoPayReqCode.getMsg(resultCode));
        }
    }
    //实名信息回调监听
    @Override
    public void onGetRealNameInfoSucc(boolean vivoRealName, int realNameCode){//调用获取实名信息接口成功回调
        // The fill-in flow starts only when vivo reports that the account has no real name; a
        // failed query does nothing.
        if(!vivoRealName){
            fillRealName();
        }
    }
    @Override
    public void onGetRealNameInfoFailed(){//调用获取实名信息接口失败回调

    }

    private void fillRealName(){
        VivoUnionSDK.fillRealNameInfo(mActivity, new FillRealNameCallback() {
            @Override
            public void onRealNameStatus(int status) {
                // Each of the six known statuses shows its own short toast on mActivity; any other
                // status shows nothing.
                switch (status) {
                    case 0: {//用户已实名制
                        Toast.makeText(mActivity,"用户已实名制",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 1: {//实名制成功
                        Toast.makeText(mActivity,"实名制成功",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 2: {//实名制失败
                        Toast.makeText(mActivity,"实名制失败",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 3:{//实名状态未知
                        Toast.makeText(mActivity,"实名状态未知",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 4:{//apk版本不支持
                        Toast.makeText(mActivity,"apk版本不支持，请去应用商店更新vivo服务安全插件",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 5:{//非vivo手机不支持
                        Toast.makeText(mActivity,"非vivo手机不支持",Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onUserAgreedAgreement(Activity activity) {
        // Passes the user's privacy agreement on to vivo for the given activity.
        VivoUnionSDK.onPrivacyAgreed(activity);
    }
}
