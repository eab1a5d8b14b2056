/*
 * Resolves the path of the file that holds saved user sessions and makes sure that file exists.
 * getUserInfoFileBySDCard picks a directory based on the platform level and creates it if it is
 * missing. getUserInfoFilePath then creates an empty file there when none exists and returns the
 * path either way.
 */
package cn.evtelix.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.evtelix.gamesdk.base.utils.Logger;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static final String USER_INFO_DIR = "/Android/data/evtelix";
    public static final String USER_DAT = "USER.DAT";
    public static final String USER_DEV_DAT = "USER_DEV.DAT";
    public static final String USER_TEST_DAT = "USER_TEST.DAT";


    /**
     * Creation failures are only logged or printed, so callers always get the path back and must
     * cope with a file that may not exist.
     */
    public static String getUserInfoFilePath(Context context) {
        String userInfoFileBySDCard = getUserInfoFileBySDCard(context);

        File file = new File(userInfoFileBySDCard);
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    Logcat.e("创建用户文件失败：" + userInfoFileBySDCard);
                } else {
                    Logcat.d("创建用户文件成功：" + userInfoFileBySDCard);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return userInfoFileBySDCard;
    }

    private static String getUserInfoFileBySDCard(Context ctx) {
        File dir = null;
        // From Android 10 the app-specific external files directory is used. Earlier levels use a
        // per-package folder under the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10
            dir = new File(ctx.getExternalFilesDir(null).getAbsolutePath() + "/evtelix");
        } else {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat(USER_INFO_DIR).concat("/").concat(ctx.getPackageName()));
        }
        if (!dir.exists()) {
            boolean isMake = dir.mkdir();
            Logger.i("createUserInfoFile is " + isMake);
            Logger.i("USER_INFO_DIR:" + dir);
        }
        return dir.getAbsolutePath() + "/" + USER_DEV_DAT;
    }
}
