/*
 * Forwards game SDK calls to the channel implementation that PlatCidGenerator returns for a
 * channel id. Core calls such as init, login, charge and exit go to IFuse whenever that instance
 * exists. Optional features go through only when the instance also implements the matching
 * interface, such as IApplication, ISetting, IRole or IActivityCycle, tested with instanceof. When
 * loading fails the field stays null, every forward does nothing and the getters return empty or
 * false. The cloud methods hold no state and report a non-cloud setup.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.ChannelSDKCallBack;
import cn.evtelix.gamesdk.base.inter.CloudEventCallBack;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IChannelSDKCallBack;
import cn.evtelix.gamesdk.base.inter.IDevices;
import cn.evtelix.gamesdk.base.inter.IEvtelix;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ISetting;
import cn.evtelix.gamesdk.base.inter.ISplash;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.inter.NativeEventCallBack;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.url.HostFuse;

/**
 * <Pre>
 * 类描述： 渠道SDK，按渠道ID取得渠道实现，渠道实现了对应接口时才转发
 * </Pre>
 */
public class PlatCidSdkImpl {

    /**
     * Kept for building the notify URL in setChannelNotify.
     */
    private final int channelId;
    private final IFuse iFuse;

    public PlatCidSdkImpl(Context context, int cid) {
        channelId = cid;
        // Resolved once; a null result is only logged, not thrown, so this object stays usable and
        // every call becomes a no-op.
        iFuse = PlatCidGenerator.getPlatformInstance(context, cid);
        if (iFuse == null) {
            Logger.e("渠道SDK加载失败 cid : " + cid);
        }
    }

    public void registerChannelCallBack(ChannelSDKCallBack callBack) {
        // instanceof is false for null, so these checks also cover a failed load without a
        // separate null test.
        if (iFuse instanceof IChannelSDKCallBack) {
            ((IChannelSDKCallBack) iFuse).setChannelSDKCallBack(callBack);
        }
    }

    public void setChannelNotify(String gameSite) {
        // The URL is built from the site, this channel's name and its id, then handed over only to
        // a channel that implements ISetting.
        if (iFuse instanceof ISetting) {
            ((ISetting) iFuse).setChannelNotifyUrl(HostFuse.getChannelNotifyUrl(gameSite, getChannelName(), channelId));
        }
    }

    // ---------- 云端模式：本版本没有打包云端渠道，不是云端 ----------

    public void initCloud(Context context) {
        // Only logs; no cloud channel is set up, in line with isCloud returning false.
        Logger.i("cloud channel not packaged");
    }

    /**
     * Cloud and native listeners are accepted and dropped, so registering them has no effect.
     */
    public void registerCloudListener(CloudEventCallBack callBack) {
    }

    public void registerNativeListener(NativeEventCallBack callBack) {
    }

    public boolean isCloud() {
        return false;
    }

    /**
     * No cloud activity exists, so callers get null.
     */
    public Activity getCloudActivity() {
        return null;
    }

    /**
     * Message passing and cloud pay do nothing here.
     */
    public void sendMsgToLocal(int msgType, String msgData) {
    }

    public void sendMsgToCloud(int msgType, String msgData) {
    }

    public void cloudPay(String payInfo) {
    }

    // ---------- Application和初始化 ----------

    public void attachBaseContext(Application application, Context base) {
        // Application hooks reach only channels that implement IApplication.
        if (iFuse instanceof IApplication) {
            ((IApplication) iFuse).attachBaseContext(application, base);
        }
    }

    /**
     * Device library setup goes only to channels that implement IDevices.
     */
    public void initJLib(Context context) {
        if (iFuse instanceof IDevices) {
            ((IDevices) iFuse).initJLib(context);
        }
    }

    public void initApplication(Application application) {
        if (iFuse instanceof IApplication) {
            ((IApplication) iFuse).initApplication(application);
        }
    }

    public void initWelcomeActivity(Activity activity, IWelcome iWelcome) {
        // Without ISplash, this class never calls the welcome callback.
        if (iFuse instanceof ISplash) {
            ((ISplash) iFuse).initWelcomeActivity(activity, iWelcome);
        }
    }

    public void init(Activity activity, GameInitInfo initInfo, ImplCallback implCallback) {
        // init belongs to IFuse itself, so any loaded channel receives it; when loading failed,
        // implCallback is never invoked here.
        if (iFuse != null) {
            iFuse.init(activity, initInfo, implCallback);
        }
    }

    public String getChannelVersion() {
        // Both getters return an empty string instead of null when no channel is loaded.
        return iFuse != null ? iFuse.getChannelVersion() : "";
    }

    public String getChannelName() {
        return iFuse != null ? iFuse.getChannelName() : "";
    }

    /**
     * 渠道扩展功能，本版本的渠道都没有扩展功能，返回null（getDataJson时init接口的ext_channel为空）
     */
    public Object extendFunctionExecute(Activity activity, String function, Object params) {
        return null;
    }

    public void onUserAgreedAgreement(Activity activity) {
        // Agreement consent goes to ISetting channels and sysInitInfo to IEvtelix channels; other
        // channels ignore them.
        if (iFuse instanceof ISetting) {
            ((ISetting) iFuse).onUserAgreedAgreement(activity);
        }
    }

    public void sysInitInfo(String sysInfo) {
        if (iFuse instanceof IEvtelix) {
            ((IEvtelix) iFuse).sysInitInfo(sysInfo);
        }
    }

    // ---------- 登录、支付、角色、退出 ----------

    public void login(Activity activity) {
        // Login, relogin, pre-pay info and charge are core IFuse calls, skipped only when loading
        // failed.
        if (iFuse != null) {
            iFuse.login(activity);
        }
    }

    public void reLogin(Activity activity) {
        if (iFuse != null) {
            iFuse.reLogin(activity);
        }
    }

    public void setPrePayOrderInfo(GameChargeInfo chargeInfo) {
        if (iFuse != null) {
            iFuse.setPrePayOrderInfo(chargeInfo);
        }
    }

    public void getOrderId(Activity activity, GameChargeInfo chargeInfo, IRequestCallback callback) {
        // Order ids come only from IOrder channels; for any other channel the callback is never
        // called, so nothing is reported back.
        if (iFuse instanceof IOrder) {
            ((IOrder) iFuse).getOrderId(activity, chargeInfo, callback);
        }
    }

    public void charge(Activity activity, GameChargeInfo chargeInfo) {
        if (iFuse != null) {
            iFuse.charge(activity, chargeInfo);
        }
    }

    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        // Role events are optional and need IRole.
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleCreate(activity, roleInfo);
        }
    }

    public void roleLogin(Activity activity, GameRoleInfo roleInfo) {
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleLogin(activity, roleInfo);
        }
    }

    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleUpgrade(activity, roleInfo);
        }
    }

    public boolean hasExitView(Activity activity) {
        // False when no channel is loaded.
        return iFuse != null && iFuse.hasExitView(activity);
    }

    public void showExitView(Activity activity) {
        if (iFuse != null) {
            iFuse.showExitView(activity);
        }
    }

    // ---------- 生命周期 ----------

    /**
     * 渠道接口没有onCreate，不转发
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
        // Lifecycle events go only to IActivityCycle channels.
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onResume(activity);
        }
    }

    /**
     * Unlike onResume(Activity), this overload reaches IEvtelix rather than IActivityCycle, so a
     * channel that implements both gets only the call matching the overload used.
     */
    public void onResume(Activity activity, boolean showBuoy) {
        if (iFuse instanceof IEvtelix) {
            ((IEvtelix) iFuse).onResume(activity, showBuoy);
        }
    }

    public void onReStart(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onReStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onDestroy(activity);
        }
    }

    /**
     * Activity and permission results are forwarded as received, with no filtering by request
     * code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onNewIntent(activity, intent);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onConfigurationChanged(activity, newConfig);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
