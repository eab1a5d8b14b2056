package org.cocos2dx.javascript.libs.utils;

import java.util.Locale;

public class Utils {

    /**
     * The language code of the default locale, e.g. "zh" or "en".
     */
    public static String getLanguage() {
        // Read at each call, so it follows locale changes. The code is lower case, e.g. "en".
        return Locale.getDefault().getLanguage();
    }
}
