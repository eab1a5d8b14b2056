/*
 * Hooks for the own-account channel: system init info as a string, plus a resume that takes a buoy
 * flag.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

/**
 * 描述：自有账号体系渠道
 */
public interface IEvtelix {

    void sysInitInfo(String sysInfo);

    void onResume(Activity activity, boolean showBuoy);
}
