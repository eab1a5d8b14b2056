/*
 * Finds a named directory in the app's private storage and creates it if absent, reports the free
 * space there, and tests whether an APK file is present and non-empty.
 */
package cn.evtelix.support;

import android.content.Context;

import java.io.File;

public class SDCardUtils {

    /**
     * @return 应用私有目录下的子目录路径（优先外部存储，不可用时用内部存储），不存在时创建
     */
    public static String getPrivatePath(Context context, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), dirName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * @return 该私有目录所在分区的可用字节数
     */
    public static long getFreeSpace(Context context, String dirName) {
        // This goes through getPrivatePath, so asking for free space also creates the directory.
        return new File(getPrivatePath(context, dirName)).getUsableSpace();
    }

    /**
     * 下载中的文件另存为临时文件，完成后才改名，所以存在即完整
     */
    public static boolean isApkFileExists(File apkFile) {
        return apkFile != null && apkFile.isFile() && apkFile.length() > 0;
    }
}
