/*
 * Reads package settings from the Walle channel map, keyed by HL_ names. Numeric fields parse
 * their entry, or give -1 when it is empty or absent. Text fields return the entry as stored,
 * which is null when the key is missing.
 */
package cn.evtelix.gamesdk.fuse.pkg.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.fuse.pkg.base.PackageInfoBase;
import cn.evtelix.gamesdk.fuse.walle.WalleChannelReader;

import java.util.Map;

public class WalleInfo extends PackageInfoBase {

    Map<String, String> channelInfoMap;

    public WalleInfo(Context context) {
        super(context);
        // May be null or empty; isSuccess checks both before build reads any key.
        this.channelInfoMap = WalleChannelReader.getChannelInfoMap(context);
    }

    @Override
    public String getGameId() {
        return channelInfoMap.get("HL_GID");
    }

    @Override
    public String getGameSite() {
        return channelInfoMap.get("HL_GAME_SITE");
    }

    @Override
    public Integer getCid() {
        return !TextUtils.isEmpty(channelInfoMap.get("HL_CID")) ? Integer.parseInt(channelInfoMap.get("HL_CID")) : -1;
    }

    @Override
    public Integer getFormId() {
        return !TextUtils.isEmpty(channelInfoMap.get("HL_FORM_ID")) ? Integer.parseInt(channelInfoMap.get("HL_FORM_ID")) : -1;
    }

    @Override
    protected String getAid() {
        return channelInfoMap.get("HL_AID");
    }

    @Override
    public Integer getFormGroupId() {
        // For example, an HL_FORM_GID of "7" gives 7, while a missing key gives -1.
        String gid = channelInfoMap.get("HL_FORM_GID");
        return !TextUtils.isEmpty(gid) ? Integer.parseInt(gid) : -1;
    }

    @Override
    public String getMaterialId() {
        return channelInfoMap.get("HL_M_ID");
    }

    @Override
    protected boolean isSuccess() {
        return channelInfoMap != null && !channelInfoMap.isEmpty();
    }
}
