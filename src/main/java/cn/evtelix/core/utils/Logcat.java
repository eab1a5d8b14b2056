/*
 * Logging wrapper under the tag EvtelixCore: d and i print only when Logger.DEBUG is set, and e
 * always prints.
 */
package cn.evtelix.core.utils;

import android.util.Log;

import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * 账号模块日志，d/i 跟随 Logger.DEBUG
 */
public class Logcat {

    private static final String TAG = "EvtelixCore";

    public static void d(String msg) {
        if (Logger.DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (Logger.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
