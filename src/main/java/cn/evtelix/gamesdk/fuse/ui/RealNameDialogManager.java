/*
 * Keeps one static RealNameDialog. A new one is built unless the previous one is still showing, in
 * which case the old dialog is returned with its original activity, pos and userId.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Activity;

/**
 * 描述：实名认证弹窗，正在显示时复用同一个
 */
public class RealNameDialogManager {

    private static RealNameDialog realNameDialog;

    public static RealNameDialog getRealNameDialog(Activity activity, int pos, String userId) {
        if (realNameDialog == null || !realNameDialog.isShowing()) {
            realNameDialog = new RealNameDialog(activity, pos, userId);
        }
        return realNameDialog;
    }
}
