package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * <Pre>
 * 类描述： 获取广告通道实例
 * </Pre>
 */
public class PlatAdGenerator {

    /**
     * 本版本没有打包任何广告通道，返回null，PlatAdSdkImpl会跳过该通道
     */
    public static IAd getAd(Context context, int adId) {
        Logger.i("ad channel " + adId + " not packaged");
        return null;
    }
}
