/*
 * Maps an ad channel id to an IAd. Ids 15, 8 and 43 each get an AdNetworkStandIn built with that
 * id; any other id is logged and yields null.
 */
package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.standin.AdNetworkStandIn;

/**
 * <Pre>
 * 类描述： 获取广告通道实例
 * </Pre>
 */
public class PlatAdGenerator {

    /**
     * 渠道1的广告通道15、8和vivo渠道(238)的广告通道43由广告网络替身承接，其余通道未打包，返回null，PlatAdSdkImpl会跳过该通道
     */
    public static IAd getAd(Context context, int adId) {
        switch (adId) {
            case 15:
            case 8:
            case 43:
                return new AdNetworkStandIn(adId);
            default:
                Logger.i("ad channel " + adId + " not packaged");
                return null;
        }
    }
}
