/*
 * Handles the server's answer to a login check. On success it copies the returned user fields into
 * the shared FuseBackLoginInfo singleton and into ParamMap, passes the channel response to the
 * channel SDK's handler and reports the login to the game through IGameSdkCallback. For two
 * channel ids it then runs a real-name prompt, a minor's reminder page and a heartbeat. On
 * failure, checkLoginFailedStatus either blocks play with a dialog that ends the process or hands
 * the error to the game. Along the way it sets the static flags EvtelixSdkImpl.limitPeople and
 * isLoginSuccess, which other code shares.
 */
package cn.evtelix.gamesdk.fuse.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.gamesdk.fuse.ui.DialogHelper;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialogManager;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.network.model.ParamMap;
import cn.evtelix.support.JsonUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultNotify {
    /**
     * Server code that checkLoginFailedStatus treats as a real-name or play-limit refusal rather
     * than an ordinary login error.
     */
    private final static int REAL_NAME_CHECK = 119;

    /**
     * 登录服务器验证
     */
    public static void userLoginVerify(final Activity activity, final FuseSdkImpl impl, final IGameSdkCallback callback, JSONObject extChannel, String channelName, final Handler channelSdkHandler, final boolean channelSendPlatform) {
        // Everything below runs inside onResponse, so the game's callback fires only after the
        // server has answered.
        RequestFuse.userLoginVerify(activity, extChannel, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // A zero code with empty data counts as a failure and goes to
                // checkLoginFailedStatus.
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    try {
                        // Each getString or getInt below throws JSONException when its key is
                        // missing or of the wrong type. That jumps to the catch and skips all
                        // later steps, including loginOnFinish.
                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                        final String userId = jsonObject.getString("user_id");
                        // Values go into the shared singleton so that later steps read the same
                        // state: the real-name dialog, showJuvenileReminderUrl and showRemainTime.
                        FuseBackLoginInfo.getInstance().userId = userId;
                        FuseBackLoginInfo.getInstance().hasRealName = jsonObject.getInt("has_real_name");
                        FuseBackLoginInfo.getInstance().antiStatus = jsonObject.getInt("anti_status");
                        FuseBackLoginInfo.getInstance().timeStamp = jsonObject.getString("timestamp");
                        FuseBackLoginInfo.getInstance().cpSign = jsonObject.getString("cp_sign");
                        FuseBackLoginInfo.getInstance().extChannelResp = jsonObject.getString("ext_channel_resp");
                        FuseBackLoginInfo.getInstance().fromWxGame = jsonObject.getInt("from_wx_game");
                        // aid and form_id are required inside user_package_info. click_code,
                        // material_id and adv_id are optional and are copied into ParamMap only
                        // when present.
                        JSONObject userPackageInfoObject = jsonObject.getJSONObject("user_package_info");
                        FuseBackLoginInfo.getInstance().aid = userPackageInfoObject.getString("aid");
                        FuseBackLoginInfo.getInstance().formId = userPackageInfoObject.getString("form_id");
                        if (JsonUtils.hasJsonKey(userPackageInfoObject, "click_code")) {
                            ParamMap.put("click_code", userPackageInfoObject.getString("click_code"));
                        }
                        if (JsonUtils.hasJsonKey(userPackageInfoObject, "material_id")) {
                            ParamMap.put("material_id", userPackageInfoObject.getString("material_id"));
                        }
                        if (JsonUtils.hasJsonKey(userPackageInfoObject, "adv_id")) {
                            ParamMap.put("adv_id", userPackageInfoObject.getString("adv_id"));
                        }
                        // 判断是否是新用户登录   1为新用户登录，0为重复登录
                        if (extChannel.has("is_reg_user")) {
                            FuseBackLoginInfo.getInstance().isRegUser = extChannel.getInt("is_reg_user");
                        } else {
                            FuseBackLoginInfo.getInstance().isRegUser = jsonObject.getInt("is_reg_user");
                        }
                        // The channel SDK is messaged only when it gave a handler and the server
                        // returned a non-empty ext_channel_resp. The value travels in the bundle
                        // under the same key.
                        if (channelSdkHandler != null && !TextUtils.isEmpty(FuseBackLoginInfo.getInstance().extChannelResp)) {
                            Message message = new Message();
                            message.what = 200;
                            Bundle bundle = new Bundle();
                            bundle.putString("ext_channel_resp", FuseBackLoginInfo.getInstance().extChannelResp);
                            message.setData(bundle);
                            channelSdkHandler.sendMessage(message);
                        }
                        FuseSdkImpl.refreshData(activity.getApplicationContext(), FuseBackLoginInfo.getInstance().userId);

                        // With channelSendPlatform, the singleton is serialized by Gson and then
                        // user_id, timeStamp and cp_sign are written on top, so those keys exist
                        // under exactly these names. Otherwise the singleton's own toJsonString
                        // output is sent.
                        if (channelSendPlatform) {
                            try {
                                Gson gson = new Gson();
                                JSONObject loginInfo = new JSONObject(gson.toJson(FuseBackLoginInfo.getInstance()));
                                loginInfo.put("user_id", FuseBackLoginInfo.getInstance().userId);
                                loginInfo.put("timeStamp", FuseBackLoginInfo.getInstance().timeStamp);
                                loginInfo.put("cp_sign", FuseBackLoginInfo.getInstance().cpSign);
                                callback.loginOnFinish(0, loginInfo.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            callback.loginOnFinish(0, FuseBackLoginInfo.getInstance().toJsonString());
                        }

                        // 仅渠道 1 和 249 登录后弹出实名认证
                        String cid = ParamMap.get("cid");
                        if ((cid.equals(String.valueOf(PlatCIdMap.Evtelix)) || cid.equals(String.valueOf(PlatCIdMap.SWHT)))) {
                            showRealNameDialogAfterLogin(activity, impl, userId);
                        }

                        // Runs for every successful login on any channel. limitPeople is cleared
                        // because the server accepted the account.
                        impl.startRoleOnlineWorker();
                        EvtelixSdkImpl.limitPeople = false;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    checkLoginFailedStatus(resultInfo, activity, callback);
                }
            }
        });
    }

    /**
     * Kept in a field so the click listener built in the same residueTipsDialog call can dismiss
     * the dialog it belongs to.
     */
    private static TipsDialog tipsDialog;

    /**
     * REAL_NAME_CHECK with a non-empty message shows the real-name or limit dialog; every other
     * failure ends the game's login with code -1.
     */
    private static void checkLoginFailedStatus(ResultInfo resultInfo, final Activity activity, IGameSdkCallback callback) {
        if (resultInfo.code == REAL_NAME_CHECK && !TextUtils.isEmpty(resultInfo.msg)) {
            // Set before parsing, so the limit holds even if the data fails to parse. A later
            // successful login clears it.
            EvtelixSdkImpl.limitPeople = true;
            FloatingCenterManager.getInstance(activity).detach();//小红点close
            try {
                JSONObject jsonObject = new JSONObject(resultInfo.data);
                final String userId = jsonObject.getString("user_id");
                FuseBackLoginInfo.getInstance().userId = userId;
                FuseBackLoginInfo.getInstance().hasRealName = jsonObject.getInt("has_real_name");
                FuseBackLoginInfo.getInstance().antiStatus = jsonObject.getInt("anti_status");

                // When hasRealName is 0, the dialog has no close button and its cancel button
                // exits. Completing verification is therefore the only way to keep playing.
                if (FuseBackLoginInfo.getInstance().hasRealName == 0) {
                    RealNameDialog realNameDialog = RealNameDialogManager.getRealNameDialog(activity, 0, userId);
                    realNameDialog.hideClose();
                    realNameDialog.setCancelBtn("暂不认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled at once so that repeated taps during the delay do not queue
                            // more exits.
                            v.setEnabled(false);
                            int delayMillis = 1000;
                            Toast.makeText(activity, "即将退出游戏", Toast.LENGTH_SHORT).show();
                            // The one-second delay lets the toast appear before System.exit(0)
                            // ends the process.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    System.exit(0);
                                }
                            }, delayMillis);
                        }
                    });

                    realNameDialog.setTipsTop(resultInfo.msg);
                    realNameDialog.setRealNameDialogCallback(new RealNameDialog.RealNameDialogCallback() {
                        @Override
                        public void onDismiss(int code, String msg) {
                            if (code == 0) {
                                // Code 0 means verification finished, so login starts over and
                                // goes back through the server check. Any other code exits.
                                EvtelixPlaySdk.getInstance().login(activity);
                            } else {
                                System.exit(0);
                            }
                        }
                    });
                    realNameDialog.show();

                } else {
                    // Any other hasRealName value shows the server message in a tips dialog. Its
                    // button dismisses the dialog and exits after the same one-second toast.
                    tipsDialog = DialogHelper.residueTipsDialog(activity, resultInfo.msg, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tipsDialog != null) {
                                tipsDialog.dismiss();
                            }
                            int delayMillis = 1000;
                            Toast.makeText(activity, "即将退出游戏", Toast.LENGTH_SHORT).show();
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    System.exit(0);
                                }
                            }, delayMillis);
                        }
                    });
                    tipsDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callback.loginOnFinish(-1, resultInfo.msg);
        }
    }

    private static void showRealNameDialogAfterLogin(final Activity activity, final FuseSdkImpl impl, final String userId) {
        // Set before the switch check, so it is true even when the prompt is disabled.
        EvtelixSdkImpl.isLoginSuccess = true;
        // When login is 0 the method returns here, so the reminder page and heartbeat are skipped
        // as well.
        if (FuseSdkImpl.mInitBean.union.init_real_name_switch.login == 0) {
            // 登录实名认证开关 关闭,不主动显示实名制弹出框
            return;
        }

        // Verified users skip the dialog and go straight to the reminder and heartbeat checks.
        if (FuseBackLoginInfo.getInstance().hasRealName == 1) {
            showJuvenileReminderUrl(activity);
            showRemainTime(impl);
        } else {
            final RealNameDialog realNameDialog = RealNameDialogManager.getRealNameDialog(activity, 0, userId);

            // 处理实名认证弹出框是否需要显示X号
            if (FuseSdkImpl.mInitBean.union.init_real_name_switch.login == 1) {
                if (FuseSdkImpl.mInitBean.union.init_real_name_switch.model == 0) {
                    // 弹框模式0: 不显示X号
                    realNameDialog.hideClose();
                } else {
                    // 其他弹框模式: 显示X号
                    realNameDialog.showClose();
                }
                // Closing without verifying still runs the reminder and heartbeat checks, just as
                // a finished dialog does.
                realNameDialog.setCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (realNameDialog != null && realNameDialog.isShowing()) {
                            realNameDialog.dismiss();
                            showJuvenileReminderUrl(activity);
                            showRemainTime(impl);
                        }
                    }
                });
            }

            realNameDialog.setRealNameDialogCallback(new RealNameDialog.RealNameDialogCallback() {
                @Override
                public void onDismiss(int code, String msg) {
                    // Only code 0 marks the user as verified, so the two checks below see the new
                    // state. Other codes leave hasRealName at 0, which makes showRemainTime report
                    // a heartbeat.
                    if (code == 0) {
                        FuseBackLoginInfo.getInstance().hasRealName = 1;
                    }
                    showJuvenileReminderUrl(activity);
                    showRemainTime(impl);
                }
            });
            // The dialog comes from RealNameDialogManager and may already be on screen, so show is
            // called only when it is not showing.
            if (!realNameDialog.isShowing()) {
                realNameDialog.show();
            }
        }
    }


    public static void showJuvenileReminderUrl(Activity activity) {
        // Opens only for a verified user whose antiStatus is 1. An unverified user never gets the
        // page here.
        if (FuseBackLoginInfo.getInstance().hasRealName == 1 && FuseBackLoginInfo.getInstance().antiStatus == 1) {//未成年
            EvtelixWebWithOutX5Activity.start(activity, EvtelixSdkImpl.initBean.juvenileReminderUrl, true, false);
        }
    }

    public static void showRemainTime(FuseSdkImpl impl) {
        if (impl == null){
            return;
        }

        // A heartbeat is reported for unverified users or users with antiStatus 1. A verified user
        // with any other antiStatus sends none.
        if (FuseBackLoginInfo.getInstance().hasRealName == 0 || FuseBackLoginInfo.getInstance().antiStatus == 1) {
            impl.reportUserHeartBeat();
        }
    }

    public static int dip2Px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28 rather than the truncated 27.
        return (int) (dpValue * scale + 0.5f);
    }

}
