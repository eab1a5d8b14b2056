/*
 * Null-safe helpers that turn possibly empty strings into values, with a fallback.
 */
package cn.evtelix.core.utils;

import android.text.TextUtils;

public class ValueUtils {
    public static boolean isEmpty(String s){
        return TextUtils.isEmpty(s);
    }
    public static String getStr(String value, String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Null or empty text gives the default. Any other text goes to Integer.parseInt, so "abc" or
     * "3000000000" throws NumberFormatException instead of falling back.
     */
    public static int getInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Integer.parseInt(value);
    }

    public static int getInt(String value) {
        return getInt(value, 0);
    }

    public static long getLong(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Long.parseLong(value);
    }

    public static long getLong(String value) {
        return getLong(value, 0L);
    }

    /**
     * Both values are evaluated by the caller before the call, so this only chooses between them
     * and defers no work.
     */
    public static <T> T ifPresentOrElse(boolean expression, T trueValue, T falseValue) {
        if (expression) {
            return trueValue;
        }
        return falseValue;
    }
}
