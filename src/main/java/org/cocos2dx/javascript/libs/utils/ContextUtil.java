package org.cocos2dx.javascript.libs.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device and display helpers for the shell's library.
 */
public class ContextUtil {

    private static final String Tag = "ContextUtil";

    /**
     * Converts dp to pixels with the context's display density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 is 27.5, plus 0.5 gives 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the device IMEI, or an empty string when it can't be read (no READ_PHONE_STATE
     * permission, no telephony, or a system that no longer hands it to apps).
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager or a null id falls back to "". A SecurityException from getDeviceId
            // lands in the catch.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            DxLog.w(Tag, "getIMEI failed: " + e);
            return "";
        }
    }

    /**
     * Returns the display size in pixels as "widthxheight".
     */
    public static String getResolutionAsString(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width always comes first, e.g. "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
