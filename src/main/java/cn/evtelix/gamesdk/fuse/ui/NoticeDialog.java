/*
 * A dialog with a title, a scrollable HTML body and one button whose text and click action the
 * caller sets. Layout and view ids are resolved by resource name at runtime through ResUtils.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.evtelix.support.ResUtils;

/**
 * 描述：公告弹窗
 */
public class NoticeDialog extends Dialog {

    private final TextView title;
    private final TextView content;
    private final TextView left;

    public NoticeDialog(Context context) {
        super(context);
        // Must come before setContentView, since requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own shape show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps don't close it, but the back key still can because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        setContentView(ResUtils.getResId(context, "hl_dialog_notice", "layout"));
        title = findViewById(ResUtils.getResId(context, "hl_notice_title", "id"));
        content = findViewById(ResUtils.getResId(context, "hl_notice_content", "id"));
        left = findViewById(ResUtils.getResId(context, "hl_notice_left", "id"));
        // Lets the body scroll when the text is taller than the view.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setDialogTitle(String text) {
        title.setText(text);
    }

    public void setDialogContent(String text) {
        // The text is parsed as HTML, so its tags are rendered as formatting rather than shown.
        content.setText(Html.fromHtml(text));
    }

    public void setLeftClickText(String text) {
        left.setText(text);
    }

    /**
     * The listener is attached as is, so dismissing the dialog is up to it.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }
}
