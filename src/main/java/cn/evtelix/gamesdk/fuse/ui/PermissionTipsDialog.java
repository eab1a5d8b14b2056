/*
 * Shows a title, an explanation and a permission name before a permission request, and passes
 * cancel and confirm taps to the caller. A dialog can only be made through Builder: its setters
 * fill fields, and show(activity) builds the dialog from them and displays it at once. Each tap
 * hands the dialog instance to the listener.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.evtelix.support.ResUtils;

/**
 * 描述：申请权限前的说明弹窗，取消或确认由调用方决定是否关闭
 */
public class PermissionTipsDialog extends Dialog {

    public interface OnBtnClickListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }

    /**
     * Texts and flags are read from the builder once here, while the listener is looked up from
     * the builder on every tap.
     */
    private PermissionTipsDialog(Context context, final Builder builder) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Not cancelable, so the back key cannot dismiss it.
        setCancelable(false);
        setContentView(ResUtils.getResId(context, "hl_dialog_permission_tips", "layout"));
        ((TextView) findViewById(ResUtils.getResId(context, "hl_permission_title", "id"))).setText(builder.title);
        ((TextView) findViewById(ResUtils.getResId(context, "hl_permission_content", "id"))).setText(builder.content);
        ((TextView) findViewById(ResUtils.getResId(context, "hl_permission_name", "id"))).setText(builder.permission);
        // With no listener set, taps on either button do nothing.
        findViewById(ResUtils.getResId(context, "hl_permission_cancel", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onCancel(PermissionTipsDialog.this);
                }
            }
        });
        findViewById(ResUtils.getResId(context, "hl_permission_confirm", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onConfirm(PermissionTipsDialog.this);
                }
            }
        });
    }

    /**
     * Unset values stay null or false, so canceledOnTouchOutside defaults to false.
     */
    public static class Builder {
        private String title;
        private String content;
        private String permission;
        private boolean canceledOnTouchOutside;
        private OnBtnClickListener listener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder permission(String permission) {
            this.permission = permission;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder onBtnClickListener(OnBtnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The activity becomes the dialog's context, and the returned dialog lets callers dismiss
         * it later.
         */
        public PermissionTipsDialog show(Activity activity) {
            PermissionTipsDialog dialog = new PermissionTipsDialog(activity, this);
            dialog.show();
            return dialog;
        }
    }
}
