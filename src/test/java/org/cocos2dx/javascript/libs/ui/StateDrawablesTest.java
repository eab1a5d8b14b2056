package org.cocos2dx.javascript.libs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.cocos2dx.javascript.libs.utils.DrawableUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class StateDrawablesTest {

    static class Panel extends BaseLview {
        Panel(Context context) {
            super(context);
        }
    }

    @Test
    public void pressedFocusedAndNormalStatesAtDipSizes() {
        Panel panel = new Panel(RuntimeEnvironment.getApplication());
        int radius = panel.dip2px(4);
        assertEquals(8, radius);
        GradientDrawable pressed = DrawableUtil.generateDrable(0xff1565c0, radius);
        GradientDrawable normal = DrawableUtil.generateDrable(0xffeeeeee, radius);
        assertEquals(8f, normal.getCornerRadius(), 0f);

        StateListDrawable selector = DrawableUtil.generateSeletor(pressed, normal);
        selector.setState(new int[]{android.R.attr.state_pressed});
        assertSame(pressed, selector.getCurrent());
        selector.setState(new int[]{android.R.attr.state_focused});
        assertSame(pressed, selector.getCurrent());
        selector.setState(new int[]{});
        assertSame(normal, selector.getCurrent());

        StateView button = new StateView(panel.getContext());
        button.setViewStates(normal, pressed);
        panel.addView(button, new LinearLayout.LayoutParams(panel.dip2px(96), panel.dip2px(40)));
        panel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
        assertEquals(192, button.getWidth());
        assertEquals(80, button.getHeight());

        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        assertSame(pressed, button.getBackground());
        touch(button, MotionEvent.ACTION_MOVE, 300, 10);
        assertSame(normal, button.getBackground());
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertSame(normal, button.getBackground());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
