/*
 * Reads this app's own version code and name from the package manager, using 0 or an empty string
 * when the lookup fails. It also opens the system installer for a downloaded APK file.
 */
package cn.evtelix.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtils {

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        // From API 28 the long version code is read, because the int versionCode field is
        // deprecated there.
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 调起系统安装界面；7.0以上经 FileProvider（authority 为 包名.fileprovider）授权读取
     */
    public static void installPackage(Context context, File apkFile) {
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile)
                : Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returning null lets both version getters fall back to defaults instead of throwing.
            return null;
        }
    }
}
