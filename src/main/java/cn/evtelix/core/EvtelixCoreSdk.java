/*
 * Entry point of the own-account SDK, reached through a lazily created singleton. init stores the
 * integrator's callback and reports success at once, and sysInitInfo parses the server config into
 * EvtelixSdkImpl.initBean. login, pay and showExitView open the login page, the pay web page and
 * an exit dialog. Results come back through the stored callback, which EvtelixSdkImplCallback and
 * the exit dialog read from this instance, so init must run before any result is expected.
 * onResume shows the floating ball only after a successful login.
 */
package cn.evtelix.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.entity.api.init.InitBean;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.fuse.ui.DialogHelper;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.network.url.HostFuse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 描述：自有账号SDK入口
 */
public class EvtelixCoreSdk {

    private static EvtelixCoreSdk instance;

    /**
     * 用户中心是否隐藏切换账号（云端渠道）
     */
    public boolean hideCenterSwitchAccount = false;

    /**
     * 接入方的回调，登录、支付、退出的结果经它返回
     */
    public EvtelixCallback callback;

    /**
     * Creates the single instance on the first call, and later calls return the same object.
     */
    public static EvtelixCoreSdk getInstance() {
        if (instance == null) {
            synchronized (EvtelixCoreSdk.class) {
                if (instance == null) {
                    instance = new EvtelixCoreSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 自有账号SDK初始化：保存参数和回调，自有账号的配置随聚合初始化通过sysInitInfo下发
     *
     * @param isFuse 由聚合层调用
     */
    public void init(Activity activity, SdkInitInfo sdkInitInfo, EvtelixCallback callback, boolean isFuse) {
        this.callback = callback;
        Logcat.d("EvtelixCoreSdk init, fuse: " + isFuse);
        // Reports code 0 right away; a null callback throws here.
        callback.initOnFinish(0, "初始化成功");
    }

    /**
     * 聚合初始化返回的evtelix配置
     */
    public void sysInitInfo(String sysInfo) {
        // Empty or null config leaves any earlier initBean in place.
        if (TextUtils.isEmpty(sysInfo)) {
            return;
        }
        try {
            EvtelixSdkImpl.initBean = new Gson().fromJson(sysInfo, InitBean.class);
        } catch (JsonSyntaxException e) {
            Logcat.e("sysInitInfo error: " + e.getMessage());
        }
    }

    /**
     * 打开登录页，本地有登录过的账号时自动登录
     */
    public void login(Activity activity) {
        LoginActivity.start(activity, true, LoginActivity.TYPE_CHOOSE);
    }

    /**
     * 支付：打开带订单号的支付页，支付结果由支付页跳转的地址经EvtelixSdkImplCallback.onPayFinish返回
     */
    public void pay(Activity activity, GameChargeInfo chargeInfo) {
        // The pay URL is built from the order id and the fuse pay host path.
        String url = RequestFuse.getPayPageUrl(activity, chargeInfo.getOrderId(), HostFuse.FUSE_PAY + "/cash/v1/pay/page?");
        EvtelixWebWithOutX5Activity.start(activity, url, true, false);
    }

    /**
     * 退出确认框：确认后回调exitOnFinish(0)，取消只关闭
     */
    public void showExitView(Activity activity) {
        // The one-element array lets the click listener reach its own dialog, because the listener
        // is created before newTipsDialog returns.
        final TipsDialog[] dialog = new TipsDialog[1];
        dialog[0] = DialogHelper.newTipsDialog(activity, "确定要退出游戏吗？", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
                // The callback is null when init hasn't run, but the dialog still closes.
                if (callback != null) {
                    callback.exitOnFinish(0, "退出游戏");
                }
            }
        });
        dialog[0].show();
    }

    /**
     * @param showBuoy 是否显示悬浮球，登录后才显示
     */
    public void onResume(Activity activity, boolean showBuoy) {
        // Both the caller's flag and the login state must hold. Repeated calls on the same
        // Activity add no second ball, because onlyAttach returns when one exists.
        if (showBuoy && EvtelixSdkImpl.isLoginSuccess) {
            FloatingCenterManager.getInstance(activity).onlyAttach();
        }
    }

    /**
     * 以下生命周期自有账号SDK无需处理：它不保存这些状态，悬浮球挂在游戏Activity自己的内容视图上，随Activity一起
     */
    public void onStart(Activity activity) {
    }

    public void onReStart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
