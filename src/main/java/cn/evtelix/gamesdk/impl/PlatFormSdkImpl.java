/*
 * Maps an ad-delivery form id to a platform name once, in the constructor, then turns each app and
 * activity event into a report for that platform. Each report carries an event name, a short
 * detail string and the form group id. Every public method goes through report, which logs and
 * drops the event when the form id matched none of the PlatformIdMap constants. Nothing changes
 * after construction, so the methods may be called in any order.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.PlatformIdMap;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.toufang.AttributionStandIn;

/**
 * <Pre>
 * 类描述： 投放SDK（按投放ID选择投放平台），向投放平台上报激活、注册和付费
 * </Pre>
 */
public class PlatFormSdkImpl {

    private final int formId;
    private final int formGroupId;
    private final String platform;

    public PlatFormSdkImpl(int formId, int formGroupId) {
        this.formId = formId;
        this.formGroupId = formGroupId;
        // Resolved once here; a null result means every later report is skipped.
        this.platform = getPlatform(formId);
        Logger.i("PlatFormSdkImpl formId " + formId + " platform " + platform);
    }

    /**
     * Gives the name for a PlatformIdMap constant, or null for any other id. The case labels must
     * be compile-time constants for this switch to compile.
     */
    private static String getPlatform(int formId) {
        switch (formId) {
            case PlatformIdMap.GDT:
                return "GDT";
            case PlatformIdMap.TikTok:
                return "TikTok";
            case PlatformIdMap.Baidu:
                return "Baidu";
            case PlatformIdMap.BaiduSearch:
                return "BaiduSearch";
            case PlatformIdMap.KS:
                return "KS";
            case PlatformIdMap.UCTF:
                return "UCTF";
            default:
                return null;
        }
    }

    /**
     * Every event passes through here: a null platform only logs the skip, otherwise all four
     * values are passed on unchanged.
     */
    private void report(String event, String detail) {
        if (platform == null) {
            Logger.i("no tf platform for formId " + formId + ", skip " + event);
            return;
        }
        AttributionStandIn.report(platform, formGroupId, event, detail);
    }

    public void attachBaseContext(Application application, Context base) {
        report("attachBaseContext", application.getPackageName());
    }

    public void initApplication(Application application) {
        report("init", application.getPackageName());
    }

    public void onUserAgreedAgreement(Activity activity) {
        report("agreed", activity.getClass().getSimpleName());
    }

    public void registerReport(Activity activity, String msg) {
        report("register", msg);
    }

    public void charge(Activity activity, GameChargeInfo chargeInfo) {
        // The detail joins order id and amount with a colon, so order "A1" with amount 6 gives
        // "A1:6".
        report("purchase", chargeInfo.getOrderId() + ":" + chargeInfo.getAmount());
    }

    public void onPause(Activity activity) {
        report("pause", activity.getClass().getSimpleName());
    }

    public void onDestroy(Activity activity) {
        report("destroy", activity.getClass().getSimpleName());
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code is reported; the permission names and grant results are not read.
        report("permissionsResult", String.valueOf(requestCode));
    }
}
