/*
 * Static helpers that build the SDK's dialogs: downtime, notice, low storage, real-name reminder,
 * re-login, confirm, single-button, privacy consent and a loading spinner. Most factories return a
 * configured dialog without showing it, or null when the context is null, so the caller must
 * null-check and call show(). showConfirmTips, showPrivacyPermissionsDialog and
 * showCircleProgressLoadingDialog show the dialog themselves. The privacy dialog shares two static
 * flags with toastPrivacyState: tapping each link in the text sets its flag, and the agree button
 * reads both flags at click time before it calls the listener.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.ui.circleprogress.CircleProgressLoadingDialog;

public class DialogHelper {

    /**
     * Set to true when the service-terms link (span id 1) is tapped, and read by the privacy
     * dialog's agree button. It is static, so the value starts true and lasts for the life of the
     * process, across every dialog built here.
     */
    private static boolean usageState = true;


    /**
     * Set to true by the privacy-notice link (span id 2); toastPrivacyState reads a false value as
     * the privacy agreement not yet read.
     */
    private static boolean serviceAgreementState = true;


    /** 下线弹窗 */
    public static TipsDialog newDownTimeDialog(Context context, String timeCont, View.OnClickListener onClickListener) {
        // A null context gives null instead of a dialog, and the TipsDialog factories below follow
        // the same rule.
        if (context != null) {
            TipsDialog dialog = new TipsDialog(context, false, false);
            dialog.setTitleText(null);
            dialog.setContentText(timeCont);
            dialog.setLeftText("我知道了");
            dialog.setLeftListener(onClickListener);
            return dialog;
        }
        return null;
    }

    /**
     * 公告弹窗，内容为空时返回 null
     */
    public static NoticeDialog newInitNoticeDialog(Context context, String title, String content, String detailsLink, View.OnClickListener onClickListener) {
        // Unlike the TipsDialog factories, this checks content rather than context, so a null
        // context goes straight to the NoticeDialog constructor.
        if (content != null) {
            NoticeDialog dialog = new NoticeDialog(context);
            dialog.setDialogTitle(title);
            dialog.setDialogContent(content);
            // The label depends only on whether detailsLink is empty, e.g. null or "" gives 我知道了.
            // The link itself is never opened here; that is left to onClickListener.
            if (TextUtils.isEmpty(detailsLink)) {
                dialog.setLeftClickText("我知道了");
            } else {
                dialog.setLeftClickText("查看详情");
            }
            dialog.setLeftClickListener(onClickListener);
            return dialog;
        }
        return null;
    }

    /**
     * 存储空间不足弹窗
     */
    public static TipsDialog newPhoneStorageDialog(Context context, View.OnClickListener onClickListener) {
        if (context != null) {
            TipsDialog dialog = new TipsDialog(context, false, false);
            dialog.setTitleText("注意");
            dialog.setContentText("手机内存不足，请及时清理内存更新到新版本");
            dialog.setLeftText("我知道了");
            dialog.setLeftListener(onClickListener);
            return dialog;
        }
        return null;
    }

    /** 实名认证：提醒弹窗 */
    public static TipsDialog newRealNameTipsDialog(Context context, String cont, View.OnClickListener onClickListener) {
        if (context != null) {
            TipsDialog dialog = new TipsDialog(context, false, false);
            dialog.setTitleText(null);
            dialog.setContentText(cont);
            dialog.setLeftText("休息一下");
            dialog.setLeftListener(onClickListener);
            return dialog;
        }
        return null;
    }

    /** 实名认证：重新登录弹窗 */
    public static TipsDialog newReLoginDialog(Context context, String cont, View.OnClickListener onClickListener) {
        if (context != null) {
            TipsDialog dialog = new TipsDialog(context, false, false);
            dialog.setTitleText(null);
            dialog.setContentText(cont);
            dialog.setLeftText("重新登录");
            dialog.setLeftListener(onClickListener);
            return dialog;
        }
        return null;
    }

    /**
     * 确认弹窗：右侧按钮执行操作，左侧取消关闭
     */
    public static TipsDialog newTipsDialog(Context context, String cont, String confirmText, View.OnClickListener onClickListener) {
        if (context != null) {
            // Every factory here that sets a right button passes true as the third constructor
            // argument, and the single-button ones pass false.
            final TipsDialog dialog = new TipsDialog(context, false, true);
            dialog.setTitleText(null);
            dialog.setContentText(cont);
            dialog.setLeftText("取消");
            dialog.setRightText(confirmText);
            // The cancel button only dismisses the dialog, and the caller's listener is bound to
            // the right button alone. Nothing here dismisses the dialog on a right click.
            dialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightListener(onClickListener);
            return dialog;
        }
        return null;
    }

    /** 单按钮提示弹窗 */
    public static TipsDialog newOneBtnTipsDialog(Context context, String cont, String btnText, View.OnClickListener onClickListener) {
        if (context != null) {
            TipsDialog dialog = new TipsDialog(context, false, false);
            dialog.setTitleText(null);
            dialog.setContentText(cont);
            dialog.setLeftText(btnText);
            dialog.setLeftListener(onClickListener);
            return dialog;
        }
        return null;
    }

    /**
     * 带剩余内容的提示弹窗
     */
    public static TipsDialog residueTipsDialog(Context context, String cont, String remainCont, View.OnClickListener onClickListener){
        if (context != null) {
            TipsDialog dialog = new TipsDialog(context, false, false);
            dialog.setRemainContent(remainCont);
            dialog.setTitleText(null);
            dialog.setContentText(cont);
            dialog.setLeftText("好的");
            dialog.setLeftListener(onClickListener);
            return dialog;
        }
        return null;
    }

    /**
     * Receives the dialog itself, so the receiver can dismiss it after it acts.
     */
    public interface OnConfirmListener {

        void onConfirm(DialogInterface dialog);
    }

    public static void showConfirmTips(final Context context, String msg,
                                       final OnConfirmListener onConfirmListener) {
        if (context != null) {
            // The 去设置 button only forwards to onConfirmListener and does not dismiss. The close
            // control dismisses without calling the listener.
            final TipsDialog tipsDialog = new TipsDialog(context, true, false);

            tipsDialog.setTitleText("温馨提示");
            tipsDialog.setContentText(msg);
            tipsDialog.setLeftText("去设置");
            tipsDialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onConfirmListener != null) {
                        onConfirmListener.onConfirm(tipsDialog);
                    }
                }
            });
            tipsDialog.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                }
            });
            if (!tipsDialog.isShowing()) {
                tipsDialog.show();
            }
        }
    }

    /**
     * Called with the dialog once the agree button passes toastPrivacyState; the dialog is not
     * dismissed here, so the receiver must close it.
     */
    public interface OnPrivacyListener {

        void onAgree(DialogInterface dialog);
    }

    public static void showPrivacyPermissionsDialog(final Context context, final String serviceAgreementUrl, final String privacyNoticeUrl,
                                                    final OnPrivacyListener onPrivacyListener) {
        if (context != null) {
            final TipsDialog tipsDialog = new TipsDialog(context, false, true);
            tipsDialog.setTitleText("温馨提示");
            // The flags are read when the button is clicked, not when the dialog is built, so link
            // taps made while the dialog is open count.
            tipsDialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastPrivacyState(DialogHelper.usageState, DialogHelper.serviceAgreementState, context, onPrivacyListener, tipsDialog);
                }
            });

            // TextHelper.getLinkSpan turns the bracketed titles into blue clickable spans. The
            // branches below treat id 1 as the service terms and id 2 as the privacy notice.
            tipsDialog.setContentText(TextHelper.getLinkSpan(Color.BLUE, "欢迎您使用我们提供的游戏！我们非常重视您的个人信息保护，在您进入游戏前，请您阅读并同意我们的[《服务条款》][《隐私协议》]，同意后才可进入游戏！",
                    new WpClickSpan.OnSpanClickListener() {
                        @Override
                        public void onClick(View widget, int id) {
                            Logger.e(id + "");
                            if (id == 1) {
                                usageState = true;
                                Logger.e("点击了服务条款");
                                // The flag is set before the URL check, so an empty link still
                                // counts as read; only opening the page is skipped, and an error
                                // is logged.
                                if (!TextUtils.isEmpty(serviceAgreementUrl)) {
                                    EvtelixWebWithOutX5Activity.start(context, serviceAgreementUrl, true);
                                } else {
                                    Logcat.e("跳转失败，游戏服务条款链接为空");
                                }
                            } else if (id == 2) {
                                serviceAgreementState = true;
                                Logger.e("点击了隐私协议");
                                if (!TextUtils.isEmpty(privacyNoticeUrl)) {
                                    EvtelixWebWithOutX5Activity.start(context, privacyNoticeUrl, true);
                                } else {
                                    Logcat.e("跳转失败，游戏服务隐私链接为空");
                                }
                            }
                        }
                    }));
            tipsDialog.setRightText("同意");
            tipsDialog.setLeftText("拒绝");
            // Reject dismisses the dialog, shows the 3s toast, and then posts a task on the main
            // looper. After 3000 ms that task ends the whole process with System.exit(0).
            tipsDialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                    Toast.makeText(context, "即将在3s后退游戏", Toast.LENGTH_LONG).show();
                    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 3000);
                }
            });
            if (!tipsDialog.isShowing()) {
                tipsDialog.show();
            }
        }
    }

    /**
     * The parameters shadow the static flags and hold the values passed in at click time. The
     * checks run in order, so both unread gives the combined message; e.g. usageState false with
     * serviceAgreementState true names only 服务条款. Only when both are true does the listener get
     * the dialog, and with a null listener the click then does nothing.
     */
    private static void toastPrivacyState(boolean usageState, boolean serviceAgreementState, Context context, OnPrivacyListener onPrivacyListener, DialogInterface dialogInterface) {
        //服务条款和隐私协议都没阅读
        if (!usageState && !serviceAgreementState) {
            Toast.makeText(context, "请先阅读《服务条款》《隐私协议》", Toast.LENGTH_SHORT).show();
        // 只要服务条款没阅读
        } else if (!usageState) {
            Toast.makeText(context, "请先阅读《服务条款》", Toast.LENGTH_SHORT).show();
         // 只要隐私协议没阅读
        } else if (!serviceAgreementState) {
            Toast.makeText(context, "请先阅读《隐私协议》", Toast.LENGTH_SHORT).show();
        } else {
            if (onPrivacyListener != null) {
                onPrivacyListener.onAgree(dialogInterface);
            }
        }
    }

    /**
     * 可同意确定弹窗
     */
    public static TipsDialog confirmDialog(Context context, String cont,
            View.OnClickListener confirmListener, View.OnClickListener reEnterListener) {
        if (context != null) {
            TipsDialog dialog = new TipsDialog(context, false, true);
            dialog.setTitleText(null);
            dialog.setContentText(cont);
            dialog.setLeftText("重新填写");
            dialog.setRightText("确定");
            // The first listener goes to the right (confirm) button and the second to the left
            // (re-enter) button.
            dialog.setLeftListener(reEnterListener);
            dialog.setRightListener(confirmListener);
            return dialog;
        }
        return null;
    }

    /**
     * 带内容的dialog
     */
    public static CircleProgressLoadingDialog showCircleProgressLoadingDialog(Context context, String msg) {
        // Unlike the factories, this does not check the context, and it shows the dialog before
        // returning it. The caller keeps the returned reference so it can dismiss it.
        CircleProgressLoadingDialog.Builder builder = new CircleProgressLoadingDialog.Builder(context);
        builder.setMessage(msg, 15, new int[]{255, 255, 255, 255});
        // 文字是否在控件内部显示
        builder.hasMessage(true);
        CircleProgressLoadingDialog circleProgressLoadingDialog = builder.build();
        circleProgressLoadingDialog.show();
        return circleProgressLoadingDialog;
    }

}
