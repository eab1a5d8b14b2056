/*
 * Holds packaging parameters such as channel, landing page and aid in one lazily created shared
 * instance. Its public fields are read and written without locking. channelId is an Integer that
 * stays null until set, and every String field starts empty.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：打包渠道，aid等特殊参数
 */
public class PackageInfo {

    /**
     * volatile lets the double-checked lock below publish a fully built object across threads.
     */
    private volatile static PackageInfo mInstance = null;

    /**
     * The outer check avoids locking after creation, and the inner check keeps two racing threads
     * from creating two instances.
     */
    public static PackageInfo getInstance() {
        if (mInstance == null) {
            synchronized (PackageInfo.class) {
                if (mInstance == null) {
                    mInstance = new PackageInfo();
                }
            }
        }
        return mInstance;
    }

    /**
     * 渠道号
     */
    public Integer channelId = null;

    /**
     * 落地页id
     */
    public String formId = "";

    /**
     * 落地页组id
     */
    public String formGroundId = "";

    /**
     * 投放标识
     */
    public String aid = "";

    /**
     * 投放素材id
     */
    public String materialId = "";


    /**
     * 官网游戏标识
     */
    public String gameSite = "";

    /**
     * 官网游戏id
     */
    public String gameId = "";


    /**
     * Includes all seven fields; an unset channelId prints as null.
     */
    @Override
    public String toString() {
        return "PackageInfo{" +
                "channelId=" + channelId +
                ", formId='" + formId + '\'' +
                ", formGroundId='" + formGroundId + '\'' +
                ", aid='" + aid + '\'' +
                ", gameSite='" + gameSite + '\'' +
                ", gameId='" + gameId + '\'' +
                ", materialId='" + materialId + '\'' +
                '}';
    }
}
