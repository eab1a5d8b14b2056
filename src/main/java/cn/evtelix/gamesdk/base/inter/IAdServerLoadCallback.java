/*
 * Channel-side counterpart of IAdLoadCallback. Reward and click also carry adId and cid, and there
 * is no reward-error method.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * 描述：广告通道回调给聚合层
 */
public interface IAdServerLoadCallback {

    void onAdLoadError(int errCode, String errMsg);

    void onAdClose(String adPositionId);

    void onAdReward(String adPositionId, int adId, int cid);

    void onAdClick(String adPositionId, int adId, int cid);

    void onPlayComplete(String adPositionId);
}
