/*
 * Chooses where the package's game and channel settings come from. Only for the Evtelix and SWHT
 * channel ids does it try the Hume channel string first and then the Walle channel map. Local
 * parameters fill in whenever the config held at the end is not marked successful, and LocalInfo
 * always builds a successful one.
 */
package cn.evtelix.gamesdk.fuse.pkg;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.fuse.pkg.impl.HumeInfo;
import cn.evtelix.gamesdk.fuse.pkg.impl.LocalInfo;
import cn.evtelix.gamesdk.fuse.pkg.impl.WalleInfo;
import cn.evtelix.gamesdk.fuse.pkg.model.PackageConfigInfo;

public class PackageConfigInfoManager {

    public static PackageConfigInfo getPackInfo(Context context) {
        PackageConfigInfo packageConfigInfo = new PackageConfigInfo();
        // The cid is read from local parameters only to decide whether the Hume and Walle sources
        // are tried.
        boolean needTf = ParamsUtils.getCid(context) == PlatCIdMap.Evtelix || ParamsUtils.getCid(context) == PlatCIdMap.SWHT;
        if (needTf) {
            //尝试获取抖音包信息
            packageConfigInfo = (new HumeInfo(context)).build();
            // The Walle source is read only when the Hume result is not successful.
            if (packageConfigInfo.isSuccess()) {
                Logger.i("PackageInfoManager init by hume");
            } else {
                //尝试获取瓦力包
                packageConfigInfo = (new WalleInfo(context)).build();
                if (packageConfigInfo.isSuccess()) {
                    Logger.i("PackageInfoManager init by wallet");
                }
            }
        }else{
            Logger.i("PackageInfoManager needTf false" );
        }
        // A successful Hume or Walle result skips this fallback.
        if (!packageConfigInfo.isSuccess()) {
            Logger.i("PackageInfoManager init by local");
            //取本地默认配置
            packageConfigInfo = (new LocalInfo(context)).build();
        }
        Logger.i("PackageInfoManager init to" + packageConfigInfo);
        return packageConfigInfo;
    }
}
