/*
 * Forwards messages to android.util.Log at five levels behind one global switch. Each call is
 * dropped when the message is null or empty or when setDebugVersion(false) was called, and
 * otherwise logs under the tag prefixed with "applog:".
 */
package org.cocos2dx.javascript.libs.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * {@link DxLog} 提供几种不同级别的日志输出
 * <p>
 *
 * @link #DEBUG_VERSION 是否打印输出日志
 */
public class DxLog {
    /**
     * Static, so one call to setDebugVersion affects logging everywhere in the process; defaults
     * to on.
     */
    private static boolean DEBUG_VERSION = true;

    public static void setDebugVersion(boolean debug) {
        DEBUG_VERSION = debug;
    }

    public static void v(String TAG, String msg) {
        log(TAG, msg, "v");
    }

    public static void i(String TAG, String msg) {
        log(TAG, msg, "i");
    }

    public static void d(String TAG, String msg) {
        log(TAG, msg, "d");
    }

    public static void w(String TAG, String msg) {
        log(TAG, msg, "w");
    }

    public static void e(String TAG, String msg) {
        log(TAG, msg, "e");
    }

    public static void e(String TAG, String msg, Throwable tr) {
        loge(TAG, msg, tr);
    }

    private static void loge(String TAG, String msg, Throwable tr) {
        // The throwable is only logged when msg is non-empty; a call with an empty message logs
        // nothing, not even the exception.
        if (!TextUtils.isEmpty(msg) && DEBUG_VERSION) {
            TAG = "applog:" + ((TAG == null || TextUtils.isEmpty(TAG)) ? "Default" : TAG);
            Log.e(TAG, msg,tr);
        }
    }

    private static void log(String TAG, String msg, String level) {
        if (!TextUtils.isEmpty(msg) && DEBUG_VERSION) {
            // Example: d(null, "hi") logs "hi" under the tag "applog:Default".
            TAG = "applog:" + ((TAG == null || TextUtils.isEmpty(TAG)) ? "Default" : TAG);
            // Only the five level letters passed by the public methods are handled; any other
            // string logs nothing.
            if (level.equals("v")) {
                Log.v(TAG, msg);
            } else if (level.equals("i")) {
                Log.i(TAG, msg);
            } else if (level.equals("d")) {
                Log.d(TAG, msg);
            } else if (level.equals("w")) {
                Log.w(TAG, msg);
            } else if (level.equals("e")) {
                Log.e(TAG, msg);
            }
        }
    }
}
