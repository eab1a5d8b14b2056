/*
 * One method that registers the ChannelSDKCallBack to receive channel SDK init success or failure.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * 描述：设置渠道sdk 初始化回调
 */
public interface IChannelSDKCallBack {
    void setChannelSDKCallBack(ChannelSDKCallBack channelSDKCallBack);
}
