/*
 * Thin wrapper over android.util.Log with one fixed tag. Debug, info and HTTP logs print only
 * while DEBUG is true, and errors always print.
 */
package cn.evtelix.gamesdk.base.utils;

import android.util.Log;

/**
 * 描述：SDK日志，DEBUG关闭时只输出错误
 */
public class Logger {

    private static final String TAG = "EvtelixSdk";

    /**
     * Public and mutable, so any caller can switch logging at runtime; it starts as true.
     */
    public static boolean DEBUG = true;

    public static void d(String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text null instead of throwing.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        if (DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * 网络请求日志
     */
    public static void logHandler(String msg) {
        if (DEBUG) {
            // HTTP logs go under the tag EvtelixSdk-http so they can be filtered apart from the
            // rest.
            Log.i(TAG + "-http", String.valueOf(msg));
        }
    }
}
