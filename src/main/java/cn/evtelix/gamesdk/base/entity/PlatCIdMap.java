/*
 * Integer platform IDs, grouped by the inline headings into general, SDK channel and landing-page
 * channels. No two values in this class are the same, but Evtelix's 1 equals PlatformIdMap.TYPE.
 */
package cn.evtelix.gamesdk.base.entity;

//平台标识
public class PlatCIdMap {
    public static final int Evtelix = 1;
    public static final int BiliBili = 241;
    public static final int UC = 244;
    //--------------sdk 渠道---------------
    public static final int Huawei = 234;
    public static final int Oppo = 237;
    public static final int Vivo = 238;
    public static final int YYB = 245;
    public static final int MI = 246;
    public static final int M4399 = 243;
    public static final int SWHT = 249;
    /**
     * T1 and Dy are the highest values here, 297 and 307, and sit outside the 234 to 249 band of
     * the other SDK channels.
     */
    public static final int T1 = 297;
    public static final int Dy = 307; //抖音
    //----------------落地页渠道------------------
    public static final int ZhangGun = 281;
    public static final int X7 = 282;
    public static final int Qucik = 287;
    public static final int OppoAd = 288;
}
