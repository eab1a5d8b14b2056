/*
 * A ClickableSpan that carries a fixed number, colour and listener; TextHelper numbers these
 * spans, and the listener receives the number of the one tapped.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 描述：带编号的可点击文字，点击时回调编号
 */
public class WpClickSpan extends ClickableSpan {

    public interface OnSpanClickListener {
        void onClick(View widget, int id);
    }

    private final int id;
    private final int color;
    private final OnSpanClickListener listener;

    public WpClickSpan(int id, int color, OnSpanClickListener listener) {
        this.id = id;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes taps do nothing.
        if (listener != null) {
            listener.onClick(widget, id);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // Draws the link in the given colour without an underline, replacing the default link
        // style.
        ds.setUnderlineText(false);
    }
}
