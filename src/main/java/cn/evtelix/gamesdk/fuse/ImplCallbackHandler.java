/*
 * Bridges callbacks from the channel layer (ImplCallback) to the game's IGameSdkCallback, with
 * FuseSdkImpl holding shared state. An init result sets impl.initChannelState before it is
 * forwarded. A login success in cloud mode returns the cached FuseBackLoginInfo directly;
 * otherwise it reports the login to the cloud and then runs ResultNotify.userLoginVerify. Pay,
 * exit and float-window relogin results are forwarded unchanged, and getOrderId and refreshToken
 * do nothing.
 */
package cn.evtelix.gamesdk.fuse;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.gamesdk.base.entity.CloudMsgType;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.utils.ResultNotify;
import cn.evtelix.network.model.ParamMap;
import cn.evtelix.support.jarvis.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ImplCallbackHandler implements ImplCallback {
    private FuseSdkImpl impl;
    private IGameSdkCallback callback;
    private Activity mActivity;

    public ImplCallbackHandler(Activity activity, FuseSdkImpl impl, IGameSdkCallback callback) {
        this.mActivity = activity;
        this.impl = impl;
        this.callback = callback;
    }

    @Override
    public void getOrderId(JSONObject result, GameChargeInfo gameChargeInfo, IRequestCallback requestCallback) {

    }

    @Override
    public void registerReport(String msg) {
        // The msg argument is ignored; only the stored activity is passed on.
        impl.registerReport(mActivity);
    }

    @Override
    public void onInitFinish(int code, String msg) {
        // This is the only null check on impl; the other methods dereference impl and callback
        // directly.
        if (impl == null) {
            Logger.e("FuseSdkImpl is null");
            return;
        }

        // Code 0 marks the channel as initialized, and any other code marks it as not initialized,
        // before the game hears the result.
        impl.initChannelState = code == 0;
        impl.callInitFinish(callback, code, msg);
    }

    @Override
    public void refreshToken(Context context, JSONObject executorJson, IRequestCallback pushEventCallback) {

    }

    @Override
    public void onLoginSuccess(JSONObject result, String channelName, Handler channelHandler) {
        // The branch uses the channelName argument, while the oppo check below uses
        // impl.getChannelName().
        if ("cloud".equals(channelName)) {
            // 云控模式，不走本地逻辑
            Logger.i("云端处理渠道登录信息");
            callback.loginOnFinish(0, FuseBackLoginInfo.getInstance().toJsonString());
        } else {
            try {
                JSONObject cloud = new JSONObject();
                // Login info and session are each serialized by Gson and nested as strings inside
                // the cloud message.
                cloud.put("loginInfo", new Gson().toJson(BackLoginInfo.getInstance()));
                cloud.put("session", new Gson().toJson(EvtelixSdkImpl.session));
                if ("oppo".equals(impl.getChannelName())) {

                    // getString and getInt throw if these keys are missing; the catch then skips
                    // the cloud message, but local verification below still runs.
                    String adId = result.getString("adId");
                    Integer channel = result.getInt("channel");

                    ParamMap.put("oppo_ad_id", adId);
                    ParamMap.put("oppo_channel", channel);
                }
                impl.sendMsgToCloud(CloudMsgType.PLATFORM_LOGIN_SUCCESS.getType(), cloud.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i("本地处理渠道登录信息 " + result);
            Logger.i("isCloudChannel " + impl.isCloudChannel());
            // Runs after the try/catch whatever happened to the cloud message, so local
            // verification does not depend on it.
            ResultNotify.userLoginVerify(mActivity, impl, callback, result, channelName, channelHandler, impl.isCloudChannel());
        }
    }

    @Override
    public void onLoginFail(int code, final String result) {
        // Cached login info is cleared first, so no stale login data outlives the failure.
        FuseBackLoginInfo.getInstance().reset();
        // The toast is posted to the activity's UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.toastInfo(mActivity,result);
            }
        });
        // Only codes -101 and 2012 reach the game's loginOnFinish; any other failure only shows
        // the toast.
        if (code == -101 || code == 2012) {
            this.callback.loginOnFinish(code, result);
        }
    }


    @Override
    public void onReLoginByFloatWindow(int code, String result) {
        this.callback.reLoginByFloatWindow(code, result);
    }

    @Override
    public void onPayFinish(int code, String result) {
        this.callback.payOnFinish(code, result);
    }

    @Override
    public void onExitFinish(int code, String result) {
        this.callback.exitOnFinish(code, result);
    }
}
