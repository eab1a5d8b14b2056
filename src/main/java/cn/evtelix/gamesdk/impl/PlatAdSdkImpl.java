/*
 * Holds the ad adapters for one channel and sends rewarded-video requests to one of them. The
 * constructor creates adapters for the channel id into adMap and records their order in
 * channelAdIds. initApplication and init pass lifecycle calls on to the adapters, and setAdInfo
 * stores server-supplied ad settings by ad type. loadVideo starts from the channel's first adapter
 * and switches to the one named by the stored reward-video setting, so setAdInfo must run before
 * loadVideo for that switch to happen.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.AdType;
import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatAdSdkImpl {

    /**
     * Adapter per ad channel id. init and loadVideo both skip null entries.
     */
    private HashMap<Integer, IAd> adMap = new HashMap<>();
    /**
     * The constructor writes at most one entry, keyed by its cid. The list order sets the default
     * adapter.
     */
    private HashMap<Integer, List<Integer>> channelAdIds = new HashMap<>();
    /**
     * Keyed by adType from setAdInfo. A later call with the same type replaces the earlier entry.
     */
    private Map<Integer, ChannelAdInfo> adInfoMap = new HashMap<>();

    private int channelId;

    private int adId;

    public int getAdId() {
        return adId;
    }

    /**
     * @param context
     * @param cid     渠道id, 决定加载哪些广告通道
     */
    public PlatAdSdkImpl(Context context, int cid) {
        channelId = cid;
        List<Integer> adList = new ArrayList<>();
        // An id with no case leaves both maps empty, so loadVideo only logs the mapping failure.
        switch (cid) {
            case PlatCIdMap.OppoAd:
            case PlatCIdMap.Oppo:
                // oppo
                adMap.put(44, PlatAdGenerator.getAd(context, 44));
                adList.clear();
                adList.add(44);
                channelAdIds.put(cid, adList);
                break;
            // This channel gets two adapters. 15 is listed first and so is loadVideo's default.
            case PlatCIdMap.Evtelix:
                // evtelix
                adMap.put(15, PlatAdGenerator.getAd(context, 15));
                adMap.put(8, PlatAdGenerator.getAd(context, 8));
                adList.clear();
                adList.add(15);
                adList.add(8);
                channelAdIds.put(cid, adList);
                break;
            case PlatCIdMap.Vivo:
                // vivo
                adMap.put(43, PlatAdGenerator.getAd(context, 43));
                adList.clear();
                adList.add(43);
                channelAdIds.put(cid, adList);
                break;
            case PlatCIdMap.Huawei:
                // huawei
                adMap.put(39, PlatAdGenerator.getAd(context, 39));
                adList.clear();
                adList.add(39);
                channelAdIds.put(cid, adList);
                break;
            case PlatCIdMap.MI:
                // xiaomi
                adMap.put(41, PlatAdGenerator.getAd(context, 41));
                adList.clear();
                adList.add(41);
                channelAdIds.put(cid, adList);
                break;
            case PlatCIdMap.UC:
                // uc
                adMap.put(40, PlatAdGenerator.getAd(context, 40));
                adList.clear();
                adList.add(40);
                channelAdIds.put(cid, adList);
                break;
            case PlatCIdMap.M4399:
                // 4399
                adMap.put(42, PlatAdGenerator.getAd(context, 42));
                adList.clear();
                adList.add(42);
                channelAdIds.put(cid, adList);
                break;
        }
    }

    public void initApplication(Application application) {
        for (IAd adAdapter : adMap.values()) {
            // Only adapters that also implement IApplication receive the Application. Others are
            // skipped.
            if (adAdapter instanceof IApplication) {
                Logger.i("initApplication by ad");
                ((IApplication) adAdapter).initApplication(application);
            }
        }
    }

    public void init(Activity activity) {
        for (IAd adAdapter : adMap.values()) {
            if (adAdapter != null) {
                Logger.i("initApplication by ad");
                adAdapter.init(activity);
            }
        }
    }

    public void loadVideo(Activity activity, GameAdInfo adInfo, IAdServerLoadCallback callback) {
        List<Integer> idList = channelAdIds.get(channelId);  //当前渠道对应的广告通道集合

        if (idList != null && !idList.isEmpty()) {
            Logger.e("adMap: " + adMap.toString());

            // The first id gives the default adapter. If it is missing, nothing loads, even when
            // the server setting names another adapter.
            IAd iAd = adMap.get(idList.get(0));  //取当前渠道集合中的第一个
            if (iAd != null) {
                //从云控中获取的广告信息
                ChannelAdInfo channelAdInfo = adInfoMap.get(AdType.REWARD_VIDEO.getType());
                if (channelAdInfo != null) {
                    int adChannel = channelAdInfo.getAdChannel();
                    if (adMap.get(adChannel) != null) {
                        iAd = adMap.get(adChannel);
                        Logger.i("loadVideo platform: " + adChannel);
                    }
                } else {
                    Logger.i("loadVideo platform: " + idList.get(0));
                }

                //视频广告信息
                if (adInfo == null) {
                    Logger.e("no ad config by server");
                    adInfo = new GameAdInfo.GameAdInfoBuilder().build();
                }
                iAd.loadVideo(activity, adInfo, channelAdInfo, callback);
            } else {
                Logger.e("广告模块未初始化或当前渠道尚未支持广告加载");
            }
        } else {
            Logger.e("当前渠道映射失败");
        }
    }

    public void setAdInfo(JSONObject object) {
        if (object == null) {
            return;
        }

        // A non-numeric channelId or adType makes getInt throw. The catch logs it and nothing is
        // stored.
        try {
            String adPositionId = "";
            if (JsonUtils.hasJsonKey(object, "adPositionId")) {
                adPositionId = object.getString("adPositionId");
            }
            int adChannel = -1;
            if (JsonUtils.hasJsonKey(object, "channelId")) {
                adChannel = object.getInt("channelId");
            }
            int adType = -1;
            if (JsonUtils.hasJsonKey(object, "adType")) {
                adType = object.getInt("adType");
            }

            // All three values must be present. The -1 and empty defaults mark missing keys, so an
            // incomplete object leaves adInfoMap unchanged.
            if (adType == -1 || adChannel == -1 || TextUtils.isEmpty(adPositionId)) {
                return;
            }

            adInfoMap.put(adType, new ChannelAdInfo.GameAdInfoBuilder()
                    .adPositionId(adPositionId)
                    .adChannel(adChannel)
                    .adType(adType)
                    .build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
