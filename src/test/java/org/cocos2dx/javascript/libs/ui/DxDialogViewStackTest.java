package org.cocos2dx.javascript.libs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DxDialogViewStackTest {

    public static class First extends ViewController {
        String heard;

        @Override
        public View oncreatView(Context context) {
            return new View(context);
        }

        @Override
        protected void onViewResult(int requestCode, int resultCode, Bundle bundle) {
            heard = requestCode + "/" + resultCode + "/" + bundle.getString("pick");
        }
    }

    public static class Second extends First {
    }

    public static class Third extends First {
    }

    @Test
    public void pagesOpenReturnResultsAndCloseThroughTheStack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DxDialog dialog = new DxDialog(activity, First.class) {
        };
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ViewManager manager = dialog.getViewManager();
        First first = (First) manager.getLastViewFrame();
        assertSame(first.getView(), dialog.getRootLayout().getChildAt(0));

        first.startViewForResult(Second.class, 7);
        ViewController second = manager.getLastViewFrame();
        assertTrue(second instanceof Second);
        assertSame(second.getView(), dialog.getRootLayout().getChildAt(0));
        assertEquals(1, dialog.getRootLayout().getChildCount());
        assertSame(manager.getOpenEnterAnimation(), second.getView().getAnimation());

        second.startView(Third.class);
        assertEquals(3, manager.getStackCount());
        pressBack(dialog);
        assertEquals(2, manager.getStackCount());
        assertSame(second.getView(), dialog.getRootLayout().getChildAt(0));

        Bundle bundle = new Bundle();
        bundle.putString("pick", "b");
        second.setResult(3, bundle);
        second.finish();
        assertEquals("7/3/b", first.heard);
        assertSame(first.getView(), dialog.getRootLayout().getChildAt(0));

        pressBack(dialog);
        assertEquals(0, manager.getStackCount());
        assertFalse(dialog.isShowing());
    }

    private static void pressBack(DxDialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
