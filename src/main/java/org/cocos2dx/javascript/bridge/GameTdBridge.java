/*
 * Static entry points that let game script code report analytics events such as account, level-up,
 * charge, item-use and custom events to the native side. Each method logs the raw argument and
 * returns a fixed status string straight away. tdAccount, tdAccountLevelUp, tdChargeRequest,
 * tdChargeSuccess, tdUse and tdEvent also pass that string unchanged to the matching SDKWrapper
 * method. No method here sends a result back to the script side.
 */
package org.cocos2dx.javascript.bridge;

import java.lang.reflect.Method;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.libs.utils.DxLog;

public class GameTdBridge {
    private static final String Tag = "GameTdBridge";
    private static final String jsPath = "window.GameTdBridge.";
    private static void jsBridgeEvalString(String method, String arg){
        try {
            Class<?> dxClass = GameTdBridge.class.getClassLoader().loadClass("com.dx.JsBridge");
            Method jsBridgeEvalString = dxClass.getDeclaredMethod("jsBridgeEvalString", String.class,String.class);
            jsBridgeEvalString.invoke(dxClass,jsPath + method,arg);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The argument goes through as-is, so its format is whatever SDKWrapper.tdAccount expects; the
     * returned text only confirms that the call was made.
     */
    public static String tdAccount(String argu) {
        DxLog.d(Tag, argu);
        SDKWrapper.getInstance().tdAccount(argu);
        return "start tdAccount by android";
    }

    public static String tdAccountLevelUp(String argu) {
        DxLog.d(Tag, argu);
        SDKWrapper.getInstance().tdAccountLevelUp(argu);
        return "start tdAccountLevelUp by android";
    }

    /**
     * Charge request and charge success are separate calls, so the script side must report each
     * step itself.
     */
    public static String tdChargeRequest(String argu) {
        DxLog.d(Tag, argu);
        SDKWrapper.getInstance().tdChargeRequest(argu);
        return "start tdChargeRequest by android";
    }

    public static String tdChargeSuccess(String argu) {
        DxLog.d(Tag, argu);
        SDKWrapper.getInstance().tdChargeSuccess(argu);
        return "start tdChargeSuccess by android";
    }

    public static String tdReward(String argu) {
        DxLog.d(Tag, argu);
        return "start tdReward by android";
    }

    public static String tdPurchase(String argu) {
        DxLog.d(Tag, argu);
        return "start tdPurchase by android";
    }

    public static String tdUse(String argu) {
        DxLog.d(Tag, argu);
        SDKWrapper.getInstance().tdUse(argu);
        return "start tdUse by android";
    }

    public static String tdMissionBegin(String argu) {
        DxLog.d(Tag, argu);
        return "start tdMissionBegin by android";
    }

    public static String tdMissionCompleted(String argu) {
        DxLog.d(Tag, argu);
        return "start tdMissionCompleted by android";
    }

    public static String tdMissionFailed(String argu) {
        DxLog.d(Tag, argu);
        return "start tdMissionFailed by android";
    }
    /**
     * Generic event hook; like the others, it returns the same confirmation whatever SDKWrapper
     * does with the argument.
     */
    public static String tdEvent(String argu) {
        DxLog.d(Tag, argu);
        SDKWrapper.getInstance().tdEvent(argu);
        return "start tdEvent by android";
    }
}
