/*
 * Rewarded video events for the game. Each is keyed by ad position id, except the two error
 * callbacks, which carry only a code or message.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * 描述：激励视频回调给游戏
 */
public interface IAdLoadCallback {

    void onAdLoadError(int errCode, String errMsg);

    void onAdClose(String adPositionId);

    void onAdReward(String adPositionId);

    void onAdRewardError(String msg);

    void onAdClick(String adPositionId);

    void onPlayComplete(String adPositionId);
}
