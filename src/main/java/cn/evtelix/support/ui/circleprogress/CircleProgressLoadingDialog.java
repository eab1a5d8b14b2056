/*
 * Builds a loading dialog in code: a rounded, translucent black panel holding a spinning
 * ProgressBar and, optionally, a line of text below it. Builder collects the text settings, and
 * each build call creates a new dialog. The constructor is private, so build is the only way to
 * get one.
 */
package cn.evtelix.support.ui.circleprogress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 圆形进度加载框，可带一行文字；视图由代码搭建，不依赖布局资源
 */
public class CircleProgressLoadingDialog extends Dialog {

    private CircleProgressLoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private String message;
        /**
         * Defaults of 15 sp white text, used unless setMessage changes them.
         */
        private int textSize = 15;
        private int textColor = Color.WHITE;
        private boolean hasMessage;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param argb 文字颜色 {a, r, g, b}
         */
        public Builder setMessage(String message, int textSize, int[] argb) {
            this.message = message;
            this.textSize = textSize;
            // A null array, or one of any other length, leaves the current color unchanged.
            if (argb != null && argb.length == 4) {
                this.textColor = Color.argb(argb[0], argb[1], argb[2], argb[3]);
            }
            return this;
        }

        public Builder hasMessage(boolean hasMessage) {
            this.hasMessage = hasMessage;
            return this;
        }

        public CircleProgressLoadingDialog build() {
            CircleProgressLoadingDialog dialog = new CircleProgressLoadingDialog(context);
            // 16 dp converted to pixels, for example 32 px at density 2.0. The corner radius and
            // the gap above the text each use half of it.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            // Black at alpha 0xCC, about 80 percent opaque.
            bg.setColor(0xCC000000);
            bg.setCornerRadius(pad / 2f);
            layout.setBackground(bg);
            layout.addView(new ProgressBar(context));
            // The text is added only when hasMessage(true) was called and a non-null message was
            // set.
            if (hasMessage && message != null) {
                TextView tv = new TextView(context);
                tv.setText(message);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tv.setTextColor(textColor);
                tv.setPadding(0, pad / 2, 0, 0);
                layout.addView(tv);
            }
            // This must come before setContentView, or Android throws.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                // Clears the window's default background so only the rounded panel is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // A tap outside does not close the dialog, but the back key still does, since the
            // dialog stays cancelable.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
