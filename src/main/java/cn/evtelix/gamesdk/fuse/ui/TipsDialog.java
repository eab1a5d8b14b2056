/*
 * Builds a centered dialog with an optional close icon, a title, a main content text, an optional
 * extra line and one or two action texts, whose views are looked up by name through ResUtils. The
 * constructor flags decide whether the close icon, and the right action with its divider line, are
 * shown. Callers then fill in texts and listeners through the setters. Touching outside does not
 * close it and the back key is consumed, so only on-screen controls or code calling dismiss end
 * it.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evtelix.support.ResUtils;

public class TipsDialog extends Dialog {

    private TextView left;
    private TextView right;
    private TextView content;
    private TextView contentMinute;
    private TextView title;
    private ImageView close;

    public TipsDialog(Context context, Boolean isShowIV, Boolean isShowRight) {
        super(context);
        setCanceledOnTouchOutside(false);
        // Only this constructor makes the window background transparent; the themed one leaves the
        // background to the theme.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must run before initView calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context, isShowIV, isShowRight);

    }

    public TipsDialog(Context context, Boolean isShowIV, Boolean isShowRight, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context, isShowIV, isShowRight);
    }

    private void initView(Context context, boolean isShowIV, boolean isShowRight) {
        View view = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "hl_dialog_tips", "layout"), null);
        setContentView(view);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // The window is sized to its content and centered on screen.
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
        }
        close = view.findViewById(ResUtils.getResId(context, "hl_dialog_close", "id"));
        title = view.findViewById(ResUtils.getResId(context, "hl_dialog_title", "id"));
        content = view.findViewById(ResUtils.getResId(context, "hl_dialog_content", "id"));
        contentMinute = view.findViewById(ResUtils.getResId(context, "hl_dialog_content_minute", "id"));
        left = view.findViewById(ResUtils.getResId(context, "hl_core_dialog_left", "id"));
        View actionLine = view.findViewById(ResUtils.getResId(context, "hl_core_dialog_action_line", "id"));
        right = view.findViewById(ResUtils.getResId(context, "hl_core_dialog_right", "id"));
        if (!isShowIV) {
            close.setVisibility(View.GONE);
        }

        // Hiding the right action also hides the divider line, which leaves a single action.
        if (!isShowRight) {
            right.setVisibility(View.GONE);
            actionLine.setVisibility(View.GONE);
        }
        // The default close action cancels only while the dialog is showing; setOnCloseListener
        // replaces it.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    cancel();
                }
            }
        });
    }

    public void setWebView(String url) {

    }

    public void setLeftText(String text) {
        // The text setters ignore null or empty text and keep whatever the layout already shows.
        if (!TextUtils.isEmpty(text) && left != null) {
            left.setText(text);
        }
    }

    public void setRemainContent(String content) {
        // The extra line is revealed only for non-empty text and rendered as HTML; nothing in this
        // class hides it again.
        if (!TextUtils.isEmpty(content) && contentMinute != null) {
            contentMinute.setVisibility(View.VISIBLE);
            contentMinute.setText(Html.fromHtml(content));
        }
    }

    public void setRightText(String text) {
        if (!TextUtils.isEmpty(text) && right != null) {
            right.setText(text);
        }
    }

    public void setTitleText(String text) {
        if (title == null) {
            return;
        }
        // Unlike the other setters, empty text hides the title instead of being ignored.
        if (!TextUtils.isEmpty(text)) {
            title.setText(text);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }


    public void setContentText(String text) {
        // A String argument picks this overload because String is the more specific type; the text
        // is parsed as HTML and can scroll.
        if (!TextUtils.isEmpty(text) && content != null) {
            content.setText(Html.fromHtml(text));
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }


    public void setContentText(CharSequence text) {
        if (!TextUtils.isEmpty(text) && content != null) {
            // Any other CharSequence is kept as given, and LinkMovementMethod lets its clickable
            // spans respond to taps.
            content.setText(text);
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setLeftListener(View.OnClickListener listener) {
        if (left != null) {
            left.setOnClickListener(listener);
        }
    }

    public void setRightListener(View.OnClickListener listener) {
        if (right != null) {
            right.setOnClickListener(listener);
        }
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        if (close != null) {
            close.setOnClickListener(listener);
        }
    }

    /**
     * 禁止dialog掉系统的back
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed so that they never close the dialog; all other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
