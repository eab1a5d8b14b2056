/*
 * Wraps the vivo union SDK's init, login and exit calls. initSdk stores the Application that
 * getAppId uses to read the app id from the game config, so initSdk must run before any direct
 * getAppId call.
 */
package cn.evtelix.channel.vivo.util;

import android.app.Activity;
import android.app.Application;

import cn.evtelix.gamesdk.base.utils.ClConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;

import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * vivo 联运SDK的初始化、登录与退出；appId 取自 evtelix_game.properties 的 VivoGroup.vivo_appId
 */
public class VivoUnionHelper {

    /**
     * Set only by initSdk and null until then.
     */
    private static Application sApplication;

    public static String getAppId() {
        return ClConfigUtils.getInstance(sApplication).readProperties("VivoGroup", "vivo_appId");
    }

    public static void initSdk(Application application, boolean debug) {
        sApplication = application;
        Logger.i("vivo initSdk appId : " + getAppId());
        VivoUnionSDK.initSdk(application, getAppId(), debug);
    }

    public static void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        VivoUnionSDK.exit(activity, callback);
    }
}
