/*
 * Core SDK version constants and a separate server-report version.
 */
package cn.evtelix.gamesdk.base;

/**
 * 描述：core版本
 */
public class CoreVersion {

    public static final String HL_VERSION_NAME = "3.0.0.221012";

    /**
     * The version name's digits without the dots: 3.0.0.221012 gives 300221012.
     */
    public static final int HL_VERSION_CODE = 300221012;

    /**
     * 服务器上报使用的版本
     */
    public static final String  SERVER_VERSION = "1.0.0";
}
