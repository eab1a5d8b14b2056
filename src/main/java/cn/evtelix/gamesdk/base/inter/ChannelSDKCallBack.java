package cn.evtelix.gamesdk.base.inter;

/**
 * 描述：渠道sdk 初始化回调
 */
public interface ChannelSDKCallBack {

    /**
     * sdk初始化成功
     */
    void onInitSuccess(String userId, String token);

    /**
     * sdk初始化失败
     */
    void onInitFailed(Integer code, String msg);
}
