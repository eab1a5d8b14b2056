/*
 * Field bag for an update notice; Utils.setAppUpdateInfo stores it as JSON in preferences.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：初始化下发的更新信息
 */
public class AppUpdate {

    public int update_id;

    /**
     * 1：需要更新
     */
    public int is_update;

    /**
     * 1：强制更新，2：可选更新
     */
    public int model;

    public String title;

    public String content;

    public String url;
}
