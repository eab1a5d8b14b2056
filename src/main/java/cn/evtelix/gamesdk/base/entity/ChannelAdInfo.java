/*
 * Ad slot settings that are read through getters and can be written only through the nested
 * builder. The builder fills one instance field by field and returns it from build.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：服务端下发的广告位配置
 */
public class ChannelAdInfo {

    private String adPositionId;

    private int adChannel;

    private int adType;

    public String getAdPositionId() {
        return adPositionId;
    }

    public int getAdChannel() {
        return adChannel;
    }

    @Override
    public String toString() {
        return "ChannelAdInfo{" +
                "adPositionId='" + adPositionId + '\'' +
                ", adChannel=" + adChannel +
                ", adType=" + adType +
                '}';
    }

    /**
     * build returns the very object the setters wrote into, so a setter called after build still
     * changes the object already handed out. adType has no getter and appears only in toString.
     */
    public static class GameAdInfoBuilder {
        private final ChannelAdInfo info = new ChannelAdInfo();

        public GameAdInfoBuilder adPositionId(String adPositionId) {
            info.adPositionId = adPositionId;
            return this;
        }

        public GameAdInfoBuilder adChannel(int adChannel) {
            info.adChannel = adChannel;
            return this;
        }

        public GameAdInfoBuilder adType(int adType) {
            info.adType = adType;
            return this;
        }

        public ChannelAdInfo build() {
            return info;
        }
    }
}
