/*
 * Coordinates a channel SDK, an ad-placement (form) SDK and an ad SDK behind one facade. The
 * constructor copies the package config into ParamMap, PackageInfo and fields, then builds the
 * delegates, and the host app forwards Application, Activity lifecycle, login, pay, role and ad
 * calls here. Initialization is staged: initFuseSdk starts the channel SDK and, a second later,
 * mHandler runs getDomainConfig, whose consent and permission steps lead to startInit and the
 * server init request, which may open an update dialog. callInitFinish reports success only once
 * initChannelState and initFuseSdkState are both true, and login checks the same flags. When the
 * channel SDK runs in cloud mode, many calls are relayed as messages to the other side instead of
 * being handled locally.
 */
package cn.evtelix.gamesdk.fuse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.login.onelogin.OneLoginUtils;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.CoreVersion;
import cn.evtelix.gamesdk.base.ForegroundCallbacks;
import cn.evtelix.gamesdk.base.entity.AppUpdate;
import cn.evtelix.gamesdk.base.entity.CloudMsgType;
import cn.evtelix.gamesdk.base.entity.DevicesInfo;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.EvtelixPackageConfig;
import cn.evtelix.gamesdk.base.entity.PackageInfo;
import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.entity.PlatformIdMap;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.ChannelSDKCallBack;
import cn.evtelix.gamesdk.base.inter.CloudEventCallBack;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IUserAgreedAgreement;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.inter.NativeEventCallBack;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.gamesdk.base.utils.permission.PermissionCallBack;
import cn.evtelix.gamesdk.base.utils.permission.PermissionManager;
import cn.evtelix.gamesdk.fuse.entity.init.InitBean;
import cn.evtelix.gamesdk.fuse.entity.pay.PayBean;
import cn.evtelix.gamesdk.fuse.media.PollingUtils;
import cn.evtelix.gamesdk.fuse.pkg.PackageConfigInfoManager;
import cn.evtelix.gamesdk.fuse.pkg.model.PackageConfigInfo;
import cn.evtelix.gamesdk.fuse.ui.DialogHelper;
import cn.evtelix.gamesdk.fuse.ui.DownSeekBar;
import cn.evtelix.gamesdk.fuse.ui.PermissionTipsDialog;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialogManager;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.gamesdk.impl.PlatAdSdkImpl;
import cn.evtelix.gamesdk.impl.PlatCidSdkImpl;
import cn.evtelix.gamesdk.impl.PlatFormSdkImpl;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.network.base.RequestBase;
import cn.evtelix.network.model.ParamMap;
import cn.evtelix.network.url.HostFuse;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.SDCardUtils;
import cn.evtelix.support.ScheduledWorker;
import cn.evtelix.support.device.DeviceInfoUtils;
import cn.evtelix.support.download.DownloadJob;
import cn.evtelix.support.download.DownloadJobListener;
import cn.evtelix.support.jarvis.Toast;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChannelSDKCallBack so the channel SDK can report its own init result back through
 * onInitSuccess and onInitFailed. Most public methods first check mPlatCidSdkImpl, because it
 * stays null when the package config has no usable channel id; a few forwarding methods near the
 * end call it directly and so require it to exist.
 */
public class FuseSdkImpl implements ChannelSDKCallBack {

    private static final int CODE_EXIT = 911; //退出游戏
    /**
     * what-value that mHandler turns into a getDomainConfig call; initFuseSdk sends it one second
     * after starting the channel SDK.
     */
    private static final int CODE_INIT_FUSE_SDK = 200; //FUSE聚合初始化

    /**
     * Codes the download listener posts to mHandler so DownSeekBar changes for finish, speed and
     * failure are applied from handleMessage.
     */
    private static final int CODE_DOWN_SUCCESS = 100;
    private static final int CODE_DOWN_UPDATE_UI = 101;
    private static final int CODE_DOWN_FAIL = 102;

    /**
     * Each delegate is built at most once, in the constructor. The channel delegate exists
     * whenever channelId is positive; the form delegate only for two channel ids outside cloud
     * mode with a positive formId; the ad delegate whenever channelId is positive.
     */
    private PlatCidSdkImpl mPlatCidSdkImpl = null; //渠道SDK
    private PlatFormSdkImpl mPlatFormSdkImpl = null; //投放SDK
    private PlatAdSdkImpl mPlatAdSdkImpl = null; //广告SDK

    /**
     * Game callback kept from initFuseSdk; callInitFinish and the deferred-login path in login
     * report through it, so it must be set before either runs.
     */
    private IGameSdkCallback mCallback;
    private ImplCallback mImplCallback;
    private Activity mActivity;
    private Application mApplication;
    private IUserAgreedAgreement userAgreedAgreementCallBack;

    /**
     * Kept from initFuseSdk so getDomainConfig, which runs later inside a network callback, can
     * read isRequestPermissionEnable; if it is still null there, hosts are applied but the init
     * flow stops without calling callInitFinish.
     */
    private GameInitInfo initInfo;
    /**
     * Built in initFuseSdk and passed to PollingUtils for every polled order, both from
     * PayRequestCallback and from the static refreshData, which reaches it through instance.
     */
    private CacheOrderInfo.CacheOrderCallback mCacheOrderCallback;

    /**
     * Filled by initChannel from the package config. A channelId of zero or less makes the
     * constructor stop before any delegate is built; reLogin passes channelId, formId and aid back
     * to ParamMap.resetPackInfo.
     */
    private int channelId = -1;//渠道ID
    private int formId = -1;//投放ID
    private int formGroupId = -1;//投放组ID
    private String aid = ""; //投放业务ID

    /**
     * Both must be true before callInitFinish reports success and before login proceeds.
     * initFuseSdkState is set by sdkInitRequest's response or by the cloud initSuccess callback,
     * and cleared on a failed init response.
     */
    boolean initChannelState;
    boolean initFuseSdkState;

    /**
     * Set only after a successful server init response; later sdkInitRequest calls then return
     * early, so parsing, the cloud INIT message and the update check run at most once after
     * success.
     */
    private boolean hasInit;

    /**
     * isHasQiangGeng starts true and is cleared when init finishes without an update prompt, when
     * the cloud init arrives, or when the storage or update dialog is closed. While it is true,
     * login defers itself and reLogin returns. isSleepLogin marks the background wait thread in
     * login so repeated calls don't start another.
     */
    private boolean isHasQiangGeng = true;
    private boolean isSleepLogin = false;

    /**
     * Taken from the host-config response in getDomainConfig; while empty, the two show methods
     * toast instead of opening a page.
     */
    private String serviceAgreementUrl;//服务协议url
    private String privacyNoticeUrl;//隐私政策url

    //弹框
    private Dialog phoneStorageDialog = null;
    /**
     * Shown only for the two soft-charge channel ids in doCharge; PayRequestCallback dismisses it
     * when the order answer arrives.
     */
    private Dialog payLoadingDialog = null;
    private Dialog reLoginDialog = null;
    /**
     * Static fields holding the most recent tips dialog, so each dialog's own click handler can
     * dismiss it and clear the reference.
     */
    private static TipsDialog realNameTipsDialog;
    private static TipsDialog residueTipsDialog;
    /**
     * Set by login before the update check; while it is true, further login calls are rejected.
     * The wait thread clears it before retrying, and a login that passes the update check clears
     * it immediately.
     */
    private boolean isExistLoginHandle;//是否存在登录操作
    /**
     * Null when the init response has no update_id. is_update 1 means an update is offered; model
     * 1 makes closing the storage or update dialog exit the process, model 2 defers to a stored
     * show-time check.
     */
    private AppUpdate mAppUpdate;
    /**
     * mDownloadJob and mDownSeekBar are created by showDownApkDialog. isDownJobStart tracks
     * whether the job is running, so the download button, the network receiver and the failure
     * toast don't restart or misreport it.
     */
    private DownSeekBar mDownSeekBar = null;
    private DownloadJob mDownloadJob;
    private boolean isDownJobStart;
    /**
     * Starts as the constructor's context and is replaced by the Application in attachBaseContext
     * and initApplication; host, init and ad-config requests use it.
     */
    private Context mContext;
    /**
     * Registered on the application context in initFuseSdk and unregistered in onDestroy; it
     * starts and pauses the update download as connectivity changes.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Server-provided dialog texts keyed by each PermissionBean's key, such as a permission name
     * or alwaysRefusePs and alwaysRefuseRw; when a key is absent, the permission dialogs use
     * built-in strings.
     */
    private final HashMap<String, PermissionBean> permissionBeanMap = new HashMap<>();

    /**
     * Set to the most recently constructed instance; the static refreshData reaches
     * mCacheOrderCallback through it, so refreshData needs a constructed and initialized instance.
     */
    public static FuseSdkImpl instance;
    /**
     * Parsed server init data, shared statically. login and reLogin return early while it is null,
     * and charge and the pre-charge real-name dialog read its union.init_real_name_switch.
     */
    public static InitBean mInitBean;

    /**
     * initChannel must run before the checks below, because it is what fills channelId and formId
     * from the package config; host and request setup run first with the same context.
     */
    public FuseSdkImpl(Context context) {
        instance = this;
        HostFuse.initHostModel(context);
        RequestFuse.init(context);
        initChannel(context);
        Logger.DEBUG = ParamsUtils.getOWNDebug(context);
        mContext = context;

        // With a non-positive channelId every delegate stays null; initFuseSdk later answers the
        // game with code -1 and the same toast.
        if (channelId <= 0) {
            Toast.toastInfo(context, "初始化失败，参数异常请检查");
            return;
        }

        if (mPlatCidSdkImpl == null) {
            //可以调用厂商SDK接口
            mPlatCidSdkImpl = new PlatCidSdkImpl(context, channelId);
            Logger.d("channelId : " + channelId);
            Logger.d("registerChannelCallBack");
            mPlatCidSdkImpl.registerChannelCallBack(this);
            // The game_site already put into ParamMap by initChannel is preferred; the ParamsUtils
            // value is used only when that entry is empty.
            mPlatCidSdkImpl.setChannelNotify(TextUtils.isEmpty(ParamMap.get("game_site")) ? ParamsUtils.getGameSite(context) : ParamMap.get("game_site"));
            // For the cloud channel id, the cloud bridge is initialized and both listeners are
            // registered, so events arriving from the other side are routed into this class's own
            // charge, role and relogin methods; the center's account-switch entry is also hidden.
            if (channelId == PlatCIdMap.SWHT) {
                mPlatCidSdkImpl.initCloud(context);
                registerCloudListener();
                registerNativeListener();
                EvtelixCoreSdk.getInstance().hideCenterSwitchAccount = true;
            }
        }

        // The form SDK needs a positive formId, one of two channel ids and a channel SDK not in
        // cloud mode; otherwise mPlatFormSdkImpl stays null and the form calls below are skipped.
        if (mPlatFormSdkImpl == null && formId > 0) {
            if (channelId == PlatCIdMap.Evtelix || channelId == PlatCIdMap.SWHT) {
                if (mPlatCidSdkImpl != null && !mPlatCidSdkImpl.isCloud()) {
                    mPlatFormSdkImpl = new PlatFormSdkImpl(formId, formGroupId);
                    Logger.d("formId : " + formId);
                    Logger.d("formGroupId : " + formGroupId);
                }
            }
        }

        // The ad SDK is created for every accepted channel id; startInit later calls its init
        // unless the deferred form SDK path is taken.
        if (mPlatAdSdkImpl == null) {
            mPlatAdSdkImpl = new PlatAdSdkImpl(context, channelId);
            Logger.d("channelId : " + channelId);
        }
    }

    /**
     * Each callback reuses this class's public entry point but passes the channel SDK's cloud
     * Activity instead of the game's, so charges and role reports go through the same checks and
     * cloud branching as direct calls.
     */
    private void registerCloudListener() {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.registerCloudListener(new CloudEventCallBack() {
                @Override
                public void charge(GameChargeInfo chargeInfo) {
                    FuseSdkImpl.this.charge(mPlatCidSdkImpl.getCloudActivity(), chargeInfo);
                }

                @Override
                public void roleLogin(GameRoleInfo gameRoleInfo) {
                    FuseSdkImpl.this.roleLogin(mPlatCidSdkImpl.getCloudActivity(), gameRoleInfo);
                }

                @Override
                public void roleCreate(GameRoleInfo gameRoleInfo) {
                    FuseSdkImpl.this.roleCreate(mPlatCidSdkImpl.getCloudActivity(), gameRoleInfo);
                }

                @Override
                public void roleUpgrade(GameRoleInfo gameRoleInfo) {
                    FuseSdkImpl.this.roleUpgrade(mPlatCidSdkImpl.getCloudActivity(), gameRoleInfo);
                }

                @Override
                public void registerReport() {
                    FuseSdkImpl.this.registerReport(mPlatCidSdkImpl.getCloudActivity());
                }

                // Goes through reLoginByMsg so reLogin does not send a RE_LOGIN message back to
                // the side that just sent one.
                @Override
                public void relogin() {
                    FuseSdkImpl.this.reLoginByMsg(mPlatCidSdkImpl.getCloudActivity());
                }
            });
        }
    }

    /**
     * Listener for events arriving from the other side: relogin requests and the init data that
     * the init request produced there.
     */
    private void registerNativeListener() {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.registerNativeListener(new NativeEventCallBack() {

                @Override
                public void relogin() {
                    FuseSdkImpl.this.reLoginByMsg(mPlatCidSdkImpl.getCloudActivity());
                }

                @Override
                public void initSuccess(String data) {
                    // In cloud mode sdkInitRequest makes no request, so this payload is how
                    // mInitBean and initFuseSdkState get set; login checks both.
                    mInitBean = InitBean.toInitBean(data);

                    initFuseSdkState = true;
                    // Clearing isHasQiangGeng releases any login waiting in its background thread,
                    // since no update check runs on this path.
                    isHasQiangGeng = false;
                    callInitFinish(mCallback, 0, "云端聚合SDK初始化成功");
                }
            });
        }
    }

    /**
     * Skipped in cloud mode. Each element of the returned JSON array goes to setAdInfo separately;
     * a parse error stops at the failing element and leaves earlier elements applied. Called from
     * startInit and again on every loadAdVideo.
     */
    private void loadAdConfig() {
        if (mPlatCidSdkImpl != null && !mPlatCidSdkImpl.isCloud()) {
            Logger.d("loadAdConfig");
            RequestFuse.getAdChannelConfig(mContext, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo result) {
                    if (result.isSuccess()) {
                        if (mPlatAdSdkImpl != null) {
                            String data = result.data;
                            try {
                                JSONArray jsonArray = new JSONArray(data);
                                Logger.d("setAdInfo: " + jsonArray.toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    mPlatAdSdkImpl.setAdInfo(jsonObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Logger.e("ad config load failed");
                    }
                }
            });
        }
    }

    /**
     * 渠道信息初始化
     */
    private void initChannel(Context context) {
        // Copies the package config into three places, ParamMap, this instance's fields and the
        // PackageInfo singleton, so request code, this class and other modules read the same ids.
        // PackageInfo receives formId and formGroupId as strings, e.g. formId 12 becomes "12".
        PackageConfigInfo packageConfigInfo = PackageConfigInfoManager.getPackInfo(context);
        ParamMap.put("gid", packageConfigInfo.getGameId());
        ParamMap.put("game_site", packageConfigInfo.getGameSite());
        ParamMap.put("cid", packageConfigInfo.getCid());
        ParamMap.put("form_id", packageConfigInfo.getFormId());
        ParamMap.put("form_group_id", packageConfigInfo.getFormGroupId());
        ParamMap.put("aid", packageConfigInfo.getAid());
        ParamMap.put("material_id", packageConfigInfo.getMaterialId());

        this.channelId = packageConfigInfo.getCid();
        this.formId = packageConfigInfo.getFormId();
        this.aid = packageConfigInfo.getAid();
        this.formGroupId = packageConfigInfo.getFormGroupId();

        PackageInfo.getInstance().aid = packageConfigInfo.getAid();
        PackageInfo.getInstance().formId = String.valueOf(packageConfigInfo.getFormId());
        PackageInfo.getInstance().formGroundId = String.valueOf(packageConfigInfo.getFormGroupId());
        PackageInfo.getInstance().channelId = packageConfigInfo.getCid();
        PackageInfo.getInstance().gameId = packageConfigInfo.getGameId();
        PackageInfo.getInstance().gameSite = packageConfigInfo.getGameSite();
        PackageInfo.getInstance().materialId = packageConfigInfo.getMaterialId();
    }

    /**
     * application初始化
     */
    public void attachBaseContext(Application application, Context base) {
        // Forwards only to the channel and form SDKs; the ad SDK gets no attachBaseContext call.
        mContext = application;

        mApplication = application;
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.attachBaseContext(application, base);
        }
        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.attachBaseContext(application, base);
        }
    }

    /**
     * Application初始化
     */
    public void initApplication(Application application) {
        // initJLib on the channel SDK runs before initApp, so it precedes every delegate's
        // initApplication.
        mContext = application;
        mApplication = application;
        Logger.i("fusesdkimpl initApplication");
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.initJLib(application);
        }
        initApp(application);
    }

    /**
     * Each delegate's initApplication runs in order channel, form, ad, with null delegates skipped
     * and logged.
     */
    private void initApp(Application application) {
        if (mPlatCidSdkImpl != null) {
            Logger.i("mPlatCidSdkImpl initApplication");
            mPlatCidSdkImpl.initApplication(application);
        } else {
            Logger.i("mPlatCidSdkImpl is null");
        }

        if (mPlatFormSdkImpl != null) {
            Logger.i("mPlatFormSdkImpl initApplication");
            // For one form id the form SDK's initApplication is held back here; startInit calls it
            // later, together with onUserAgreedAgreement.
            if (formId != PlatformIdMap.TikTok) {
                mPlatFormSdkImpl.initApplication(application);
            }
        } else {
            Logger.i("mPlatFormSdkImpl is null");
        }

        if (mPlatAdSdkImpl != null) {
            mPlatAdSdkImpl.initApplication(application);
        }
    }

    /**
     * Called only after privacy consent in getDomainConfig. Registers a DevicesInfo with empty ids
     * at once, so requests have a device record, then fills oaid asynchronously when the lookup
     * completes; vaid and aaid stay empty, and a lookup error leaves oaid empty.
     */
    private void initMsa(Application application) {
        try {
            DeviceID.register(application);
            DevicesInfo dv = new DevicesInfo();
            dv.oaid = "";
            dv.vaid = "";
            dv.aaid = "";
            RequestBase.setDevicesInfo(dv);
            DeviceID.getOAID(application, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    // dv is the same object registered above; setting it again after the change
                    // publishes the filled oaid to RequestBase.
                    dv.oaid = oaid;
                    RequestBase.setDevicesInfo(dv);
                    Logger.i("DeviceIdentifier getOAID: " + dv.oaid);
                }

                @Override
                public void onOAIDGetError(Exception e) {
                    Logger.i("DeviceIdentifier onOAIDGetError: " + e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动页初始化
     */
    public void initWelcomeActivity(Activity activity, IWelcome iWelcome) {
        // Stores the welcome activity in mActivity before forwarding, so later steps that use
        // mActivity see it until initFuseSdk replaces it.
        mActivity = activity;
        Logger.i("FuseSdkImpl initWelcomeActivity");
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.initWelcomeActivity(activity, iWelcome);
        }
    }

    /**
     * Queries the user's cached orders on a new thread, then posts to the main looper of the given
     * context, where each order starts polling through PollingUtils with the shared callback.
     * Needs a constructed instance with initFuseSdk already run, because the callback is read from
     * instance.mCacheOrderCallback.
     */
    public static void refreshData(Context context, String userID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CacheOrderInfo> cacheOrderInfos = OrderDbUtils.queryAllData(context, userID);
                if (cacheOrderInfos.size() > 0) {
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < cacheOrderInfos.size(); i++) {
                                    new PollingUtils().executePolling(context, cacheOrderInfos.get(i), instance.mCacheOrderCallback);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Logger.i("current user no order need query");
                }
            }
        }).start();
    }

    /**
     * Must be set before the host config arrives; getDomainConfig calls it when consent is already
     * stored or has just been given, and for two channel ids when permissions were denied before.
     */
    public void setUserAgreedAgreementCallBack(IUserAgreedAgreement callback) {
        this.userAgreedAgreementCallBack = callback;
    }

    /**
     * fuse初始化
     */
    public void initFuseSdk(Activity activity, GameInitInfo initInfo, IGameSdkCallback callback) {
        // Game-facing init entry: stores the activity, callback and init info that later stages
        // read, starts the channel SDK, then schedules the host-config stage one second later
        // through mHandler.
        mActivity = activity;
        mCallback = callback;
        this.initInfo = initInfo;

        // The order database exists before any order can be inserted, polled or pruned below.
        OrderDbUtils.createDb(activity);


        // Reached only when the constructor saw a non-positive channelId; the game gets -1
        // synchronously and no further init stage runs.
        if (mPlatCidSdkImpl == null) {
            callback.initOnFinish(-1, "初始化失败，参数异常，请检查/assets/evtelix/evtelix_game.properties");
            Toast.toastInfo(activity, "初始化失败，参数异常请检查");
            return;
        }
        // The order callback takes mPlatFormSdkImpl as it is now, which may be null for channels
        // without a form SDK.
        mCacheOrderCallback = new CacheOrder(mPlatFormSdkImpl, mActivity);
        // For one channel id, a foreground listener remembers which activity last went to the
        // background. When the app comes back on a different activity after LoginActivity, login
        // is started again if no login succeeded and the channel SDK is not in cloud mode.
        if (channelId == PlatCIdMap.Evtelix) {
            // One-element array so the anonymous listener can update a value captured from this
            // method.
            final String[] lastName = new String[1];
            ForegroundCallbacks.get(activity.getApplication()).addListener(new ForegroundCallbacks.Listener() {
                @Override
                public void onBecameForeground(Activity foregroundActivity) {

                    Logger.i("onBecameForeground ");


                    if ("LoginActivity".equals(lastName[0])
                            && !foregroundActivity.getClass().getSimpleName().equals("LoginActivity")) {
                        Logger.i("need relogin");
                        if (!EvtelixSdkImpl.isLoginSuccess && !mPlatCidSdkImpl.isCloud()) {
                            EvtelixPlaySdk.getInstance().login(foregroundActivity);
                        }
                    }

                }

                @Override
                public void onBecameBackground(String activityName) {

                    lastName[0] = activityName;
                    Logger.i("onBecameBackground " + activityName);
                }
            });
        }

        //创建广播接收
        IntentFilter intentFilter = new IntentFilter();
        // The legacy connectivity action string is registered on the application context, so the
        // receiver lives until onDestroy unregisters it.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        mActivity.getApplicationContext().registerReceiver(networkChangeReceiver, intentFilter);

        // The same handler object is kept in mImplCallback and passed to the channel SDK's init.
        ImplCallbackHandler implCallbackHandler = new ImplCallbackHandler(activity, this, callback);
        mImplCallback = implCallbackHandler;

        //第一步：渠道初始化
        mPlatCidSdkImpl.init(activity, initInfo, implCallbackHandler);

        // Channel version and alias go into ParamMap right after channel init, so later requests
        // carry them.
        String channelVersion = mPlatCidSdkImpl.getChannelVersion();
        ParamMap.put("channel_version", channelVersion);
        String channelAlias = mPlatCidSdkImpl.getChannelName();
        ParamMap.put("channel_alias", channelAlias);
        Logger.i(channelAlias + "|" + channelVersion);
        // Order rows are pruned on a separate thread; exceptions there are only printed and don't
        // affect init.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OrderDbUtils.deleteThreeDayData(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


        // After one second the runnable sends CODE_INIT_FUSE_SDK, so getDomainConfig runs inside
        // mHandler's handleMessage.
        Logger.i("延迟1000ms init");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(CODE_INIT_FUSE_SDK);
            }
        }, 1000);
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * constructing this object; download UI changes and the init stage run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Finish moves the bar to its install view; unlike the existing-file case in
                // showDownApkDialog, showInstall gets null here.
                case CODE_DOWN_SUCCESS:
                    if (mDownSeekBar != null) {
                        Logger.d("下载完成");
                        mDownSeekBar.showInstall(null);
                        mDownSeekBar.changeViews(3);
                    }
                    break;
                // msg.obj carries the speed as the boxed Long set in onDownloading.
                case CODE_DOWN_UPDATE_UI:
                    if (mDownSeekBar != null) {
                        mDownSeekBar.setSpeed((Long) msg.obj);
                    }
                    break;
                // The failure toast appears only while the job is not flagged as started; the
                // network receiver clears that flag when it pauses the job.
                case CODE_DOWN_FAIL:
                    if (!isDownJobStart) {
                        Toast.toastInfo(mActivity, "下载失败，请检查存储权限是否为允许");
                    }
                    break;
                // Starts the aggregated init flow scheduled by initFuseSdk.
                case CODE_INIT_FUSE_SDK:
                    Logger.d("开始执行聚合初始化流程 ...");
                    getDomainConfig();
                    break;
            }
        }
    };


    /**
     * Reads stored privacy consent, then requests host config. On success it records permission
     * texts, optionally overrides the sdk and pay hosts, applies hosts and branches into consent
     * and permission handling. A non-zero code, empty data or a JSON error applies default hosts
     * and reports init failure with -1.
     */
    private void getDomainConfig() { //获取聚合host和投放host

        boolean privacyPermissionsState = Utils.getPrivacyPermissionsState(mContext);

        RequestFuse.initHost(mContext, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.data);
                        JSONArray permissionArrays;
                        // Each entry is parsed with Gson into a PermissionBean and stored by its
                        // key; a later entry with the same key replaces an earlier one.
                        if (JsonUtils.hasJsonKey(jsonObject, "permission")) {  //自定义权限申请配置
                            permissionArrays = jsonObject.getJSONArray("permission");
                            int length = permissionArrays.length();
                            for (int i = 0; i < length; ++i) {
                                JSONObject next = permissionArrays.getJSONObject(i);
                                PermissionBean permissionBean = new Gson().fromJson(next.toString(), PermissionBean.class);
                                if (permissionBean != null) {
                                    permissionBeanMap.put(permissionBean.getKey(), permissionBean);
                                }
                            }
                        }
                        // Both sdkUrl and payUrl must be present to override the release hosts;
                        // setDefaultHostUrl then runs on every success path, with or without an
                        // override.
                        if (JsonUtils.hasJsonKey(jsonObject, "sdkUrl") && JsonUtils.hasJsonKey(jsonObject, "payUrl")) {//自定义domain地址
                            String sdkUrl = jsonObject.getString("sdkUrl");
                            String payUrl = jsonObject.getString("payUrl");
                            HostFuse.FUSE_HOST_RELEASE = sdkUrl;
                            HostFuse.FUSE_PAY_RELEASE = payUrl;
                        }
                        HostFuse.setDefaultHostUrl(mContext);
                        if (initInfo == null) {
                            Logger.i("初始化信息为null");
                            return;
                        }
                        // With isRequestPermissionEnable false, the consent step is skipped
                        // entirely: agreement is forwarded and startInit runs at once.
                        if (initInfo.isRequestPermissionEnable()) { //sdk申请权限
                            // For these three channel ids only agreement is forwarded here; their
                            // startInit comes from onInitSuccess when the channel SDK reports
                            // success.
                            if (channelId == PlatCIdMap.ZhangGun || channelId == PlatCIdMap.T1 || channelId == PlatCIdMap.Dy) { //这些渠道在渠道初始化成功回调中执行startInit
                                onUserAgreedAgreement(mActivity);
                            } else { //需要隐私协议的渠道
                                // Both agreement URLs must be present; if either is missing,
                                // nothing further happens in this branch and startInit is not
                                // reached from here.
                                if (JsonUtils.hasJsonKey(jsonObject, "serviceAgreementUrl") && JsonUtils.hasJsonKey(jsonObject, "privacyNoticeUrl")) {
                                    serviceAgreementUrl = jsonObject.getString("serviceAgreementUrl");
                                    privacyNoticeUrl = jsonObject.getString("privacyNoticeUrl");

                                    // A stored deny status means permissions were refused on an
                                    // earlier run, so prompts are skipped and startInit runs at
                                    // once; two channel ids also forward agreement here, and only
                                    // when consent was stored.
                                    if (Utils.getAppPermissionsDenyStatus(mContext)) { //权限被拒过则直接初始化
                                        if ((channelId == PlatCIdMap.MI || channelId == PlatCIdMap.X7) && privacyPermissionsState) {//这些渠道在被拒绝的情况下需要主动调用同意接口
                                            if (userAgreedAgreementCallBack != null) {
                                                userAgreedAgreementCallBack.onUserAgreedAgreement();
                                            }
                                            onUserAgreedAgreement(mActivity);
                                        }
                                        startInit(mActivity);
                                    } else { //隐私政策申请
                                        // Consent already stored: notify the host callback, start
                                        // the device-id lookup, forward agreement, then go through
                                        // the permission prompts, which end in startInit.
                                        if (privacyPermissionsState) { //true:已经同意了,直接进行下一步,没有同意，继续显示弹窗
                                            if (userAgreedAgreementCallBack != null) {
                                                userAgreedAgreementCallBack.onUserAgreedAgreement();
                                            }

                                            initMsa(mApplication);
                                            onUserAgreedAgreement(mActivity);
                                            checkPermission();
                                        } else { //弹隐私协议窗口
                                            // First run: the privacy dialog waits for the user.
                                            // onAgree stores consent, so later launches take the
                                            // branch above, then runs the same steps as that
                                            // branch before dismissing.
                                            DialogHelper.showPrivacyPermissionsDialog(mActivity, serviceAgreementUrl, privacyNoticeUrl, new DialogHelper.OnPrivacyListener() {
                                                @Override
                                                public void onAgree(DialogInterface dialog) {
                                                    if (userAgreedAgreementCallBack != null) {
                                                        userAgreedAgreementCallBack.onUserAgreedAgreement();
                                                    }

                                                    initMsa(mApplication);

                                                    // Stored before checkPermission, so a relaunch
                                                    // during the permission prompts skips this dialog.
                                                    Utils.setPrivacyPermissionsState(mActivity);
                                                    onUserAgreedAgreement(mActivity);
                                                    checkPermission();
                                                    dialog.dismiss();
                                                }

                                            });
                                        }
                                    }
                                }
                            }
                        } else {
                            onUserAgreedAgreement(mActivity);
                            startInit(mActivity); //跳过申请SDK所需权限申请的渠道
                        }
                    } catch (JSONException e) {
                        // A malformed body is handled like a failed request: default hosts, then
                        // init failure with -1.
                        e.printStackTrace();
                        HostFuse.setDefaultHostUrl(mContext);
                        callInitFinish(mCallback, -1, "聚合SDK初始化失败");
                    }
                } else {
                    HostFuse.setDefaultHostUrl(mContext);
                    callInitFinish(mCallback, -1, "聚合SDK初始化失败");
                }
            }
        });
    }

    /**
     * One channel id skips the phone and storage prompts and goes straight to startInit.
     */
    private void checkPermission() {
        if (channelId == PlatCIdMap.Oppo) {
            startInit(mActivity);
        } else {
            processPermission(mActivity);
        }
    }

    /**
     * Chains the phone-state prompt and then the storage prompt; every outcome of the storage
     * prompt calls startInit, so a refusal never blocks init. When the phone prompt is refused or
     * sent to settings, the deny status is stored, so the next launch skips the prompts in
     * getDomainConfig.
     */
    private void processPermission(Activity activity) { //需要隐私协议
        readPhonePermission(activity, new FusePermissionCallBack() {
            @Override
            public void onOk() { //全部允许的情况下
                readWriteAndReadPermission(activity, new FusePermissionCallBack() {
                    @Override
                    public void onOk() {
                        startInit(activity);
                    }

                    @Override
                    public void onNotAllOk() { //跳转设置的时候
                        startInit(activity);
                    }

                    @Override
                    public void onNoGoPermission() {
                        startInit(activity);
                    }
                });
            }

            @Override
            public void onNotAllOk() { // 给一次重新申请的机会
                // Deny status is stored before the storage prompt, so it is recorded even if the
                // app is closed while that prompt is open.
                Utils.setAppPermissionsDenyStatus(activity);

                readWriteAndReadPermission(activity, new FusePermissionCallBack() {
                    @Override
                    public void onOk() {
                        startInit(activity);
                    }

                    @Override
                    public void onNotAllOk() {
                        startInit(activity);
                    }

                    @Override
                    public void onNoGoPermission() {
                        startInit(activity);
                    }
                });
            }

            @Override
            public void onNoGoPermission() { //进入到下一步
                Utils.setAppPermissionsDenyStatus(activity);
                readWriteAndReadPermission(activity, new FusePermissionCallBack() {
                    @Override
                    public void onOk() {
                        startInit(activity);
                    }

                    @Override
                    public void onNotAllOk() {
                        startInit(activity);
                    }

                    @Override
                    public void onNoGoPermission() {
                        startInit(activity);
                    }
                });
            }
        });
    }


    /**
     * Calls onOk at once if already granted. Otherwise an always-refused permission gets a dialog
     * offering settings (onNotAllOk) or cancel (onNoGoPermission); any other state gets a
     * rationale dialog whose confirm leads to a runtime request that maps to onOk or onNotAllOk.
     */
    public void readPhonePermission(Activity activity, FusePermissionCallBack fusePermissionCallBack) {

        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        if (PermissionManager.getInstance().checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            fusePermissionCallBack.onOk();
            return;
        }
        boolean permissionAlwaysRefuse = Utils.isPermissionAlwaysRefuse(activity, Manifest.permission.READ_PHONE_STATE);
        if (permissionAlwaysRefuse) { //拒绝两次直接弹设置窗口
            // Texts come from the alwaysRefusePs entry, falling back to built-in strings when the
            // server sent none.
            PermissionBean permissionBean = permissionBeanMap.get("alwaysRefusePs");
            new PermissionTipsDialog.Builder()
                    .title(permissionBean != null ? permissionBean.getTitle() : "温馨提示")
                    .content(permissionBean != null ? permissionBean.getContent() : "为了您的游戏体验，拒绝获取设备信息权限可能无法为您提供更好的服务,请前去设置页面获取").permission(permissionBean != null ? permissionBean.getPermission() : "获取设备信息")
                    .canceledOnTouchOutside(false)
                    .onBtnClickListener(new PermissionTipsDialog.OnBtnClickListener() {

                        @Override
                        public void onCancel(Dialog dialog) {
                            fusePermissionCallBack.onNoGoPermission();
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            // onNotAllOk fires right after opening settings, without waiting for
                            // the user to return, so init continues while the settings page is
                            // shown.
                            PermissionManager.getInstance().goSetting(activity);
                            dialog.dismiss();
                            fusePermissionCallBack.onNotAllOk();
                        }
                    }).show(activity);
        } else {  //如果为拒绝了还可以弹出权限提示框
            // The rationale texts are looked up by the permission's own name.
            PermissionBean permissionBean = permissionBeanMap.get(Manifest.permission.READ_PHONE_STATE);
            new PermissionTipsDialog.Builder()
                    .title(permissionBean != null ? permissionBean.getTitle() : "权限申请")
                    .content(permissionBean != null ? permissionBean.getContent() : "获取设备信息")
                    .permission(permissionBean != null ? permissionBean.getPermission() : Manifest.permission.READ_PHONE_STATE)
                    .canceledOnTouchOutside(false)
                    .onBtnClickListener(new PermissionTipsDialog.OnBtnClickListener() {
                        @Override
                        public void onCancel(Dialog dialog) { //取消直接点击即可
                            fusePermissionCallBack.onNoGoPermission();
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {

                            // mActivity is passed to the request, not the activity parameter; when
                            // reached from processPermission both are the same object, since
                            // processPermission is only called with mActivity.
                            requestPermissions(permissions, mActivity, fusePermissionCallBack);
                            dialog.dismiss();
                        }
                    }).show(activity);
        }
    }

    /**
     * Same flow as readPhonePermission, but only WRITE_EXTERNAL_STORAGE decides whether to prompt,
     * while both storage permissions are requested when the user confirms.
     */
    public void readWriteAndReadPermission(Activity activity, FusePermissionCallBack fusePermissionCallBack) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionManager.getInstance().checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            fusePermissionCallBack.onOk();
            return;
        }
        boolean permissionAlwaysRefuse = Utils.isPermissionAlwaysRefuse(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionAlwaysRefuse) { //上次拒绝弹窗仍然弹未获取权限的提示
            // Uses the alwaysRefuseRw entry, with built-in texts as the fallback.
            PermissionBean permissionBean = permissionBeanMap.get("alwaysRefuseRw");
            new PermissionTipsDialog.Builder()
                    .title(permissionBean != null ? permissionBean.getTitle() : "温馨提示")
                    .content(permissionBean != null ? permissionBean.getContent() : "为了您的游戏体验，拒绝读写权限可能无法为您提供更好的服务,请前去设置页面获取").permission(permissionBean != null ? permissionBean.getPermission() : "读写权限")
                    .canceledOnTouchOutside(false)
                    .onBtnClickListener(new PermissionTipsDialog.OnBtnClickListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            fusePermissionCallBack.onNoGoPermission();
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            PermissionManager.getInstance().goSetting(activity);
                            dialog.dismiss();
                            fusePermissionCallBack.onNotAllOk();
                        }
                    }).show(activity);
        } else { // 拒绝了首次仍然允许再次申请一次
            // The rationale dialog's texts are looked up by the write permission's name.
            PermissionBean permissionBean = permissionBeanMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            new PermissionTipsDialog.Builder()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .title(permissionBean != null ? permissionBean.getTitle() : "权限申请")
                    .content(permissionBean != null ? permissionBean.getContent() : "读写存储空间")
                    .permission(permissionBean != null ? permissionBean.getPermission() : Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .canceledOnTouchOutside(false)
                    .onBtnClickListener(new PermissionTipsDialog.OnBtnClickListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            fusePermissionCallBack.onNoGoPermission();
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            requestPermissions(permissions, mActivity, fusePermissionCallBack);
                            dialog.dismiss();
                        }
                    }).show(activity);
        }
    }


    /**
     * Opens the stored service-agreement page; this and showPrivacyNoticeUrl return with a toast
     * until getDomainConfig has stored the URL.
     */
    public void showServiceAgreementUrl(Context context) {
        if (TextUtils.isEmpty(serviceAgreementUrl)) {
            Toast.toastInfo(context, "隐私协议为空，请通知后台配置");
            return;
        }
        EvtelixWebWithOutX5Activity.start(context, serviceAgreementUrl, true, false);
    }

    public void showPrivacyNoticeUrl(Context context) {
        if (TextUtils.isEmpty(privacyNoticeUrl)) {
            Toast.toastInfo(context, "隐私协议为空，请通知后台配置");
            return;
        }
        EvtelixWebWithOutX5Activity.start(context, privacyNoticeUrl, true, false);
    }

    /**
     * Drops permissions already granted; if none remain, onOk is called without a system request.
     * Only the all-agree and not-all-agree results drive the callback, and the raw result is also
     * forwarded to onRequestPermissionsResult so the channel and form SDKs see it.
     */
    private void requestPermissions(String[] permissions, Activity activity, FusePermissionCallBack fusePermissionCallBack) {
        List<String> strings = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionManager.getInstance().checkSelfPermission(activity, permission)) {
                strings.add(permission);
            }
        }

        // E.g. a request for both storage permissions where both are already granted goes straight
        // to onOk.
        if (strings.isEmpty()) {    //之前有用户同意
            fusePermissionCallBack.onOk();
            return;
        }

        PermissionManager.getInstance()
                .requestPermissions(activity, strings.toArray(new String[0]), new PermissionCallBack() {
                    @Override
                    public void isAllAgree(String[] permissions) {
                        if (fusePermissionCallBack != null) {
                            fusePermissionCallBack.onOk();
                        }
                    }

                    @Override
                    public void agree(String permission) {
                    }

                    @Override
                    public void isNotAllAgree(String[] permissions) {
                        if (fusePermissionCallBack != null) {
                            fusePermissionCallBack.onNotAllOk(); //拒绝算不上不同意隐私政策直接进初始化
                        }
                    }

                    @Override
                    public void refusal(String permission) {
                    }

                    @Override
                    public void alwaysRefusal(String permission) {
                    }

                    // Routes the system result through this class's own handler so the delegates
                    // get it as well.
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        FuseSdkImpl.this.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * Runs after consent or channel init: sends the server init request, then either starts the
     * deferred form SDK for one form id or inits the ad SDK, sets up one-tap login only if phone
     * state is granted, and loads ad config. It can be reached more than once; after a successful
     * response hasInit makes later server init calls return early.
     */
    private void startInit(Activity activity) {  //渠道初始化完成后进行聚合初始化
        sdkInitRequest(activity);
        // For that form id the form SDK's initApplication, held back in initApp, and its agreement
        // call run here; the ad SDK's init is not called in that case.
        if (mPlatFormSdkImpl != null && formId == PlatformIdMap.TikTok) {
            mPlatFormSdkImpl.initApplication(mApplication);
            mPlatFormSdkImpl.onUserAgreedAgreement(activity);
        }else {
            mPlatAdSdkImpl.init(activity);
        }
        // One-tap login setup needs READ_PHONE_STATE; without it setup is skipped on this pass.
        if (PermissionManager.getInstance().checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            OneLoginUtils.init(activity);
        }
        loadAdConfig();
    }


    private void showPermissionDialog(Activity activity, String content) {
        DialogHelper.showConfirmTips(mActivity, content, new DialogHelper.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                PermissionManager.getInstance().goSetting(activity);
                dialog.dismiss();
            }
        });
    }


    /**
     * The channel SDK's getDataJson extension result becomes the init body. On success the
     * response is parsed into InitBean and mAppUpdate, forwarded to the other side, and then
     * either the update flow opens or success is reported. In cloud mode no request is made; the
     * init data arrives through registerNativeListener's initSuccess.
     */
    private void sdkInitRequest(Activity activity) { //请求sdk的init接口
        JSONObject jsonObject = (JSONObject) mPlatCidSdkImpl.extendFunctionExecute(mActivity, "getDataJson", null);

        if (hasInit) {
            Logger.i("sdk已经初始化完成！请勿重复初始化");
            return;
        }
        if (mPlatCidSdkImpl != null && !mPlatCidSdkImpl.isCloud()) {
            Logger.d("开始聚合SDK初始化");
            RequestFuse.initSdk(mContext, jsonObject, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo result) {
                    if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                        hasInit = true;
                        Logger.i("SDK初始化" + result.data);
                        mInitBean = InitBean.toInitBean(result.data);
                        mAppUpdate = initResponse2AppUpdate(mInitBean);

                        // sendMsgToCloud only sends when not in cloud mode, so the raw init data
                        // reaches the cloud side from here.
                        sendMsgToCloud(CloudMsgType.INIT.getType(), result.data);

                        initFuseSdkState = true;
                        // When an update is shown, callInitFinish waits until the storage or
                        // update dialog is closed with a model other than 1.
                        if (isShowUpdate()) { //弹强更/可选更新window
                            Logger.e("执行检查强更配置...需要强更");
                            executeUpdate(activity);
                        } else { //EvtelixSdk聚合初始化成功
                            isHasQiangGeng = false;
                            callInitFinish(mCallback, 0, "聚合SDK初始化成功");
                        }
                    } else { //EvtelixSdk聚合初始化失败
                        // On failure isHasQiangGeng stays true, so a later login call defers
                        // instead of starting.
                        initFuseSdkState = false;
                        callInitFinish(mCallback, -1, "聚合SDK初始化失败");
                    }
                }
            });
        }
    }


    /**
     * Writes mAppUpdate as a side effect as well as returning it. update_id must be a numeric
     * string, since it is parsed with Integer.parseInt, e.g. "17" becomes 17; the converted record
     * is also saved through Utils.setAppUpdateInfo.
     */
    private AppUpdate initResponse2AppUpdate(InitBean initBean) { //数据类型转换
        if (initBean.union.init_update == null || TextUtils.isEmpty(initBean.union.init_update.update_id)) {
            mAppUpdate = null;
        } else {
            mAppUpdate = new AppUpdate();
            mAppUpdate.update_id = Integer.parseInt(initBean.union.init_update.update_id);
            mAppUpdate.title = initBean.union.init_update.title;
            mAppUpdate.content = initBean.union.init_update.content;
            mAppUpdate.is_update = initBean.union.init_update.is_update;
            mAppUpdate.model = initBean.union.init_update.model;
            mAppUpdate.url = initBean.union.init_update.url;

            Utils.setAppUpdateInfo(mActivity, mAppUpdate);
        }
        return mAppUpdate;
    }


    /**
     * 314572800 bytes is 300 × 1024 × 1024, so less than 300 MiB free in the apks directory shows
     * a storage dialog instead of the download. With enough space the storage permission prompt
     * runs first, and the download dialog opens whatever its outcome.
     */
    private void executeUpdate(Activity activity) { //检查是否强更
        long freeSpace = SDCardUtils.getFreeSpace(mActivity, "apks");
        if (freeSpace < 314572800L) { //空间不足
            phoneStorageDialog = DialogHelper.newPhoneStorageDialog(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isHasQiangGeng = false;
                    if (phoneStorageDialog != null && phoneStorageDialog.isShowing()) {
                        phoneStorageDialog.dismiss();
                    }
                    // model 1 finishes the activity and ends the process; any other model
                    // continues and reports init success.
                    if (mAppUpdate.model == 1) {  //强制则直接退出
                        mActivity.finish();
                        System.exit(0);
                    } else {
                        callInitFinish(mCallback, 0, "聚合SDK初始化成功");
                    }
                }
            });
            phoneStorageDialog.show();
        } else { //空间充足
            readWriteAndReadPermission(activity, new FusePermissionCallBack() {
                @Override
                public void onOk() {  //读写权限拿到后
                    showDownApkDialog();
                }

                @Override
                public void onNoGoPermission() {
                    showDownApkDialog();
                }

                @Override
                public void onNotAllOk() {
                    showDownApkDialog();
                }
            });
        }
    }

    /**
     * Remaining play time in minutes from the latest heartbeat. Being a field, it lets dialog
     * click handlers read the value current at click time; 0 makes closing the remaining-time
     * dialog exit the app.
     */
    int remainMinute = 0;

    /**
     * Only acts when is_update is 1. If a valid apk already sits in the private apks folder, the
     * bar opens in its install view; otherwise it opens in its initial view and waits for the user
     * to start the job.
     */
    private void showDownApkDialog() {
        if (mAppUpdate != null && mAppUpdate.is_update == 1) { //需要更新
            String downUrl = mAppUpdate.url;
            // File name from the URL's last path segment: for .../game_v2.apk, ".apk" is removed
            // and "_.apk" appended, giving game_v2_.apk; replace removes every ".apk" in that
            // segment.
            String apkName = downUrl.substring(downUrl.lastIndexOf("/") + 1).replace(".apk", "") + "_.apk";
            File downDir = new File(SDCardUtils.getPrivatePath(mContext, "apks"));
            if (!downDir.exists() || downDir.isFile()) {
                downDir.mkdirs();
            }
            File downFile = new File(downDir, apkName);

            Logger.d("apk update url : " + mAppUpdate.url);
            Logger.d("apk down file : " + downFile.getAbsolutePath());

            // The job and its listener are created even when the file already exists, so the
            // network receiver can still start it later.
            mDownloadJob = new DownloadJob(mActivity, mAppUpdate.url, downFile, 1);
            mDownloadJob.setType(1);
            mDownloadJob.setName("游戏更新");
            mDownloadJob.setDownloadJobListener(new DownloadJobListener() {
                @Override
                public void onDownloading(DownloadJob downloadJob, long downloadSpeed) {
                    //下载中 速度回调和进度回调
                    Message message = new Message();
                    // Speed is passed through mHandler, while progress is set on the bar directly
                    // from this callback.
                    message.what = CODE_DOWN_UPDATE_UI;
                    message.obj = downloadSpeed;
                    mHandler.sendMessage(message);
                    mDownSeekBar.setProgress(downloadJob.getProgress());
                    if (downloadJob.getProgress() == 100) {
                        Logger.d("down downloading 100% progress");
                    }
                }

                @Override
                public void onDownloadStateChanged(DownloadJob downloadJob, int state) {
                    Logger.d("apk onDownloadStateChanged state=" + state);
                    // Finished and error states become handler messages with zero delay, so the
                    // bar changes run in handleMessage.
                    if (state == DownloadJob.STATE_FINISHED) { //下载完成
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(CODE_DOWN_SUCCESS, 0);
                        }
                    } else if (state == DownloadJob.STATE_ERROR && mHandler != null) { //下载错误
                        mHandler.sendEmptyMessageDelayed(CODE_DOWN_FAIL, 0);
                    }
                }
            });
            // Existing file: progress is set to 100 and the bar shows install for that file at
            // once.
            if (SDCardUtils.isApkFileExists(downFile)) { //安装包已经存在则可以直接安装
                mDownSeekBar = newDownSeekBar(mAppUpdate);
                mDownSeekBar.setProgress(100);
                mDownSeekBar.changeViews(3);
                mDownSeekBar.showInstall(downFile);
                mDownSeekBar.show();
            } else {
                mDownSeekBar = newDownSeekBar(mAppUpdate); //新建progress下载条
                mDownSeekBar.setApkFile(downFile);
                mDownSeekBar.changeViews(1);
                mDownSeekBar.show();
            }
        }
    }


    /**
     * Also rewrites the content HTML: "<p" becomes "<font" and "</p>" becomes "</font><br>", so
     * "<p>Fix</p>" turns into "<font>Fix</font><br>". The change is written back to
     * mAppUpdate.content, so a second call finds no "<p" left. model 2 defers to a stored
     * show-time check; other models always show.
     */
    private boolean isShowUpdate() {
        if (mAppUpdate == null || mAppUpdate.is_update != 1) {
            return false;
        }
        if (!TextUtils.isEmpty(mAppUpdate.content)) {
            mAppUpdate.content = mAppUpdate.content.replace("<p", "<font");
            mAppUpdate.content = mAppUpdate.content.replace("</p>", "</font><br>");
        }
        if (mAppUpdate.model == 2) {
            return Utils.getUpdateDialogShowTime(mActivity);
        } else {
            return true;
        }
    }

    /**
     * Builds the update bar with the URL as web fallback and the title, content and model from the
     * update record; the two listeners below are its download and close actions.
     */
    private DownSeekBar newDownSeekBar(final AppUpdate appUpdate) { //初始化DownSeekBar
        DownSeekBar downSeekBar = new DownSeekBar(mActivity);
        downSeekBar.setGoToWeb(appUpdate.url);
        downSeekBar.setTitleAndContent(appUpdate.title, appUpdate.content, appUpdate.model);
        downSeekBar.setClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //点击下载
                // Starts the job only once; a second tap while it runs only logs. The network
                // receiver uses the same flag.
                if (isDownJobStart) {
                    Logger.d("已经在下载中");
                } else {
                    mDownSeekBar.changeViews(2);
                    mDownloadJob.start();
                    isDownJobStart = true;
                }
            }
        }, new View.OnClickListener() {
            // Close clears isHasQiangGeng, releasing any waiting login, then exits for model 1 or
            // reports init success on the UI thread.
            @Override
            public void onClick(View v) {
                mDownSeekBar.dismiss();
                isHasQiangGeng = false;
                if (appUpdate.model == 1) {
                    mActivity.finish();
                    System.exit(0);
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callInitFinish(mCallback, 0, "聚合SDK初始化成功");

                        }
                    });
                }
            }
        });
        return downSeekBar;
    }

    /**
     * Returns without any callback in cloud mode while the channel is ready but server init has
     * not succeeded, including for failure codes. Otherwise a non-zero code goes straight to the
     * game on the caller's thread, while success is delivered on the UI thread only when both
     * flags are true and mActivity is set; in any other case that call delivers nothing.
     */
    public void callInitFinish(final IGameSdkCallback callback, final int code, final String msg) {
        if (initChannelState && !initFuseSdkState && isCloud()) {
            return;
        }
        //注意发行初始化回调将在mImplCallback初始化回调 并且 此处初始化回调均初始化完成之后触发
        Logger.d("callInitFinish , initChannelState : " + initChannelState + " , initFuseSdkState : " + initFuseSdkState);
        if (code != 0) {
            callback.initOnFinish(code, msg);
        } else if (initChannelState && initFuseSdkState) {
            if (mPlatCidSdkImpl != null) {
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.initOnFinish(0, "初始化成功");
                        }
                    });
                }
            }
        }
    }

    /**
     * 调用渠道登录
     */
    public void login(final Activity activity) {
        // Guards run in order: channel SDK, both init flags, a running wait thread, a queued
        // login. If isHasQiangGeng is still set, the game first gets loginOnFinish(-1), and a
        // background thread polls every 2 seconds until the flag clears, then calls login again on
        // the UI thread, so the real login follows without a new call from the game.
        mActivity = activity;

        if (mPlatCidSdkImpl == null) {
            Logger.e("登录失败，平台SDK未初始化或初始化失败");
            return;
        }
        if (!initChannelState) {
            Logger.e("登录失败，平台SDK未初始化或初始化失败");
            return;
        }
        if (!initFuseSdkState) {
            Logger.e("登录失败，聚合SDK未初始化或初始化失败");
            return;
        }
        if (isSleepLogin) {
            Logger.e("登录接口已经正在执行中，请等待...");
            return;
        }
        if (isExistLoginHandle) {
            Logger.e("登录接口已经存在队列中操作，请等待...");
            return;
        }
        // Set before the update check, so a second call made while this one is deferred is
        // rejected by the guard above.
        isExistLoginHandle = true;
        if (isHasQiangGeng) {
            Logger.e("登录调用过快或dialog还未关闭，延迟登录，强更：" + isHasQiangGeng);
            mCallback.loginOnFinish(-1, "初始化接口还在进行中或强更dialog还未关闭，延迟登录");
            if (!isSleepLogin) {
                isSleepLogin = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Polls the shared flag, which dialog close handlers and init callbacks
                        // clear.
                        while (isHasQiangGeng) {
                            try {
                                Logger.e("公告接口还在执行，延迟2秒后自动登录，强更：" + isHasQiangGeng);
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Both flags are cleared before calling login again; otherwise the retry
                        // would be rejected by the guards above.
                        isSleepLogin = false;
                        isExistLoginHandle = false;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.e("公告接口执行完成，发起登录...");
                                login(activity);
                            }
                        });
                    }
                }).start();
            }
            return;
        }
        isExistLoginHandle = false;
        // With no init data the call ends here without any callback to the game.
        if (mInitBean == null) {
            return;
        }
        // The init data's evtelix section is handed to the channel SDK as a string before each
        // login.
        if (mInitBean.evtelix != null) {
            mPlatCidSdkImpl.sysInitInfo(mInitBean.evtelix.toString());
        }
        Logger.i("EvtelixSdkImpl login..");
        mPlatCidSdkImpl.login(activity);
    }

    //向本地客户端发消息
    public void sendMsgToLocal(int msgType, String msgData) {
        // Only acts in cloud mode; sendMsgToCloud below is its mirror and only acts outside cloud
        // mode, so each side sends only toward the other.
        if (mPlatCidSdkImpl != null) {
            if (mPlatCidSdkImpl.isCloud()) {
                mPlatCidSdkImpl.sendMsgToLocal(msgType, msgData);
            }
        }
    }

    //向云端发消息
    public void sendMsgToCloud(int msgType, String msgData) {
        if (mPlatCidSdkImpl != null) {
            if (!mPlatCidSdkImpl.isCloud()) {
                mPlatCidSdkImpl.sendMsgToCloud(msgType, msgData);
            }
        }
    }

    /**
     * Set to 1 by reLoginByMsg for a single call; reLogin reads it to skip echoing RE_LOGIN and
     * then resets it to 0.
     */
    private int reLoginType = 0; //0:本端触发登录，1:收到消息触发登录

    private void reLoginByMsg(Activity activity) {
        reLoginType = 1;
        reLogin(activity);
    }

    public void reLogin(final Activity activity) {
        // A locally started relogin tells the other side first, in whichever direction applies.
        // The notification is sent even when the guards below then return early.
        mActivity = activity;
        if (reLoginType == 0 && mPlatCidSdkImpl != null) {
            if (!mPlatCidSdkImpl.isCloud()) {
                mPlatCidSdkImpl.sendMsgToCloud(CloudMsgType.RE_LOGIN.getType(), "");
            } else {
                mPlatCidSdkImpl.sendMsgToLocal(CloudMsgType.RE_LOGIN.getType(), "");
            }
        }

        // Reset right after the check, so the next direct call notifies the other side again.
        reLoginType = 0;
        if (mPlatCidSdkImpl == null) {
            Logger.e("登录失败，平台SDK未初始化或初始化失败");
            return;
        }
        if (isSleepLogin) {
            Logger.e("登录接口已经正在执行中，请等待...");
            return;
        }
        // Returns while init data is missing or isHasQiangGeng is set, after the other side was
        // already notified.
        if (mInitBean == null) return;
        if (isHasQiangGeng) {
            Logger.e("强更在进行中...");
            return;
        }
        if (mScheduledWorker != null) {
            mScheduledWorker.cancel();
        }
        // Clears login state before asking the channel SDK to log in again: heartbeat schedule,
        // both login-info singletons, ParamMap package info, the stored session token and the
        // in-memory session; the online worker is stopped as well.
        FuseBackLoginInfo.getInstance().reset();
        BackLoginInfo.getInstance().reset();
        ParamMap.resetPackInfo(channelId, formId, aid);
        // The last saved session keeps its other fields; only its token is blanked before it is
        // saved back.
        Session localLastSession = SessionUtils.getInstance().getLocalLastSession(activity);
        if (localLastSession != null) {
            localLastSession.setToken("");
            SessionUtils.getInstance().saveSession(activity, localLastSession);
        }
        if (EvtelixSdkImpl.session != null) {
            EvtelixSdkImpl.session.reset();
        }
        stopRoleOnlineWorker();
        mPlatCidSdkImpl.reLogin(activity);
    }

    /**
     * 注册上报
     */
    public void registerReport(Activity activity) {
        // In cloud mode on the cloud channel id the report is relayed to the local side; otherwise
        // it needs the form SDK, which is null in cloud mode and for other channel ids.
        if (mPlatFormSdkImpl == null && !(channelId == PlatCIdMap.SWHT && mPlatCidSdkImpl.isCloud())) {
            Logger.e("投放SDK未初始化或初始化失败");
            return;
        }
        if (channelId == PlatCIdMap.SWHT && mPlatCidSdkImpl.isCloud()) {
            mPlatCidSdkImpl.sendMsgToLocal(CloudMsgType.REGISTER_REPORT.getType(), "");
        } else {
            mPlatFormSdkImpl.registerReport(activity, "");
        }
    }

    public void charge(final Activity activity, final GameChargeInfo payInfo) {
        // Pay fails silently without a channel SDK and with a toast when offline; both checks come
        // before the cloud relay.
        if (mPlatCidSdkImpl == null) {
            Logger.e("支付失败，平台SDK未初始化或初始化失败");
            return;
        }
        if (!DeviceInfoUtils.isNetworkConnected(activity)) {
            Toast.toastInfo(activity, "请检查您的网络配置，稍后重试！");
            return;
        }
        // In cloud mode the whole pay info is serialized with Gson and sent to the local side
        // before any user or real-name check.
        if (mPlatCidSdkImpl.isCloud()) {
            Logger.i("cloud send pay msg to local");
            mPlatCidSdkImpl.cloudPay(new Gson().toJson(payInfo));
            return;
        }
        // The aggregated user id from the last login is required and overwrites payInfo's user id;
        // it is empty after reLogin resets the login info.
        String newUserId = FuseBackLoginInfo.getInstance().userId;
        if (TextUtils.isEmpty(newUserId)) {
            Toast.toastInfo(activity, "用户信息过期，请重新登录");
            return;
        }
        payInfo.setUserId(newUserId);//系统用户
        int realNameStatus = mInitBean.union.init_real_name_switch.pay;
        int hasRealName = FuseBackLoginInfo.getInstance().hasRealName;
        Logger.i("realNameStatus : " + realNameStatus);
        Logger.i("hasRealName : " + hasRealName);
        // isSoftCharge is true only for the two channel ids compared here as strings against
        // ParamMap's cid.
        boolean isSoftCharge = false;
        if (ParamMap.get("cid").equals(String.valueOf(PlatCIdMap.Evtelix))
                || ParamMap.get("cid").equals(String.valueOf(PlatCIdMap.SWHT))) {
            isSoftCharge = true;
        }

        // The real-name dialog comes first only when the server's pay switch is 1, the user has no
        // real name and the channel is a soft-charge one; any other combination charges directly.
        if (mInitBean.union.init_real_name_switch.pay == 1
                && hasRealName == 0
                && isSoftCharge) {
            Logger.i("evtelix doCharge");
            showRealNameDialogBeforeCharge(activity, payInfo);
        } else {
            Logger.i("channel doCharge");
            doCharge(activity, payInfo);
        }
    }

    //显示实名注册弹窗
    private void showRealNameDialogBeforeCharge(final Activity activity, final GameChargeInfo payInfo) {
        // Type 0 real-name dialog for the current user; model 0 hides its close button and any
        // other model shows it.
        final RealNameDialog realNameDialog = RealNameDialogManager.getRealNameDialog(activity, 0, FuseBackLoginInfo.getInstance().userId);
        if (mInitBean.union.init_real_name_switch.model == 0) {
            realNameDialog.hideClose();
        } else {
            realNameDialog.showClose();
        }
        realNameDialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (realNameDialog != null && realNameDialog.isShowing()) {
                    realNameDialog.dismiss();
                }
            }
        });
        // A type 0 dismissal marks the user as real-named in FuseBackLoginInfo for this login and
        // continues the same charge.
        realNameDialog.setRealNameDialogCallback(new RealNameDialog.RealNameDialogCallback() {
            @Override
            public void onDismiss(int dialogType, String code) {
                if (dialogType == 0) {
                    FuseBackLoginInfo.getInstance().hasRealName = 1;
                    doCharge(activity, payInfo);
                }
            }
        });
        if (!realNameDialog.isShowing()) {
            realNameDialog.show();
        }
    }

    private void doCharge(Activity activity, GameChargeInfo payInfo) {
        // Validation failures are only logged; the game gets no pay callback.
        if (!checkPayParams(activity, payInfo)) {
            return;
        }
        Logger.i("checkPayParams ok");
        // An empty description takes the product name.
        if (TextUtils.isEmpty(payInfo.getProductDesc())) {
            payInfo.setProductDesc(payInfo.getProductName());
        }
        boolean isSoft = ParamMap.get("cid").equals(String.valueOf(PlatCIdMap.Evtelix))
                || ParamMap.get("cid").equals(String.valueOf(PlatCIdMap.SWHT));
        if (isSoft) {
            Logger.i("show payLoadingDialog");
            // Any earlier loading dialog is dismissed and replaced, so only the newest order has a
            // loading dialog.
            if (payLoadingDialog != null && payLoadingDialog.isShowing()) {
                payLoadingDialog.dismiss();
                payLoadingDialog = null;
            }
            payLoadingDialog = DialogHelper.showCircleProgressLoadingDialog(activity, "正在生成订单信息，请稍后...");
        }

        // The channel SDK receives the pay info before the order id is requested.
        mPlatCidSdkImpl.setPrePayOrderInfo(payInfo);
        PayRequestCallback payRequestCallback = new PayRequestCallback(payInfo);

        // For channelId 100 the order id comes from the channel SDK; otherwise from the server
        // with the aid from ParamMap. Both answers go to PayRequestCallback.
        if (channelId == 100) {//由渠道SDK获取订单号
            mPlatCidSdkImpl.getOrderId(activity, payInfo, payRequestCallback);
        } else {
            Logger.i("createOrder ");
            RequestFuse.createOrder(activity, payInfo, ParamMap.get("aid"), payRequestCallback);
        }
        if (isSoft) {
            payLoadingDialog.show();
        } else {
            Toast.toastInfo(activity, "正在生成订单信息，请稍后...");
        }
    }


    private boolean checkPayParams(Activity activity, final GameChargeInfo payInfo) {
        // Zero amount and zero rate pass; only negative values fail. Every string field must be
        // non-empty, the CP signature included.
        if (payInfo.getAmount() < 0) {
            Logger.e("金额不能小于0");
            return false;
        }
        if (payInfo.getRate() < 0) {
            Logger.e("比例不能小于0");
            return false;
        }
        if (TextUtils.isEmpty(payInfo.getServerId())) {
            Logger.e("服务器ID不合法");
            return false;
        }
        if (TextUtils.isEmpty(payInfo.getServerName())) {
            Logger.e("服务器名不合法");
            return false;
        }
        if (TextUtils.isEmpty(payInfo.getRoleId())) {
            Logger.e("角色ID不合法");
            return false;
        }
        if (TextUtils.isEmpty(payInfo.getRoleName())) {
            Logger.e("角色名不合法");
            return false;
        }
        if (TextUtils.isEmpty(payInfo.getRoleLevel())) {
            Logger.e("角色等级不合法");
            return false;
        }
        if (TextUtils.isEmpty(payInfo.getRoleVipLevel())) {
            Logger.e("角色VIP等级不合法");
            return false;
        }
        if (TextUtils.isEmpty(payInfo.getProductId())) {
            Logger.e("商品ID不合法");
            return false;
        }
        if (TextUtils.isEmpty(payInfo.getProductName())) {
            Logger.e("商品名称不合法");
            return false;
        }
        if (TextUtils.isEmpty(payInfo.getCpSign())) {
            Logger.e("订单信息签名不合法");
            return false;
        }
        return true;
    }

    /**
     * 角色创建上报
     */
    public void roleCreate(final Activity activity, final GameRoleInfo gameRoleInfo) {
        // In cloud mode the role is serialized and relayed to the local side. Locally it is tagged
        // with report type 0 (login 1, upgrade 2, submitRoleInfo 3), sent to the server, and then
        // passed to the channel SDK.
        if (mPlatCidSdkImpl != null && mPlatCidSdkImpl.isCloud()) {
            Logger.i("cloud send roleCreate msg to local");
            mPlatCidSdkImpl.sendMsgToLocal(CloudMsgType.ROLE_CREATE.getType(), new Gson().toJson(gameRoleInfo));
        } else {
            if (mPlatCidSdkImpl != null) {
                gameRoleInfo.setReportType(0);
                submitRoleData(activity, gameRoleInfo);
                mPlatCidSdkImpl.roleCreate(activity, gameRoleInfo);
            }
        }
    }

    /**
     * 角色登录上报
     */
    public void roleLogin(final Activity activity, final GameRoleInfo gameRoleInfo) {
        // Same routing as roleCreate with report type 1.
        if (mPlatCidSdkImpl != null && mPlatCidSdkImpl.isCloud()) {
            Logger.i("cloud send roleLogin msg to local");
            mPlatCidSdkImpl.sendMsgToLocal(CloudMsgType.ROLE_LOGIN.getType(), new Gson().toJson(gameRoleInfo));
        } else {
            if (mPlatCidSdkImpl != null) {
                gameRoleInfo.setReportType(1);
                submitRoleData(activity, gameRoleInfo);
                mPlatCidSdkImpl.roleLogin(activity, gameRoleInfo);
            }
        }
    }

    /**
     * 角色升级上报
     */
    public void roleUpgrade(final Activity activity, final GameRoleInfo gameRoleInfo) {
        // Same routing as roleCreate with report type 2.
        if (mPlatCidSdkImpl != null && mPlatCidSdkImpl.isCloud()) {
            Logger.i("cloud send roleUpgrade msg to local");
            mPlatCidSdkImpl.sendMsgToLocal(CloudMsgType.ROLE_UPDATE.getType(), new Gson().toJson(gameRoleInfo));
        } else {
            if (mPlatCidSdkImpl != null) {
                gameRoleInfo.setReportType(2);
                submitRoleData(activity, gameRoleInfo);
                mPlatCidSdkImpl.roleUpgrade(activity, gameRoleInfo);
            }
        }
    }

    /**
     * Sends the role with whatever report type it already carries; the role methods above set it
     * first.
     */
    public void submitRoleData(final Activity activity, final GameRoleInfo gameRoleInfo) {
        RequestFuse.submitRoleData(activity, gameRoleInfo);
    }

    public void submitRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo) {
        // Type 3 is sent to the server only, without a channel SDK call.
        gameRoleInfo.setReportType(3);
        RequestFuse.submitRoleData(activity, gameRoleInfo);
    }

    /**
     * One worker reused across starts; reLogin, stopRoleOnlineWorker and onDestroy cancel it.
     */
    private ScheduledWorker mScheduledWorker;

    public void startRoleOnlineWorker() {
        // Cloud mode sends no heartbeat from this side.
        if (mPlatCidSdkImpl != null && mPlatCidSdkImpl.isCloud()) {
            Logger.i("cloud no hearbeat");
            return;
        }
        // Reuses the worker, cancelling its schedule before scheduling again, so repeated starts
        // don't stack timers.
        if (mScheduledWorker == null) {
            mScheduledWorker = new ScheduledWorker(1);
        } else {
            mScheduledWorker.cancel();
        }
        // Reports immediately and then every 60 seconds with an interval value of 60. mActivity
        // and the user id are read on each run, so values changed after a reLogin are used;
        // responses go to ReportHeartBeatResult.
        mScheduledWorker.invokeAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.i("**** 用户角色在线统计开始执行 ****");
                RequestFuse.reportUserHeartBeat(mActivity, 60, FuseBackLoginInfo.getInstance().userId, new ReportHeartBeatResult());
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    public void reportUserHeartBeat() {
        // One-off heartbeat with interval 0. Unlike the periodic one, it always shows the
        // remaining-time dialog on success; if remain_minute is absent, the previous remainMinute
        // is shown.
        RequestFuse.reportUserHeartBeat(mActivity, 0, FuseBackLoginInfo.getInstance().userId, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.data);

                        if (JsonUtils.hasJsonKey(jsonObject, "tips")) {
                            FuseBackLoginInfo.getInstance().antiTips = jsonObject.getString("tips");
                        }
                        if (JsonUtils.hasJsonKey(jsonObject, "remain_minute")) {
                            remainMinute = jsonObject.getInt("remain_minute");
                        }
                        //剩余时间弹窗显示
                        String content = "剩余时间：<font color='#FF0000'>" + remainMinute / 60 + "小时" + remainMinute % 60 + "分钟</font>";
                        // Hours and minutes come from integer division and remainder:
                        // remain_minute 125 shows 2小时5分钟, 45 shows 0小时45分钟.
                        residueTipsDialog = DialogHelper.residueTipsDialog(mActivity, FuseBackLoginInfo.getInstance().antiTips, content, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (residueTipsDialog != null) {
                                    residueTipsDialog.dismiss();
                                    residueTipsDialog = null;
                                }
                                // Closing the dialog exits the process only when no time is left.
                                if (remainMinute == 0) {
                                    if (mActivity != null && !mActivity.isFinishing()) {
                                        mActivity.finish();
                                    }
                                    System.exit(0);
                                }
                            }
                        });
                        residueTipsDialog.show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void stopRoleOnlineWorker() {
        // Cancels the schedule but keeps the worker for the next start.
        if (mScheduledWorker != null) {
            mScheduledWorker.cancel();
        }
    }


    /**
     * 游戏是否存在退出面板（用户创建的游戏退出面板是否存在）
     */
    public boolean hasExitView(Activity activity) {
        // Returns false when there is no channel SDK.
        boolean hasExitView = false;
        if (mPlatCidSdkImpl != null) {
            hasExitView = mPlatCidSdkImpl.hasExitView(activity);
        }
        return hasExitView;
    }

    /**
     * 展示游戏退出面板
     */
    public void showExitView(Activity activity) {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.showExitView(activity);
        }
    }

    /**
     * 渠道SDK生命周期回调方法
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Lifecycle calls from here to onStop go to the channel SDK only, except onPause, which
        // also reaches the form SDK.
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onCreate(activity, savedInstanceState);
        }
    }

    /**
     * 渠道SDK生命周期回调方法
     */
    public void onStart(Activity activity) {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onStart(activity);
        }
    }

    /**
     * 渠道SDK生命周期回调方法
     */
    public void onResume(Activity activity) {
        // Cloud mode uses the two-argument overload with false.
        if (mPlatCidSdkImpl != null) {
            if (mPlatCidSdkImpl.isCloud()) {
                mPlatCidSdkImpl.onResume(activity, false);
            } else {
                mPlatCidSdkImpl.onResume(activity);
            }
        }


    }

    /**
     * 渠道SDK生命周期回调方法
     */
    public void onReStart(Activity activity) {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onReStart(activity);
        }
    }

    /**
     * 渠道SDK生命周期回调方法
     */
    public void onPause(Activity activity) {
        // The only lifecycle call here also forwarded to the form SDK.
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onPause(activity);
        }

        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.onPause(activity);
        }
    }

    /**
     * 渠道SDK生命周期回调方法
     */
    public void onStop(Activity activity) {
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onStop(activity);
        }
    }

    /**
     * 渠道SDK生命周期回调方法
     */
    public void onDestroy(final Activity activity) {
        // Unregisters through mActivity's application context, the same object used to register,
        // and clears the field so a second call does not unregister again. The heartbeat is
        // cancelled before the form and channel SDKs are told.
        if (mActivity != null && networkChangeReceiver != null) {
            mActivity.getApplicationContext().unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
        if (mScheduledWorker != null) {
            mScheduledWorker.cancel();
        }
        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.onDestroy(activity);
        }
        mPlatCidSdkImpl.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, Integer requestCode, Integer resultCode, Intent data) {
        Logger.i("mPlatCidSdkImpl onActivityResult");
        // This method, onNewIntent and onConfigurationChanged call the channel SDK without a null
        // check, so they need the delegate built in the constructor.
        mPlatCidSdkImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mPlatCidSdkImpl.onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mPlatCidSdkImpl.onConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Logs each permission with its request code, e.g. "onRequestPermissionsResult:
        // 3_android.permission.READ_PHONE_STATE".
        for (int i = 0, length = permissions.length; i < length; i++) {
            Logger.i("onRequestPermissionsResult: " + requestCode + "_" + permissions[i]);
        }

        // Forwarded to the channel SDK first and then to the form SDK when one exists.
        mPlatCidSdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }


    public String getCurrentChannelVersion() {
        // Returns an empty string without a channel SDK; getChannelName below does the same.
        String channelVersion = "";
        if (mPlatCidSdkImpl != null) {
            channelVersion = mPlatCidSdkImpl.getChannelVersion();
        }
        return channelVersion;
    }

    public String getChannelName() {
        String channelAlias = "";
        if (mPlatCidSdkImpl != null) {
            channelAlias = mPlatCidSdkImpl.getChannelName();
        }
        return channelAlias;
    }

    public void loadAdVideo(final Activity activity, final GameAdInfo gameAdInfo, final IAdLoadCallback iAdLoadCallback) {
        Logger.i("loadAdVideo");
        // Requires a logged-in aggregated user plus role id, role name and server id; each missing
        // value returns error -1 before any load.
        if (TextUtils.isEmpty(FuseBackLoginInfo.getInstance().userId)) {
            iAdLoadCallback.onAdLoadError(-1, "请先登录再加载广告");
            return;
        }
        if (TextUtils.isEmpty(gameAdInfo.getRoleId())) {
            iAdLoadCallback.onAdLoadError(-1, "缺少roleId");
            return;
        }
        if (TextUtils.isEmpty(gameAdInfo.getRoleName())) {
            iAdLoadCallback.onAdLoadError(-1, "缺少roleName");
            return;
        }
        if (TextUtils.isEmpty(gameAdInfo.getServerId())) {
            iAdLoadCallback.onAdLoadError(-1, "缺少serverId");
            return;
        }

        // Ad config is requested again on every call, but asynchronously, so this load can start
        // before the new config is applied.
        if (mPlatAdSdkImpl != null) {
            //再次请求广告配置
            loadAdConfig();
            mPlatAdSdkImpl.loadVideo(activity, gameAdInfo, new IAdServerLoadCallback() {
                @Override
                public void onAdLoadError(int errCode, String errMsg) {
                    if (iAdLoadCallback != null) {
                        iAdLoadCallback.onAdLoadError(errCode, errMsg);
                    }
                }

                @Override
                public void onAdClose(String adPositionId) {
                    if (iAdLoadCallback != null) {
                        iAdLoadCallback.onAdClose(adPositionId);
                    }
                }

                @Override
                public void onAdReward(String adPositionId, int adId, int cid) {
                    if (iAdLoadCallback != null) {
                        // The reward reaches the game only after the server accepts a "show" log
                        // (acType 0); a rejected log becomes onAdRewardError with the server
                        // message. No log is sent when the game gave no callback.
                        adLog(activity, gameAdInfo, 0, adId, cid, adPositionId, new IRequestCallback() {
                            @Override
                            public void onResponse(ResultInfo resultInfo) {
                                if (resultInfo.isSuccess()) {
                                    Logger.i("ad log onAdReward success");
                                    iAdLoadCallback.onAdReward(adPositionId);
                                } else {
                                    Logger.e("ad log onAdReward error");
                                    iAdLoadCallback.onAdRewardError(resultInfo.msg);
                                }
                            }
                        });

                    }
                }

                @Override
                public void onAdClick(String adPositionId, int adId, int cid) {
                    if (iAdLoadCallback != null) {
                        iAdLoadCallback.onAdClick(adPositionId);
                    }
                    // The click is logged as "click" (acType 1) even without a game callback; the
                    // log result is only written to the logger.
                    adLog(activity, gameAdInfo, 1, adId, cid, adPositionId, new IRequestCallback() {
                        @Override
                        public void onResponse(ResultInfo resultInfo) {
                            if (resultInfo.isSuccess()) {
                                Logger.i("ad click log success");
                            } else {
                                Logger.e("ad click log error");
                            }
                        }
                    });

                }


                @Override
                public void onPlayComplete(String adPositionId) {
                    if (iAdLoadCallback != null) {
                        iAdLoadCallback.onPlayComplete(adPositionId);
                    }
                }


            });

        }
    }

    public void adLog(Context context, GameAdInfo gameAdInfo, int acType, int adId, int cid, String adPositionId, IRequestCallback callback) {
        // acType 0 maps to "show" and any other value to "click". Without an ad SDK nothing is
        // sent and the callback is not called.
        String action = acType == 0 ? "show" : "click";
        if (mPlatAdSdkImpl != null) {
            // Role and server come from the game's ad info, the user id from the current login.
            RequestFuse.adLog(context, action, cid, adId, adPositionId, gameAdInfo.getRoleId(),
                    gameAdInfo.getRoleName(),
                    gameAdInfo.getRoleLevel(),
                    FuseBackLoginInfo.getInstance().userId,
                    gameAdInfo.getServerId(),
                    gameAdInfo.getCallbackUrl(),
                    gameAdInfo.getExtension(),
                    gameAdInfo.getSign(),
                    callback);
        }

    }

    public String getCurrentUserId() { //获取聚合下的userID
        // Empty until a login fills FuseBackLoginInfo, and again after reLogin resets it.
        return FuseBackLoginInfo.getInstance().userId;
    }

    public boolean isCloud() {
        // isCloud reflects the channel SDK's runtime mode, while isCloudChannel only compares the
        // configured channel id.
        return mPlatCidSdkImpl != null && mPlatCidSdkImpl.isCloud();
    }

    public boolean isCloudChannel() {
        return channelId == PlatCIdMap.SWHT;
    }

    public int getCurrentFuseVersionCode() {
        // Both version getters return constants from CoreVersion.
        return CoreVersion.HL_VERSION_CODE;
    }

    public String getCurrentFuseVersionName() {
        return CoreVersion.HL_VERSION_NAME;
    }

    @Override
    public void onInitSuccess(String userId, String token) {
        //渠道初始化成功，可以执行聚合初始化
        if (channelId == PlatCIdMap.T1
                || channelId == PlatCIdMap.ZhangGun
                || channelId == PlatCIdMap.Dy) {
            // For three channel ids aggregated init waits on this callback; getDomainConfig
            // forwards agreement for them but calls startInit itself only when the permission step
            // is disabled. userId and token are not used here.
            Logger.i("渠道sdk初始化成功，执行聚合初始化startInit(无隐私申请的渠道)");
            startInit(mActivity);
        }
    }

    @Override
    public void onInitFailed(Integer code, String msg) {
        // Only logged; the game gets no initOnFinish from this path.
        Logger.e(String.format("渠道sdk初始化失败 %s-%s", code, msg));
    }

    private void onUserAgreedAgreement(Activity activity) {
        // Agreement reaches the channel and form SDKs; the ad SDK is not told.
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onUserAgreedAgreement(activity);
        }
        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.onUserAgreedAgreement(activity);
        }
    }


    /**
     * Handles each periodic heartbeat answer. Network errors are ignored. On success, is_resume
     * picks the action, a missing key meaning 1: 0 blocks play and leads to exit, 2 asks for
     * relogin, 1 may show a remaining-time warning. A non-zero code or empty data shows a
     * session-expired dialog whose button exits the process.
     */
    class ReportHeartBeatResult implements IRequestCallback {

        @Override
        public void onResponse(ResultInfo result) {
            try {
                // A network error keeps the current state; the next heartbeat tries again.
                if (result.isNetworkError) {
                    Logger.i(" isNetworkError : " + result.msg);
                    return;
                }


                if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                    JSONObject jsonObject = new JSONObject(result.data);

                    // The -1 start is always replaced, either by the response value or by 1 when
                    // the key is absent.
                    int isResume = -1;

                    if (JsonUtils.hasJsonKey(jsonObject, "is_resume")) {
                        isResume = jsonObject.getInt("is_resume");
                    } else {
                        isResume = 1;
                    }
                    if (JsonUtils.hasJsonKey(jsonObject, "tips")) {
                        FuseBackLoginInfo.getInstance().antiTips = jsonObject.getString("tips");
                    }
                    if (JsonUtils.hasJsonKey(jsonObject, "remain_minute")) {
                        remainMinute = jsonObject.getInt("remain_minute");
                    }
                    // Built before the branches from the possibly updated remainMinute; 9 gives
                    // 0小时9分钟.
                    String content = "剩余时间：<font color='#FF0000'>" + remainMinute / 60 + "小时" + remainMinute % 60 + "分钟</font>";

                    if (isResume == 0) {
                        // A guest gets a type 1 real-name dialog whose close button exits the
                        // process; a real-named user gets a tips dialog whose button exits.
                        if (FuseBackLoginInfo.getInstance().hasRealName == 0) {  //游客登录，弹实名弹窗
                            // One-element array so the close listener can clear the reference
                            // captured from this method.
                            final RealNameDialog realNameDialog[] = new RealNameDialog[1];
                            realNameDialog[0] = RealNameDialogManager.getRealNameDialog(mActivity, 1, FuseBackLoginInfo.getInstance().userId);
                            realNameDialog[0].setTipsTop(FuseBackLoginInfo.getInstance().antiTips);
                            realNameDialog[0].setCloseClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (realNameDialog[0] != null) {
                                        realNameDialog[0].dismiss();
                                        realNameDialog[0] = null;
                                    }
                                    if (mActivity != null && !mActivity.isFinishing()) {
                                        mActivity.finish();
                                    }
                                    System.exit(0);
                                }
                            });
                            realNameDialog[0].setRealNameDialogCallback(new RealNameDialog.RealNameDialogCallback() {
                                @Override
                                public void onDismiss(int dialogType, String code) {
                                    // After a type 1 dismissal, a non-empty code string is shown
                                    // in a tips dialog whose button exits; an empty code shows
                                    // nothing further.
                                    if (dialogType == 1) {
                                        if (!TextUtils.isEmpty(code)) {
                                            realNameTipsDialog = DialogHelper.newRealNameTipsDialog(mActivity, code, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (realNameTipsDialog != null) {
                                                        realNameTipsDialog.dismiss();
                                                        realNameTipsDialog = null;
                                                    }
                                                    if (mActivity != null && !mActivity.isFinishing()) {
                                                        mActivity.finish();
                                                    }
                                                    System.exit(0);
                                                }
                                            });
                                            realNameTipsDialog.show();
                                        }
                                    }
                                }
                            });
                            if (!realNameDialog[0].isShowing()) {
                                realNameDialog[0].show();
                            }
                        } else { //已实名用户弹防沉迷提示后退出
                            // Already real-named but blocked: the anti-addiction tips are shown
                            // and the button ends the process.
                            realNameTipsDialog = DialogHelper.newRealNameTipsDialog(mActivity, FuseBackLoginInfo.getInstance().antiTips, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (realNameTipsDialog != null) {
                                        realNameTipsDialog.dismiss();
                                        realNameTipsDialog = null;
                                    }

                                    if (mActivity != null && !mActivity.isFinishing()) {
                                        mActivity.finish();
                                    }
                                    System.exit(0);
                                }
                            });
                            realNameTipsDialog.show();
                        }
                    } else if (isResume == 2) {

                        // is_resume 2 builds a relogin dialog with the current tips; its button
                        // runs reLogin with mActivity before dismissing.
                        reLoginDialog = DialogHelper.newReLoginDialog(mActivity, FuseBackLoginInfo.getInstance().antiTips, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reLogin(mActivity);
                                reLoginDialog.dismiss();
                            }

                        });
                        if (!reLoginDialog.isShowing()) {
                            reLoginDialog.show();
                        }
                    }

                    // Warnings apply only to guests or users with antiStatus 1, and only when
                    // remain_minute is exactly 9 or 4, so 10 or 5 shows nothing.
                    if (isResume == 1 && (FuseBackLoginInfo.getInstance().hasRealName == 0 || FuseBackLoginInfo.getInstance().antiStatus == 1)) {
                        //剩余时间弹窗显示
                        if (remainMinute == 9 || remainMinute == 4) {
                            // The click exits only if remainMinute has become 0 by the time the
                            // user taps.
                            residueTipsDialog = DialogHelper.residueTipsDialog(mActivity, FuseBackLoginInfo.getInstance().antiTips, content, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (residueTipsDialog != null) {
                                        residueTipsDialog.dismiss();
                                        residueTipsDialog = null;
                                    }
                                    if (remainMinute == 0) {
                                        if (mActivity != null && !mActivity.isFinishing()) {
                                            mActivity.finish();
                                        }
                                        System.exit(0);
                                    }
                                }
                            });
                            residueTipsDialog.show();
                        }
                    }
                } else { //returnCode不为0，会话已过期，需要重新登录
                    // Non-zero code or empty data is treated as an expired session; the button
                    // exits without finishing the activity.
                    residueTipsDialog = DialogHelper.residueTipsDialog(mActivity, "温馨提示", "会话过期,请重新登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (residueTipsDialog != null) {
                                residueTipsDialog.dismiss();
                                residueTipsDialog = null;
                            }
                            System.exit(0);
                        }

                    });
                    residueTipsDialog.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Receives the order answer for one payInfo. On success it fills order fields from PayBean,
     * stores a cached order unless one exists, starts polling it and passes payInfo to the channel
     * SDK. Code 118 shows the remaining monthly amount; other failures toast and stop.
     */
    class PayRequestCallback implements IRequestCallback {
        /**
         * The pay info this callback fills and hands to the channel SDK; each doCharge creates a
         * new callback for its own order.
         */
        GameChargeInfo payInfo;

        public PayRequestCallback(GameChargeInfo payInfo) {
            this.payInfo = payInfo;
        }


        @Override
        public void onResponse(ResultInfo resultInfo) {
            // Dismissed first, whatever the outcome.
            if (payLoadingDialog != null && payLoadingDialog.isShowing()) {
                payLoadingDialog.dismiss();
            }
            if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                PayBean payBean = PayBean.toBean(resultInfo.data);
                // An unparsable body clears the order fields and stops before caching or charging.
                if (payBean == null) {
                    payInfo.setOrderId("");
                    payInfo.setPayInside("");
                    payInfo.setChannelNotifyUrl("");
                    Toast.toastInfo(mActivity, "获取充值信息异常");
                    return;
                }
                // Order id, notify URL, pay-inside flag and channel extension all come from the
                // server's answer.
                payInfo.setOrderId(payBean.orderId);
                payInfo.setChannelNotifyUrl(payBean.channelNotifyUrl);
                payInfo.setPayInside(payBean.payInside);
                payInfo.setExtChannel(payBean.extChannelResp);

                CacheOrderInfo cacheOrderInfo = OrderDbUtils.queryData(mActivity, payInfo.getOrderId());
                // A row already present for this order id is reused for polling whatever its
                // status; a new row is inserted only when none exists.
                if (cacheOrderInfo == null || cacheOrderInfo.getStatus() != 2) {
                    // The new row is stamped with the current time in yyyy-MM-dd HH:mm:ss using
                    // Locale.CHINA, plus form id, aid and user id from the login info.
                    if (cacheOrderInfo == null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        String format = sdf.format(System.currentTimeMillis());
                        cacheOrderInfo = new CacheOrderInfo(payInfo.getOrderId(), payInfo.getPrice(), "" + System.currentTimeMillis(),
                                0, 0, 1, format, 0, payInfo.getChannelNotifyUrl(), FuseBackLoginInfo.getInstance().formId, FuseBackLoginInfo.getInstance().aid, FuseBackLoginInfo.getInstance().userId);
                        cacheOrderInfo.setProductName(payInfo.getProductName());
                        cacheOrderInfo.setAmount(payInfo.getAmount());
                        OrderDbUtils.insertData(mActivity, cacheOrderInfo);
                    }
                }

                try {
                    new PollingUtils().executePolling(mActivity, cacheOrderInfo, mCacheOrderCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Code 118 reads surplus_money from the data and shows it in a tips dialog.
                if (resultInfo.code == 118) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                        int surplusMoney = 0;
                        if (JsonUtils.hasJsonKey(jsonObject, "surplus_money")) {
                            surplusMoney = jsonObject.getInt("surplus_money");
                        }

                        //防沉迷，游客支付超出限额的情况
                        String content = "当月剩余可付费金额：<font color='#FF0000'>" + surplusMoney / 100.00 + "元</font>";
                        residueTipsDialog = DialogHelper.residueTipsDialog(mActivity, resultInfo.msg, content, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (residueTipsDialog != null) {
                                    residueTipsDialog.dismiss();
                                    residueTipsDialog = null;
                                }
                            }
                        });
                        residueTipsDialog.show();

                        // After the dialog opens, this path returns without charging.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The server message is preferred; otherwise the code is shown, e.g. "code is
                    // 500".
                    if (!TextUtils.isEmpty(resultInfo.msg)) {
                        Toast.toastInfo(mActivity, resultInfo.msg);
                    } else {
                        Toast.toastInfo(mActivity, "获取充值信息异常," + "code is " + resultInfo.code);
                    }
                    return;
                }
            }


            try {
                // The order id becomes sdkCallbackInfo, so the channel payment carries it.
                payInfo.setSdkCallbackInfo(payInfo.getOrderId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.d("order >>>> " + payInfo.getSdkCallbackInfo());

            // The channel SDK pays with payInfo after the order is cached and polling has started.
            if (mPlatCidSdkImpl != null) {
                mPlatCidSdkImpl.charge(mActivity, payInfo);
            }
        }

    }

    /**
     * Reads the package config again instead of using the fields set by initChannel, and returns
     * every id, aid included, as a string.
     */
    public EvtelixPackageConfig getEvtelixPackageConfig(Context context) {
        PackageConfigInfo packageConfigInfo = PackageConfigInfoManager.getPackInfo(context);
        EvtelixPackageConfig fusePackageConfig = new EvtelixPackageConfig();
        fusePackageConfig.setGameId(packageConfigInfo.getGameId());
        fusePackageConfig.setGameSite(packageConfigInfo.getGameSite());
        fusePackageConfig.setCid(String.valueOf(packageConfigInfo.getCid()));
        fusePackageConfig.setFormId(String.valueOf(packageConfigInfo.getFormId()));
        fusePackageConfig.setFormGroundId(String.valueOf(packageConfigInfo.getFormGroupId()));
        fusePackageConfig.setAid(String.valueOf(packageConfigInfo.getAid()));
        return fusePackageConfig;
    }

    /**
     * Drives the update download from connectivity broadcasts; broadcasts before mActivity is set
     * are ignored.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity == null) return;
            boolean connected = DeviceInfoUtils.isNetworkConnected(context);
            // On reconnect, a job that exists and is not flagged as started is started; this also
            // covers a job created by showDownApkDialog that the user never started from the bar.
            if (connected) {
                if (mDownloadJob != null && !isDownJobStart) {
                    isDownJobStart = true;
                    mDownloadJob.start();
                }
            } else {
                // On disconnect the job is paused, the flag cleared so the next reconnect restarts
                // it, and the bar shows a network message in place of the speed.
                if (mDownloadJob != null) {
                    mDownloadJob.pause();
                    isDownJobStart = false;
                    mDownSeekBar.setSpeed("网络已断开，请联网重试");
                }
            }
        }
    }

}
