/*
 * Loads assets/project.json in applictionCreate and keeps its JSON as config. It creates one
 * service object for each class name in the serviceClassPath array, then calls each service's
 * hook, in array order, for every app, activity and JS event. Config values are read by group
 * (game, channel, evtelix) through value, which returns an empty string for anything missing.
 * applictionCreate must run before any other call; until then the service list is empty and every
 * forwarded call does nothing.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.service.ILoginRespListener;
import org.cocos2dx.javascript.service.ILogoutRespListenner;
import org.cocos2dx.javascript.service.IPayRespListener;
import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.javascript.service.login.LoginReq;
import org.cocos2dx.javascript.service.pay.PayReq;
import org.cocos2dx.javascript.service.roleInfo.RoleInfo;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shell's services, listed with its values in assets/project.json, and hands each of
 * them the app's start, the game activity's events and the calls of the game's JS.
 */
public class SDKWrapper {
    private static final String Tag = "SDKWrapper";
    private static final String CONFIG = "project.json";

    /**
     * Created on the first getInstance call, under the class lock, so all threads get the same
     * instance.
     */
    private static SDKWrapper mInstance;

    /**
     * Starts empty, so value and getGameSdkConifg work before the config is loaded.
     */
    private JSONObject config = new JSONObject();
    private List<SDKClass> sdkClasses = new ArrayList<>();

    public static synchronized SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    public void applictionCreate(Context context) {
        // Then calls applicationCreate on each loaded service with the same context.
        loadConfig(context);
        for (SDKClass sdk : sdkClasses) {
            sdk.applicationCreate(context);
        }
    }

    private void loadConfig(Context context) {
        List<SDKClass> list = new ArrayList<>();
        // Any failure ends the loop: a missing file, bad JSON, a missing array, an unknown class
        // or a constructor error. Services built before the failure are kept, and config keeps
        // whatever was parsed.
        try (InputStream in = context.getAssets().open(CONFIG)) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray services = config.getJSONArray("serviceClassPath");
            for (int i = 0; i < services.length(); i++) {
                // Each class needs an accessible no-argument constructor and must be an SDKClass,
                // or the cast throws ClassCastException.
                list.add((SDKClass) Class.forName(services.getString(i)).getDeclaredConstructor().newInstance());
            }
        } catch (Exception e) {
            DxLog.e(Tag, "load " + CONFIG + " failed", e);
        }
        // The list is replaced even when loading fails, so calling this again drops the services
        // from the first call.
        sdkClasses = list;
    }

    private String value(String group, String key) {
        JSONObject values = config.optJSONObject(group);
        // For example, value("channel", "channelId") returns "" when there is no channel group or
        // the group has no such key.
        return values == null ? "" : values.optString(key);
    }

    public String getGameValue(String key) {
        return value("game", key);
    }

    public String getChannelValue(String key) {
        return value("channel", key);
    }

    public String getEvtelixValue(String key) {
        return value("evtelix", key);
    }

    public String getChannelId() {
        return value("channel", "channelId");
    }

    /**
     * The channel's values as JSON text, for the game's JS.
     */
    public String getGameSdkConifg() {
        JSONObject channel = config.optJSONObject("channel");
        // Returns "{}" when the file has no channel group.
        return channel == null ? "{}" : channel.toString();
    }

    public void init(Activity activity) {
        for (SDKClass sdk : sdkClasses) {
            sdk.init(activity);
        }
    }

    /**
     * type is not read; every service receives the request and the same listener, in list order.
     */
    public void login(int type, LoginReq loginReq, ILoginRespListener listener) {
        for (SDKClass sdk : sdkClasses) {
            sdk.login(loginReq, listener);
        }
    }

    /**
     * As in login, type is not read; each service receives the same request and listener.
     */
    public void pay(int type, PayReq payReq, IPayRespListener listener) {
        for (SDKClass sdk : sdkClasses) {
            sdk.pay(payReq, listener);
        }
    }

    public void logout(ILogoutRespListenner listener) {
        for (SDKClass sdk : sdkClasses) {
            sdk.logout(listener);
        }
    }

    public void commitRoleInfo(RoleInfo info) {
        for (SDKClass sdk : sdkClasses) {
            sdk.commitRoleInfo(info);
        }
    }

    public void onBackPressed() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onNewIntent(Intent intent) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onNewIntent(intent);
        }
    }

    public void onStart() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onStart();
        }
    }

    public void onRestart() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRestart();
        }
    }

    public void onResume() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onResume();
        }
    }

    public void onPause() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onPause();
        }
    }

    public void onStop() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onStop();
        }
    }

    public void onDestroy() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onDestroy();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Each td method passes the game's text unchanged to every service.
     */
    public void tdAccount(String data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdAccount(data);
        }
    }

    public void tdAccountLevelUp(String data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdAccountLevelUp(data);
        }
    }

    public void tdChargeRequest(String data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdChargeRequest(data);
        }
    }

    public void tdChargeSuccess(String data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdChargeSuccess(data);
        }
    }

    public void tdUse(String data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdUse(data);
        }
    }

    public void tdEvent(String data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.tdEvent(data);
        }
    }
}
