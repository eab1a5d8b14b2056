/*
 * Supplies package settings straight from the locally configured parameters, with each getter
 * delegating to the matching ParamsUtils read. It is the last fallback in package config
 * selection.
 */
package cn.evtelix.gamesdk.fuse.pkg.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.fuse.pkg.base.PackageInfoBase;

public class LocalInfo extends PackageInfoBase {

    public LocalInfo(Context context) {
        super(context);
    }

    @Override
    protected String getGameId() {
        return ParamsUtils.getGid(context);
    }

    @Override
    protected String getGameSite() {
        return ParamsUtils.getGameSite(context);
    }

    @Override
    protected Integer getCid() {
        return ParamsUtils.getCid(context);
    }

    @Override
    protected Integer getFormId() {
        return ParamsUtils.getFromId(context);
    }

    @Override
    protected String getAid() {
        return ParamsUtils.getAid(context);
    }

    @Override
    protected Integer getFormGroupId() {
        return ParamsUtils.getFromGroupId(context);
    }

    @Override
    protected String getMaterialId() {
        return ParamsUtils.getMaterialId(context);
    }

    @Override
    protected boolean isSuccess() {
        // Always true, so build fills every field and marks the config successful.
        return true;
    }
}
