/*
 * Lazily created singleton that reads grouped third-party settings. readProperties joins group and
 * key with a dot and delegates to ParamsUtils.get, which reopens and reparses the properties file
 * on every read.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;

/**
 * 第三方组件配置，按 组名.键名 存在 evtelix_game.properties 中
 */
public class ClConfigUtils {

    private static ClConfigUtils instance;

    private final Context context;

    private ClConfigUtils(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold an
        // Activity. The first caller's context is used for the life of the process.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ClConfigUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ClConfigUtils(context);
        }
        return instance;
    }

    /**
     * @return 配置值，不存在时为空串
     */
    public String readProperties(String group, String key) {
        // For example, group ad and key id look up the key ad.id.
        return ParamsUtils.get(context, group + "." + key);
    }
}
