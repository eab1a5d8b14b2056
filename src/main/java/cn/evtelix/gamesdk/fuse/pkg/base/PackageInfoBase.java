/*
 * Template for reading package settings from one source. Subclasses supply each value and a
 * success check, and build copies the values into a PackageConfigInfo only when that check passes.
 */
package cn.evtelix.gamesdk.fuse.pkg.base;

import android.content.Context;

import cn.evtelix.gamesdk.fuse.pkg.model.PackageConfigInfo;

public abstract class PackageInfoBase {

    protected Context context;

    public PackageInfoBase(Context context) {
        this.context = context;
    }

    /**
     * Getters run only after isSuccess returns true, so subclasses may rely on their source being
     * loaded. On failure the config comes back unfilled and not marked successful.
     */
    public PackageConfigInfo build() {

        PackageConfigInfo config = new PackageConfigInfo();
        if (isSuccess()) {
            config.setGameId(getGameId());
            config.setGameSite(getGameSite());
            config.setCid(getCid());
            config.setFormId(getFormId());
            config.setFormGroupId(getFormGroupId());
            config.setMaterialId(getMaterialId());
            config.setAid(getAid());
            config.setSuccess(true);
        }
        return config;
    }

    /**
     * 是否初始化成功
     */
    protected abstract boolean isSuccess();

    protected abstract String getGameId();

    protected abstract String getGameSite();

    protected abstract Integer getCid();

    protected abstract Integer getFormId();

    protected abstract String getAid();

    protected abstract Integer getFormGroupId();

    protected abstract String getMaterialId();

}
