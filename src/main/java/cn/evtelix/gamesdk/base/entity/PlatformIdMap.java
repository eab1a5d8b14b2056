/*
 * Integer platform IDs. Apart from TYPE, which is 1 like PlatCIdMap.Evtelix, none matches a
 * PlatCIdMap value.
 */
package cn.evtelix.gamesdk.base.entity;

//平台标识
public class PlatformIdMap {
    public static final int GDT = 231;
    public static final int TikTok = 232;
    public static final int TYPE = 1;
    public static final int Baidu = 236;
    public static final int UCTF = 289;
    public static final int BaiduSearch = 239;
    public static final int KS = 242;

}
