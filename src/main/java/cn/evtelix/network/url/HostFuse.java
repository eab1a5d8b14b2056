/*
 * Holds the SDK and payment base hosts, plus the endpoint URLs built from them, as static fields.
 * initBasicUrl picks the hosts (the local host map first, then the debug-config hosts in "inner"
 * mode), and setUrl then rebuilds every BASIC_URL_* field from them. setDefaultHost and
 * setDefaultHostUrl switch back to the release hosts the same way. Every BASIC_URL_* field is null
 * until setUrl has run once, so initHostModel or initBasicUrl must be called before any request
 * uses them.
 */
package cn.evtelix.network.url;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.Utils;

import java.util.Map;

/**
 * 切换基础域名的模块
 */
public class HostFuse {

    /**
     * These are the current hosts; they start equal to the release values and are replaced by
     * initBasicUrl.
     */
    public static String FUSE_HOST = "https://sdk.gameplatform.example";
    public static String FUSE_PAY = "https://pay.gameplatform.example";
    //release version
    public static String FUSE_HOST_RELEASE = "https://sdk.gameplatform.example";
    /**
     * These fixed release hosts are what setDefaultHost and setDefaultHostUrl restore.
     */
    public static String FUSE_PAY_RELEASE = "https://pay.gameplatform.example";

    //1.INIT 加载策略 : 渠道配置
    public static String BASIC_URL_INIT_SDK;
    //2.INIT 加载策略 : 广告控制
    public static String BASIC_URL_SDK_AD_LOG;
    //BASIC_URL_GET_AD_CHANNEL_CONFIG 广告
    public static String BASIC_URL_GET_AD_CHANNEL_CONFIG;
    //BASIC_URL_DOMAIN 渠道域名
    public static String BASIC_URL_DOMAIN;
    //渠道配置
    public static String BASIC_URL_GET_CHANNEL_CONFIG;
    //渠道登录地址
    public static String BASIC_URL_UNION_LOGIN;

    //登录地址
    public static String BASIC_URL_USER_LOGIN;
    //获取游客地址
    public static String BASIC_URL_GET_ACCOUNT;
    //获取验证码
    public static String BASIC_URL_GET_VERIFY_CODE;
    //注册地址
    public static String BASIC_URL_REGISTER;
    //找回密码
    public static String BASIC_URL_FORGET_PWD;

    //绑定手机号
    public static String BASIC_URL_BIND_PHONE;
    //是否开启实名认证
    public static String BASIC_URL_REAL_NAME;
    //游戏事件打点上报
    public static String BASIC_URL_EVENT;
    //创建订单
    public static String BASIC_URL_CREATE_ORDER;
    //上传订单通知的通知地址
    public static String CHANNEL_NOTIFY_URL = "{payUrL}/cash/v1/channel/notify/{gameSize}/{channelAlias}/{channelId}";
    //查询订单状态
    public static String BASIC_URL_ORDER_STATUS;
    //用户登陆的心跳
    public static String BASIC_URL_USER_ONLINE_HEART;
    //提交玩家角色信息
    public static String BASIC_URL_SUBMIT_ROLE_DATA;
    //用户心跳接口
    public static String BASIC_URL_USER_HEART;
    //登出接口
    public static String BASIC_URL_USER_LOGIN_OUT;

    /**
     * Built from the same path as BASIC_URL_SUBMIT_ROLE_DATA, so both fields hold the same URL.
     */
    public static String BASIC_URL_SUBMIT_ROLE;

    public static void initHostModel(Context context) {
        initBasicUrl(context);
    }

    public static void initBasicUrl(Context context) {

        String env = DebugConfigUtils.getInstance(context).getHostMode();

        // A missing or empty sdkUrl or payUrl entry leaves the current host unchanged, so an
        // earlier override survives a second call.
        Map<String, String> hostMap = Utils.getLocalHost(context);
        FUSE_HOST = (!TextUtils.isEmpty(hostMap.get("sdkUrl"))) ? hostMap.get("sdkUrl") : HostFuse.FUSE_HOST;
        FUSE_PAY = (!TextUtils.isEmpty(hostMap.get("payUrl"))) ? hostMap.get("payUrl") : HostFuse.FUSE_PAY;

        Logger.i("当前环境是" + (TextUtils.isEmpty(env) ? "正式" : env));

        // In "inner" mode, compared ignoring case, the debug-config hosts replace both values and
        // override the local host map.
        if (!TextUtils.isEmpty(env) && env.equalsIgnoreCase("inner")) {
            String sdkHost = DebugConfigUtils.getInstance(context).getLocalSdk();
            String payHost = DebugConfigUtils.getInstance(context).getLocalPay();
            FUSE_HOST = sdkHost;
            FUSE_PAY = payHost;
        }

        // Must run after the host choice, because the endpoint fields are plain strings and do not
        // follow later changes to FUSE_HOST or FUSE_PAY.
        setUrl();
    }

    /**
     * Every endpoint except create-order and order-query is built on FUSE_HOST; those two use
     * FUSE_PAY. BASIC_URL_USER_ONLINE_HEART and BASIC_URL_USER_HEART get the same URL.
     */
    private static void setUrl() {
        //初始化SDK
        BASIC_URL_INIT_SDK = FUSE_HOST + "/union/v1/sdk/init";
        //联运渠道登录
        BASIC_URL_UNION_LOGIN = FUSE_HOST + "/union/v1/sdk/login";
        //订单
        BASIC_URL_CREATE_ORDER = FUSE_PAY + "/cash/v1/channel/createOrder";
        BASIC_URL_ORDER_STATUS = FUSE_PAY + "/cash/v1/channel/query";

        //用户登陆的心跳
        BASIC_URL_USER_ONLINE_HEART = FUSE_HOST + "/union/v1/sdk/heartbeat";
        //提交玩家角色
        BASIC_URL_SUBMIT_ROLE_DATA = FUSE_HOST + "/union/v1/sdk/syncData";

        //渠道配置
        BASIC_URL_GET_CHANNEL_CONFIG = FUSE_HOST + "/plat/v1/sdk/channelConfig";
        BASIC_URL_SDK_AD_LOG = FUSE_HOST + "/plat/v1/ad/log";
        BASIC_URL_GET_AD_CHANNEL_CONFIG = FUSE_HOST + "/plat/v1/ad/adConfig";
        //渠道域名
        BASIC_URL_DOMAIN = FUSE_HOST + "/plat/v1/sdk/getDomain";

        //登录地址
        BASIC_URL_USER_LOGIN = FUSE_HOST + "/plat/v1/sdk/login";
        //获取游客账号
        BASIC_URL_GET_ACCOUNT = FUSE_HOST + "/plat/v1/sdk/getAccount";
        //获取验证码
        BASIC_URL_GET_VERIFY_CODE = FUSE_HOST + "/plat/v1/sdk/sendSmsMsg";
        //注册地址
        BASIC_URL_REGISTER = FUSE_HOST + "/plat/v1/sdk/registerLogin";
        //找回密码
        BASIC_URL_FORGET_PWD = FUSE_HOST + "/plat/v1/sdk/retrievePwd";
        //提交玩家角色信息
        BASIC_URL_SUBMIT_ROLE = FUSE_HOST + "/union/v1/sdk/syncData";
        //是否开启实名认证
        BASIC_URL_REAL_NAME = FUSE_HOST + "/union/v1/sdk/realName";
        //绑定手机号
        BASIC_URL_BIND_PHONE = FUSE_HOST + "/plat/v1/sdk/changeMobile";
        //游戏事件打点上报
        BASIC_URL_EVENT = FUSE_HOST + "/event/v1/log";
        //用户登陆的心跳
        BASIC_URL_USER_HEART = FUSE_HOST + "/union/v1/sdk/heartbeat";
        //登录的登出接口
        BASIC_URL_USER_LOGIN_OUT = FUSE_HOST + "/plat/v1/sdk/loginOut";

    }

    /**
     * Restores the release hosts and rebuilds the endpoints unless the debug config selects
     * "inner", in which case hosts and URLs stay as they are.
     */
    public static void setDefaultHostUrl(Context context) {
        if (isNotInnerDebug(context)) {
            FUSE_HOST = FUSE_HOST_RELEASE;
            FUSE_PAY = FUSE_PAY_RELEASE;
            setUrl();
        }
    }

    private static boolean isNotInnerDebug(Context context) {
        String env = DebugConfigUtils.getInstance(context).getHostMode();

        // True for an empty mode or any value other than "inner" ignoring case; "INNER", for
        // example, counts as inner.
        return TextUtils.isEmpty(env) || !env.equalsIgnoreCase("inner");
    }

    /**
     * Fills the template with the FUSE_PAY value at call time, not the one setUrl saw. For
     * example, gameSize "g1", alias "abc" and channelId 7 give the pay host followed by
     * /cash/v1/channel/notify/g1/abc/7. The token must match "{payUrL}" exactly, including case.
     * String.replace throws NullPointerException on a null replacement, so gameSize, channelAlias
     * and FUSE_PAY must be non-null.
     */
    public static String getChannelNotifyUrl(String gameSize, String channelAlias, int channelId) {
        return CHANNEL_NOTIFY_URL.replace("{payUrL}", HostFuse.FUSE_PAY)
                .replace("{gameSize}", gameSize)
                .replace("{channelAlias}", channelAlias)
                .replace("{channelId}", String.valueOf(channelId));
    }

    /**
     * Unlike setDefaultHostUrl, this switches to the release hosts even in "inner" mode.
     */
    public static void setDefaultHost() {
        FUSE_HOST = FUSE_HOST_RELEASE;
        FUSE_PAY = FUSE_PAY_RELEASE;
        setUrl();
    }
}
