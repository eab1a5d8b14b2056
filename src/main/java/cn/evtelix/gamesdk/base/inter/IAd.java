/*
 * Ad channel contract: init with an activity, then loadVideo with the game's request, the server's
 * ChannelAdInfo slot and a callback for the outcome.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;

/**
 * 描述：广告通道
 */
public interface IAd {

    void init(Activity activity);

    void loadVideo(Activity activity, GameAdInfo adInfo, ChannelAdInfo channelAdInfo, IAdServerLoadCallback callback);
}
