package org.cocos2dx.javascript.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id for this device: ANDROID_ID, or else a random UUID made once and kept in the app's
 * preferences.
 */
public class UDIDUtil {

    private static final String PREFS = "dx_udid";
    private static final String KEY = "udid";

    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is used whenever the system provides one; the stored UUID is only a fallback.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY, null);
        // Made once and kept. apply writes in the background. Clearing app data yields a new id.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
