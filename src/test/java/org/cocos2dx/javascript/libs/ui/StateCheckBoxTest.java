package org.cocos2dx.javascript.libs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateCheckBoxTest {

    @Test
    public void tapTogglesImageAndTellsListener() {
        StateCheckBox box = new StateCheckBox(RuntimeEnvironment.getApplication());
        ColorDrawable normal = new ColorDrawable(0xff888888);
        ColorDrawable selected = new ColorDrawable(0xff2e7d32);
        box.setViewStates(normal, selected, new RelativeLayout.LayoutParams(20, 20));
        List<Boolean> heard = new ArrayList<>();
        box.setOnCheckedChangeListener((view, isChecked) -> heard.add(isChecked));
        ImageView image = (ImageView) box.getChildAt(0);

        tap(box);
        assertSame(selected, image.getDrawable());
        tap(box);
        assertSame(normal, image.getDrawable());
        assertEquals(List.of(true, false), heard);
        tap(box, MotionEvent.ACTION_CANCEL);
        assertSame(normal, image.getDrawable());
        assertEquals(2, heard.size());

        box.setChecked(true);
        assertSame(selected, image.getDrawable());
        assertEquals(2, heard.size());
    }

    private static void tap(StateCheckBox box) {
        tap(box, MotionEvent.ACTION_UP);
    }

    private static void tap(StateCheckBox box, int lastAction) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now, lastAction, 1, 1, 0);
        box.dispatchTouchEvent(down);
        box.dispatchTouchEvent(up);
    }
}
