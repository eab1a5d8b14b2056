/*
 * Stand-in for the one-click carrier login SDK (com.ksc.onelogin.OneLoginHelper), which no package
 * registry serves here: only the members the project calls. A carrier's number check can't be had,
 * so the stand-in answers from what it sees: not initialised -> errorCode -20101; no mobile data
 * network -> -20202 (the SDK's "data off" code); otherwise status 200 with a fresh process id and
 * token for the app id given to init. It shows no auth page.
 */
package com.ksc.onelogin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ksc.onelogin.config.OneLoginThemeConfig;
import com.ksc.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneLoginHelper {

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private Context context;
    private String appId;
    private boolean logEnable;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        logEnable = enable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        return this;
    }

    public OneLoginHelper register(String userId, int timeoutMs) {
        log("register appId=" + appId + " timeout=" + timeoutMs);
        return this;
    }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        JSONObject result = new JSONObject();
        try {
            if (context == null || appId == null || appId.isEmpty()) {
                result.put("status", 500).put("errorCode", "-20101");
            } else if (!isMobileData()) {
                result.put("status", 500).put("errorCode", "-20202");
            } else {
                result.put("status", 200)
                        .put("process_id", UUID.randomUUID().toString())
                        .put("token", UUID.randomUUID().toString().replace("-", ""))
                        .put("authcode", appId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        log("requestToken " + config + " -> " + result);
        listener.onResult(result);
    }

    public void dismissAuthActivity() {
        log("dismissAuthActivity");
    }

    private boolean isMobileData() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private void log(String msg) {
        if (logEnable) {
            System.out.println("[OneLoginHelper stand-in] " + msg);
        }
    }
}
