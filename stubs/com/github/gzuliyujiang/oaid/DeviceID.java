/*
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid.DeviceID), which no package registry
 * serves here: only the members the project calls. There is no device advertising-id service under
 * Robolectric, so the stand-in plays the device's part: after register(Application) it hands out
 * one random id per installation, kept in the app's preferences; before register it reports an
 * error, as the library does when it is not set up.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceID {

    private static final String PREFS = "oaid_stand_in";
    private static final String KEY = "oaid";

    private static Application registered;

    private DeviceID() {
    }

    public static void register(Application application) {
        registered = application;
    }

    public static void getOAID(Context context, IGetter getter) {
        if (registered == null) {
            getter.onOAIDGetError(new IllegalStateException("DeviceID.register(Application) was not called"));
            return;
        }
        SharedPreferences prefs = registered.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, oaid).apply();
        }
        getter.onOAIDGetComplete(oaid);
    }
}
