/*
 * Single entry point the game calls. Each public method packs its arguments into three things and
 * hands them to FuseManager: an API name from FuseFunctionName, an array of parameter types and
 * the matching values. Calls that return nothing go through the private call helper.
 * getCurrentUserId and hasExitView use FuseManager.callback and convert its Object result. The
 * class holds no state besides its lazy singleton, so call order rests on FuseManager.
 * attachBaseContext is the only method here that initialises it, and it does so before its own
 * forwarded call.
 */
package cn.evtelix.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.evtelix.gamesdk.base.entity.FuseFunctionName;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;

/**
 * 描述：游戏调用的SDK入口，按FuseFunctionName的方法名经FuseManager转给融合SDK
 */
public class EvtelixPlaySdk {

    /**
     * Created on the first getInstance call and never reassigned afterwards, since it is private
     * and only getInstance writes it.
     */
    private static EvtelixPlaySdk instance;

    /**
     * Synchronized so two threads racing on first use cannot each create an instance.
     */
    public static synchronized EvtelixPlaySdk getInstance() {
        if (instance == null) {
            instance = new EvtelixPlaySdk();
        }
        return instance;
    }

    /**
     * Shared forwarder for APIs that return nothing. The types array must list parameter types in
     * the same order as values, and any result FuseManager.call produces is dropped here.
     */
    private static void call(String api, Class<?>[] types, Object... values) {
        FuseManager.call(api, types, values);
    }

    public void attachBaseContext(Application application, Context base) {
        // FuseManager is initialised here, before the forward, and no other method in this class
        // sets it up, so this is the call an app has to make first.
        FuseManager.initFuseManager(application);
        call(FuseFunctionName.attachBaseContext, new Class[]{Application.class, Context.class}, application, base);
    }

    public void initApplication(Application application) {
        call(FuseFunctionName.initApplication, new Class[]{Application.class}, application);
    }

    public void init(Activity activity, GameInitInfo initInfo, IGameSdkCallback callback) {
        call(FuseFunctionName.initFuseSdk, new Class[]{Activity.class, GameInitInfo.class, IGameSdkCallback.class},
                activity, initInfo, callback);
    }

    public String getCurrentUserId() {
        // Casts the Object from FuseManager.callback to String: a null result stays null, while a
        // non-String result throws ClassCastException.
        return (String) FuseManager.callback(FuseFunctionName.getCurrentUserId, new Class[0], new Object[0]);
    }

    public void login(Activity activity) {
        call(FuseFunctionName.login, new Class[]{Activity.class}, activity);
    }

    public void reLogin(Activity activity) {
        call(FuseFunctionName.reLogin, new Class[]{Activity.class}, activity);
    }

    public void pay(Activity activity, GameChargeInfo chargeInfo) {
        call(FuseFunctionName.charge, new Class[]{Activity.class, GameChargeInfo.class}, activity, chargeInfo);
    }

    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        call(FuseFunctionName.roleCreate, new Class[]{Activity.class, GameRoleInfo.class}, activity, roleInfo);
    }

    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {
        call(FuseFunctionName.roleLogin, new Class[]{Activity.class, GameRoleInfo.class}, activity, roleInfo);
    }

    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {
        call(FuseFunctionName.roleUpgrade, new Class[]{Activity.class, GameRoleInfo.class}, activity, roleInfo);
    }

    public void submitRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        call(FuseFunctionName.submitRoleInfo, new Class[]{Activity.class, GameRoleInfo.class}, activity, roleInfo);
    }

    public void loadAdVideo(Activity activity, GameAdInfo adInfo, IAdLoadCallback callback) {
        call(FuseFunctionName.loadAdVideo, new Class[]{Activity.class, GameAdInfo.class, IAdLoadCallback.class},
                activity, adInfo, callback);
    }

    public boolean hasExitView(Activity activity) {
        Object has = FuseManager.callback(FuseFunctionName.hasExitView, new Class[]{Activity.class}, new Object[]{activity});
        // Boolean.TRUE.equals turns a null or non-Boolean result into false, so a missing answer
        // reads as no exit view.
        return Boolean.TRUE.equals(has);
    }

    public void showExitView(Activity activity) {
        call(FuseFunctionName.showExitView, new Class[]{Activity.class}, activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        call(FuseFunctionName.onConfigurationChanged, new Class[]{Activity.class, Configuration.class}, activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // int.class describes the declared primitive parameter, while requestCode itself travels
        // autoboxed as an Integer in the varargs array.
        call(FuseFunctionName.onRequestPermissionsResult, new Class[]{Activity.class, int.class, String[].class, int[].class},
                activity, requestCode, permissions, grantResults);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        call(FuseFunctionName.onNewIntent, new Class[]{Activity.class, Intent.class}, activity, intent);
    }

    public void onStart(Activity activity) {
        call(FuseFunctionName.onStart, new Class[]{Activity.class}, activity);
    }

    public void onReStart(Activity activity) {
        // Forwards under FuseFunctionName.onRestart, spelled with a lower-case s unlike this
        // method's name.
        call(FuseFunctionName.onRestart, new Class[]{Activity.class}, activity);
    }

    public void onResume(Activity activity) {
        call(FuseFunctionName.onResume, new Class[]{Activity.class}, activity);
    }

    public void onPause(Activity activity) {
        call(FuseFunctionName.onPause, new Class[]{Activity.class}, activity);
    }

    public void onStop(Activity activity) {
        call(FuseFunctionName.onStop, new Class[]{Activity.class}, activity);
    }

    public void onDestroy(Activity activity) {
        call(FuseFunctionName.onDestroy, new Class[]{Activity.class}, activity);
    }
}
