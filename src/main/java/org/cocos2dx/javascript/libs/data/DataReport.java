/*
 * Sends one device record to a reporting server. record builds a flat map of device and locale
 * details plus the caller's type and channel, then posts it as JSON to a fixed path under the
 * given base URL. The outcome is only logged.
 */
package org.cocos2dx.javascript.libs.data;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.libs.internal.OkHttpRequestHelper;
import org.cocos2dx.javascript.libs.internal.okhttp.RawResponseHandler;
import org.cocos2dx.javascript.libs.utils.ContextUtil;
import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.libs.utils.UDIDUtil;
import org.cocos2dx.javascript.libs.utils.Utils;

public class DataReport {

    private static final String Tag = "DataReport";

    /**
     * Returns nothing and reports no failure to the caller. The path is appended directly, so the
     * base must not end with a slash: a base of a/ would give a//domain-web/device/record.
     */
    public static void record(String urlDataReport, String type, String channel, final Context context) {
        String url = urlDataReport + "/domain-web/device/record";
        Map<String, String> params = new HashMap<String, String>();
        // Both identifiers are read again below for logging, so getUdid and getIMEI each run twice
        // per record.
        params.put("udid", UDIDUtil.getUdid(context));
        params.put("imei", ContextUtil.getIMEI(context));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("lang", Utils.getLanguage());
        params.put("resolution", ContextUtil.getResolutionAsString(context));
        // The user-visible release string, not the numeric API level.
        params.put("version", Build.VERSION.RELEASE);
        params.put("os", "android");
        params.put("type", type);
        params.put("channel", channel);
        DxLog.d(Tag, url);
        DxLog.d(Tag, UDIDUtil.getUdid(context));
        DxLog.d(Tag, ContextUtil.getIMEI(context));
        // The context also selects the helper instance; the status code and body from either
        // callback go only to the debug log.
        OkHttpRequestHelper.getInstance(context).postJson(url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DxLog.d(Tag, "statusCode1:" + statusCode + "   " + response);
            }

            @Override
            public void onFailure(int statusCode, String error_response) {
                DxLog.d(Tag, "statusCode2:" + statusCode + "   " + error_response);
            }
        });
    }
}
