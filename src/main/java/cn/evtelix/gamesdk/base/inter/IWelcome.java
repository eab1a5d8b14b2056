/*
 * Splash results: a view with the channel name to show, then a success message.
 */
package cn.evtelix.gamesdk.base.inter;

import android.view.View;

/**
 * 描述：闪屏页回调
 */
public interface IWelcome {

    void onLoadImage(View view, String channelName);

    void onSuccess(String msg);
}
