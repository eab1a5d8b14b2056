/*
 * Turns a channel id into a fresh IFuse instance for that channel's SDK integration.
 * getPlatformInstance picks a fully qualified class name for each listed id, and getIFuse builds
 * it reflectively through its no-argument constructor. A listed id whose class cannot be loaded or
 * built yields null rather than the default, so callers must handle null. Each call creates a new
 * instance.
 */
package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkEvtelix;

/**
 * <Pre>
 * 类描述： 获取平台实例
 * </Pre>
 */

public class PlatCidGenerator {

    /**
     * Loads the channel's IFuse by class name so only channels packaged into the build resolve;
     * unlisted ids fall back to FuseSdkEvtelix.
     */
    public static IFuse getPlatformInstance(Context context, int cid) {
        IFuse iFuse;
        // The context argument is not used for the choice. The tag passed to getIFuse only labels
        // its log lines.
        switch (cid) {
            case PlatCIdMap.Huawei:
                // Null from getIFuse is passed straight back, so a listed channel never falls
                // through to FuseSdkEvtelix.
                iFuse = getIFuse("cn.evtelix.channel.huawei.FuseSdkHuawei", "huawei");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }
            case PlatCIdMap.MI:
                Logger.i("run xiaomi sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.xiaomi.FuseSdkXiaomi", "xiaomi");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }
            case PlatCIdMap.M4399:
                Logger.i("run 4399 sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.m4399.FuseSdkM4399", "4399");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }

            case PlatCIdMap.YYB:
                Logger.i("run yyb sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.yyb.FuseSdkYyb", "yyb");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }

            // Both ids share one class, so they get the same kind of instance.
            case PlatCIdMap.Oppo:
            case PlatCIdMap.OppoAd:
                Logger.i("run Vivo Oppo now!!");
                iFuse = getIFuse("cn.evtelix.channel.oppo.FuseSdkOppo", "oppo");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }

            case PlatCIdMap.Vivo:
                Logger.i("run Vivo sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.vivo.FuseSdkVivo", "vivo");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }

            case PlatCIdMap.UC:
                Logger.i("run uc sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.uc.FuseSdkUc", "uc");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }

            case PlatCIdMap.BiliBili:
                Logger.i("run bilibili sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.bilibili.FuseSdkBilibili", "bilibili");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }

            case PlatCIdMap.ZhangGun:
                iFuse = getIFuse("cn.evtelix.channel.zhangkun.FuseSdkZK", "zhangkun");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }
            case PlatCIdMap.SWHT:
                iFuse = getIFuse("cn.evtelix.channel.swht.FuseSdkSw", "swht");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }
            case PlatCIdMap.T1:
                iFuse = getIFuse("cn.evtelix.channel.t1.FuseSdkT1", "t1");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }
            case PlatCIdMap.X7:
                iFuse = getIFuse("cn.evtelix.channel.x7.FuseSdkX7", "x7");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }
            case PlatCIdMap.Dy:
                iFuse = getIFuse("cn.evtelix.channel.dy.FuseSdkDy", "dy");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }
            case PlatCIdMap.Qucik:
                iFuse = getIFuse("cn.evtelix.channel.quick.FuseSdkQuick", "quick");
                if (iFuse != null) {
                    return iFuse;
                } else {
                    return null;
                }
            // Reached only for ids with no case. It is built directly rather than by reflection,
            // so this branch never returns null.
            default:
                Logger.i("run evtelix sdk now!!");
                return new FuseSdkEvtelix();
        }
    }

    public static IFuse getIFuse(String className, String tag) {
        try {
            // Class.forName also runs the class's static initializers. An error thrown there is
            // not an Exception, so it passes through these catches.
            Class<?> clazz = Class.forName(className);
            // newInstance needs an accessible no-argument constructor. A private one gives
            // IllegalAccessException and an abstract class gives InstantiationException. A class
            // that is not an IFuse fails the cast with ClassCastException, which is caught as
            // RuntimeException. Each case is logged with the tag and ends in null.
            return (IFuse) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            Logger.e(tag + " getIFuse ClassNotFoundException " + e.getMessage());
        } catch (RuntimeException e) {
            Logger.e(tag + " getIFuse  RuntimeException " + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(tag + " getIFuse IllegalAccessException " + e.getMessage());
        } catch (InstantiationException e) {
            Logger.e(tag + "  getIFuse InstantiationException " + e.getMessage());
        }
        return null;
    }
}
