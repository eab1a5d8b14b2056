/*
 * Lazily created singleton that reads three debug keys through ParamsUtils.get. A missing file or
 * key yields an empty string, and each getter reopens the file.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;

/**
 * 调试环境配置：hostMode 为 inner 时网络层直接使用 localSdk / localPay，键在 evtelix_game.properties 中
 */
public class DebugConfigUtils {

    private static DebugConfigUtils instance;

    private final Context context;

    private DebugConfigUtils(Context context) {
        // Prefers the application context so a long-lived singleton holds no Activity. A later
        // getInstance with another context is ignored.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DebugConfigUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DebugConfigUtils(context);
        }
        return instance;
    }

    public String getHostMode() {
        // Returns the raw trimmed value; nothing here compares it to inner or any other mode.
        return ParamsUtils.get(context, "hostMode");
    }

    public String getLocalSdk() {
        return ParamsUtils.get(context, "localSdk");
    }

    public String getLocalPay() {
        return ParamsUtils.get(context, "localPay");
    }
}
