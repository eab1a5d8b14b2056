/*
 * Stand-in for the rewarded-video ad networks behind cn.evtelix.gamesdk.base.inter.IAd (ad channels 15
 * and 8 of channel 1, 43 of vivo's channel 238, as PlatAdSdkImpl maps them). Ad services are not
 * rebuilt: this one plays nothing. Like a network's SDK it loads only after initApplication and init;
 * then the viewer, whom a test's call sets with viewer(...), acts on each ad and the stand-in answers
 * through the project's callbacks on the main thread: "click" gives onAdClick, "watch" (to the end)
 * gives onPlayComplete and onAdReward, and every ad ends in onAdClose. With no viewer set the ad is
 * closed at once, unrewarded.
 */
package cn.evtelix.standin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.PackageInfo;
import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;
import cn.evtelix.gamesdk.base.inter.IApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdNetworkStandIn implements IAd, IApplication {

    private static List<String> viewer = Collections.emptyList();

    private final int adId;
    private Application application;
    private Activity activity;

    public AdNetworkStandIn(int adId) {
        this.adId = adId;
    }

    /** What the viewer does with each ad from now on, in order: "click", "watch". */
    public static synchronized void viewer(String... acts) {
        viewer = Arrays.asList(acts);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
    }

    @Override
    public void initApplication(Application application) {
        this.application = application;
    }

    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadVideo(Activity activity, GameAdInfo adInfo, ChannelAdInfo channelAdInfo, final IAdServerLoadCallback callback) {
        final List<String> acts;
        synchronized (AdNetworkStandIn.class) {
            acts = viewer;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (application == null || this.activity == null) {
            main.post(() -> callback.onAdLoadError(-1, "广告通道" + adId + "未初始化"));
            return;
        }
        String position = channelAdInfo != null ? channelAdInfo.getAdPositionId() : adInfo.getPositionId();
        final String positionId = TextUtils.isEmpty(position) ? "" : position;
        final int cid = PackageInfo.getInstance().channelId;
        System.out.println("[AdNetworkStandIn] ad " + adId + " plays " + positionId + ", viewer " + acts);
        main.post(() -> {
            for (String act : acts) {
                if ("click".equals(act)) {
                    callback.onAdClick(positionId, adId, cid);
                } else if ("watch".equals(act)) {
                    callback.onPlayComplete(positionId);
                    callback.onAdReward(positionId, adId, cid);
                }
            }
            callback.onAdClose(positionId);
        });
    }
}
