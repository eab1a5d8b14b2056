/*
 * Callback from channel to aggregation layer. Order-id and token-refresh requests answer through
 * IRequestCallback. Login success passes the raw result JSON, the channel name and a Handler.
 * Init, login failure, float-window re-login, pay and exit each report a code with a message.
 */
package cn.evtelix.gamesdk.base.inter;

import android.content.Context;
import android.os.Handler;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

import org.json.JSONObject;

/**
 * 描述：渠道SDK回调给聚合层
 */
public interface ImplCallback {

    void getOrderId(JSONObject result, GameChargeInfo chargeInfo, IRequestCallback callback);

    void registerReport(String msg);

    void onInitFinish(int code, String msg);

    void refreshToken(Context context, JSONObject executorJson, IRequestCallback callback);

    void onLoginSuccess(JSONObject result, String channelName, Handler channelHandler);

    void onLoginFail(int code, String msg);

    void onReLoginByFloatWindow(int code, String msg);

    void onPayFinish(int code, String msg);

    void onExitFinish(int code, String msg);
}
