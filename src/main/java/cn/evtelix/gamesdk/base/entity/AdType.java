/*
 * Ad kinds paired with integer codes; REWARD_VIDEO, code 1, is the only kind.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：广告类型，与广告配置接口的adType一致
 */
public enum AdType {
    REWARD_VIDEO(1);

    private final int type;

    AdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
