/*
 * Keeps the login result in one lazily created shared instance: setLoginInfo copies a result into
 * it, reset clears it, and toJsonString builds a four-field JSON subset of it. The fields are
 * public and unsynchronized, so a reader sees whatever the last writer stored.
 */
package cn.evtelix.gamesdk.base.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class FuseBackLoginInfo {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed object to
     * other threads.
     */
    private volatile static FuseBackLoginInfo mInstance = null;

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two racing
     * threads from each building one.
     */
    public static FuseBackLoginInfo getInstance() {
        if (mInstance == null) {
            synchronized (FuseBackLoginInfo.class) {
                if (mInstance == null) {
                    mInstance = new FuseBackLoginInfo();
                }
            }
        }
        return mInstance;
    }

    /**
     * 玩家id
     */
    public String userId = "";

    /**
     * 登陆时间戳
     */
    public String timeStamp;

    /**
     * 登陆cp签名
     */
    public String cpSign;

    /**
     * 是否注册用户
     */
    public int isRegUser = 0;

    /**
     * 是否实名认证
     */
    public int hasRealName = 0;

    /**
     * 防沉迷状态
     */
    public int antiStatus = 0;

    /**
     * 实名认证提示信息
     */
    public String realNameTips = "";

    /**
     * 防沉迷提示信息
     */
    public String antiTips = "";


    /**
     * 渠道相关的服务器返回数据
     */
    public String extChannelResp;

    /**
     * 投放标识
     */
    public String aid;

    /**
     * 落地页ID
     */
    public String formId;

    /**
     * 是否是从小游戏进来的
     */
    public int fromWxGame = 0;

    /**
     * Writes into the shared instance, not into the receiver, and copies all twelve fields from
     * info, which must be non-null.
     */
    public void setLoginInfo(FuseBackLoginInfo info) {
        getInstance().userId = info.userId;
        getInstance().timeStamp = info.timeStamp;

        getInstance().isRegUser = info.isRegUser;
        getInstance().hasRealName = info.hasRealName;
        getInstance().antiStatus = info.antiStatus;

        getInstance().realNameTips = info.realNameTips;
        getInstance().antiTips = info.antiTips;

        getInstance().extChannelResp = info.extChannelResp;
        getInstance().aid = info.aid;
        getInstance().formId = info.formId;
        getInstance().cpSign = info.cpSign;
        getInstance().fromWxGame = info.fromWxGame;
    }


    /**
     * Clears this object. timeStamp and cpSign become empty strings even though they start out
     * null, while extChannelResp goes back to null.
     */
    public void reset() {
        userId = "";
        timeStamp = "";
        cpSign = "";

        isRegUser = 0;
        hasRealName = 0;
        antiStatus = 0;
        fromWxGame = 0;

        realNameTips = "";
        antiTips = "";

        extChannelResp = null;
        aid = "";
        formId = "";
    }

    /**
     * Only userId, timeStamp, cpSign and fromWxGame are written. org.json drops a key whose value
     * is null, so before any set or reset the output has no timestamp or cp_sign key.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("user_id", userId);
            json.put("timestamp", timeStamp);
            json.put("cp_sign", cpSign);
            json.put("from_wx_game", fromWxGame);
        } catch (JSONException e) {
            // A failed put is only printed, so the returned string can lack the keys after the one
            // that failed.
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public String toString() {
        return "FuseBackLoginInfo{" +
                "userId='" + userId + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", cpSign='" + cpSign + '\'' +
                ", fromWxGame='" + fromWxGame + '\'' +
                ", isRegUser=" + isRegUser +
                ", hasRealName=" + hasRealName +
                ", antiStatus=" + antiStatus +
                ", realNameTips='" + realNameTips + '\'' +
                ", antiTips='" + antiTips + '\'' +
                ", extChannelResp='" + extChannelResp + '\'' +
                ", aid='" + aid + '\'' +
                ", formId='" + formId + '\'' +
                '}';
    }
}
