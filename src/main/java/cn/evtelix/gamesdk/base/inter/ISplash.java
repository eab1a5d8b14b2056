/*
 * Channel splash hook that starts the welcome screen with an IWelcome for its results.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

/**
 * 描述：渠道闪屏页
 */
public interface ISplash {

    void initWelcomeActivity(Activity activity, IWelcome iWelcome);
}
