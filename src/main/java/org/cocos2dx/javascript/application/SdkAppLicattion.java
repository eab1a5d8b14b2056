/*
 * Hooks the game SDK into process startup: once the framework attaches the base context, it is
 * passed on to the SDK singleton, and onCreate initializes that SDK before SDKWrapper.
 */
package org.cocos2dx.javascript.application;

import android.app.Application;
import android.content.Context;

import cn.evtelix.gamesdk.EvtelixPlaySdk;

import org.cocos2dx.javascript.SDKWrapper;

public class SdkAppLicattion extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The super call comes first, so this Application already has its context when the SDK
        // receives it.
        EvtelixPlaySdk.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EvtelixPlaySdk.getInstance().initApplication(this);
        SDKWrapper.getInstance().applictionCreate(this);
    }
}
