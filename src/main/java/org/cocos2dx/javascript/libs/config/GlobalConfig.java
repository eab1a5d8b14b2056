/*
 * Holds app-wide settings: a run mode that defaults to the official mode, a storage directory
 * fixed when the class loads, a debug flag, and a one-time library initialization step that logs
 * how long it took.
 */
package org.cocos2dx.javascript.libs.config;

import android.os.Environment;
import android.util.Log;

public class GlobalConfig {
    private static String tag = "GlobalConfig";
    public static final int OFFICIAL_MODE = 1;
    private static final int SANDBOX_MODE = 2, DEBUG_MODE = 3;
    public static int CURRENT_MODE = OFFICIAL_MODE;

    /**
     * Computed once at class initialization, so it reflects external storage as it was at that
     * moment.
     */
    public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/.gamedata/";
    public static boolean DEBUG_VERSION = true;

    private static boolean sLibLoaded = false;

    /**
     * Synchronized, so concurrent callers see sLibLoaded consistently; only the first call sets
     * the flag, and later calls return right after the start log.
     */
    public synchronized static void initLibrary(){
        Log.i(tag,"initLibrary");
        long start = System.currentTimeMillis();
        if(sLibLoaded) return;
        sLibLoaded = true;
        try {
            Log.i(tag,"load megjb ok");
        } catch (Throwable e) {
            Log.e(tag, "megjb.so not found!");
        }
        long end = System.currentTimeMillis();
        Log.i(tag,"loaded megjb:" + (end - start));
    }
}
