/*
 * Name strings the fused SDK uses for channel SDK functions, game and Activity lifecycle hooks,
 * and role events. Each value equals its field name except onRestart, whose value is onReStart.
 * The fields are static but not final, so any code can reassign one and change the name that every
 * later reader gets.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：融合sdk 可以使用到的渠道的一些生命周期或者方法名称
 */
public class FuseFunctionName {

    //SDK相关
    public static String showPersonView = "showPersonView";
    public static String showExitView = "showExitView";
    public static String openGmPage = "openGmPage";
    public static String openRealNamePage = "openRealNamePage";
    public static String openBindPhonePage = "openBindPhonePage";
    public static String checkBindPhoneState = "checkBindPhoneState";
    public static String getDeployId = "getDeployId";
    public static String initWelcomeActivity = "initWelcomeActivity";
    public static String getEvtelixPackageConfig = "getEvtelixPackageConfig";
    public static String showServiceAgreementUrl = "showServiceAgreementUrl";
    public static String showPrivacyNoticeUrl = "showPrivacyNoticeUrl";
    public static String getCurrentUserId = "getCurrentUserId";
    public static String setUserAgreedAgreementCallBack = "setUserAgreedAgreementCallBack";
    public static String extendFunctionExecute = "extendFunctionExecute";
    public static String getCurrentFuseVersionCode = "getCurrentFuseVersionCode";
    public static String getCurrentFuseVersionName = "getCurrentFuseVersionName";
    public static String getCurrentChannelVersion = "getCurrentChannelVersion";
    public static String initChannelSdk = "initChannelSdk";
    public static String initFuseSdk = "initFuseSdk";
    public static String getAid = "getAid";
    public static String loadAdVideo = "loadAdVideo";

    //游戏生命周期
    public static String initApplication = "initApplication";
    /**
     * These names follow the Android Activity lifecycle and the permission and result callbacks;
     * each must stay spelled exactly like the FuseSdkImpl method it calls (onReStart there).
     */
    public static String onCreate = "onCreate";
    public static String onConfigurationChanged = "onConfigurationChanged";

    /**
     * These two name the Android callbacks that bring an Activity its started-activity results and
     * its permission-request answers, both keyed by request code.
     */
    public static String onActivityResult = "onActivityResult";
    public static String onRequestPermissionsResult = "onRequestPermissionsResult";
    public static String onWindowFocusChanged = "onWindowFocusChanged";

    public static String onNewIntent = "onNewIntent";
    public static String onRestart = "onReStart";
    public static String onStart = "onStart";
    public static String onResume = "onResume";
    public static String onPause = "onPause";
    public static String onStop = "onStop";
    public static String onDestroy = "onDestroy";
    /**
     * attachBaseContext is the Android ContextWrapper hook that runs before onCreate, so any work
     * tied to this name happens earliest in startup.
     */
    public static String attachBaseContext = "attachBaseContext";
    /**
     * From here to charge the names sit under the lifecycle heading but are not Android callbacks:
     * they cover login, exit view, role submission and charging.
     */
    public static String login = "login";
    public static String reLogin = "reLogin";
    public static String hasExitView = "hasExitView";
    public static String submitRoleInfo = "submitRoleInfo";
    public static String charge = "charge";

    //角色
    public static String roleUpgrade = "roleUpgrade";
    /**
     * Role event names; roleUpgrade above and roleOnlineTime below belong to the same group.
     */
    public static String roleCreate = "roleCreate";
    public static String roleLogin = "roleLogin";
    public static String roleOnlineTime = "roleOnlineTime";


}
