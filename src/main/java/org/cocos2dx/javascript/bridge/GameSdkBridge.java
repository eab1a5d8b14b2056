/*
 * Static entry points through which game script code asks the native side for login, role-info
 * submission, payment, logout and the SDK config. Most calls log their argument, hand a request to
 * the SDKWrapper singleton and return a status string at once. For login, pay and logout, the real
 * result arrives later: the SDK listener fires, and jsBridgeEvalString pushes the response text to
 * a window.GameSdkBridge callback through reflection.
 */
package org.cocos2dx.javascript.bridge;

import java.lang.reflect.Method;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.service.ILoginRespListener;
import org.cocos2dx.javascript.service.ILogoutRespListenner;
import org.cocos2dx.javascript.service.IPayRespListener;
import org.cocos2dx.javascript.service.login.LoginReq;
import org.cocos2dx.javascript.service.login.LoginResp;
import org.cocos2dx.javascript.service.logout.LogoutResp;
import org.cocos2dx.javascript.service.pay.PayReq;
import org.cocos2dx.javascript.service.pay.PayResp;
import org.cocos2dx.javascript.service.roleInfo.RoleInfo;

public class GameSdkBridge {
    private static final String Tag = "GameSdkBridge";
    /**
     * Prefix for the script-side callback path; for method callLoginCallback, the evaluated target
     * becomes window.GameSdkBridge.callLoginCallback.
     */
    private static final String jsPath = "window.GameSdkBridge.";

    /**
     * Looks up the JsBridge class by name on each call and invokes its two-string
     * jsBridgeEvalString with the full callback path and the payload; any exception is printed and
     * swallowed, so in that case the script callback never runs.
     */
    private static void jsBridgeEvalString(String method, String arg) {
        try {
            Class<?> dxClass = GameSdkBridge.class.getClassLoader().loadClass("com.dx.JsBridge");
            Method jsBridgeEvalString = dxClass.getDeclaredMethod("jsBridgeEvalString", String.class, String.class);
            // The receiver passed is the Class object rather than an instance, so this call
            // succeeds only if the target method is static.
            jsBridgeEvalString.invoke(dxClass, jsPath + method, arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The login argument is stored in LoginReq unparsed; the listener sends LoginResp.toString()
     * to callLoginCallback, so the script side depends on that string's format.
     */
    public static String login(String loginArg) {
        DxLog.d(Tag, "Login:" + loginArg);
        LoginReq loginReq = new LoginReq();
        loginReq.setArgs(loginArg);
        //登陆
        SDKWrapper.getInstance().login(0, loginReq, new ILoginRespListener() {
            @Override
            public void onResp(LoginResp loginResp) {
                //response
                DxLog.d(Tag, loginResp.toString());
                jsBridgeEvalString("callLoginCallback", loginResp.toString());
            }
        });

        // Returned before login completes; it only confirms that the request was started.
        return "start login by android";
    }

    public static String commitRoleInfo(String roleInfo) {
        DxLog.d(Tag, roleInfo);
        RoleInfo role = RoleInfo.fromJSONString(roleInfo);
        // When fromJSONString returns null, the SDK is not called and a fixed error message string
        // goes back to the caller instead of the start message.
        if (role == null) {
            return "提交角色信息有误";
        }
        SDKWrapper.getInstance().commitRoleInfo(role);
        return "start commitRoleInfo by android";
    }

    /**
     * Parsing and the null check work as in commitRoleInfo; the later PayResp text is delivered to
     * callPayCallback.
     */
    public static String pay(String argu) {
        DxLog.d(Tag, argu);
        PayReq payReq = PayReq.fromJSONString(argu);
        if (payReq == null) {
            return "支付传参有误";
        }
        //pay
        SDKWrapper.getInstance().pay(0, payReq, new IPayRespListener() {
            @Override
            public void onResp(PayResp payResp) {
                //response
                jsBridgeEvalString("callPayCallback", payResp.toString());
            }
        });
        return "start pay by android";
    }

    /**
     * The argument is ignored; the result goes to the same callLogoutCallback used by
     * logoutByFloat and onLogout, so the script side has one handler for every logout source.
     */
    public static String logout(String arg) {
        DxLog.d(Tag, "logout");
        SDKWrapper.getInstance().logout(new ILogoutRespListenner() {
            @Override
            public void onResp(LogoutResp logoutResp) {
                DxLog.d(Tag, "callLogoutCallback:" + logoutResp.toString());
                jsBridgeEvalString("callLogoutCallback", logoutResp.toString());
            }
        });
        return "start logout by android";
    }

    /**
     * Reports a logout that did not start from a script request by sending a fixed JSON payload
     * with errCode 0 to callLogoutCallback, using the same reflective call written out inline.
     */
    public static void logoutByFloat() {
        try {
            Class<?> dxClass = GameSdkBridge.class.getClassLoader().loadClass("com.dx.JsBridge");
            Method jsBridgeEvalString = dxClass.getDeclaredMethod("jsBridgeEvalString", String.class, String.class);
            jsBridgeEvalString.invoke(dxClass, jsPath + "callLogoutCallback", "{\"errCode\":0,\"msg\":\"浮窗注销\"}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets native code forward a LogoutResp it already holds to the script callback without going
     * through SDKWrapper.logout.
     */
    public static void onLogout(LogoutResp logoutResp) {
        jsBridgeEvalString("callLogoutCallback", logoutResp.toString());
    }

    /**
     * The argument is ignored; the config string comes back directly from SDKWrapper within the
     * same call.
     */
    public static String getGameSdkConfig(String argu) {
        return SDKWrapper.getInstance().getGameSdkConifg();
    }
}
