package org.cocos2dx.javascript.service.base.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest {

    @Test
    public void showsTheFullScreenBackgroundFromTheAsset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashDialog dialog = new SplashDialog(activity, SplashViewController.class);
        dialog.show();

        assertTrue(dialog.isShowing());
        View splash = dialog.getRootLayout().getChildAt(0);
        assertTrue(splash instanceof SplashView);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().height);
        Bitmap bitmap = ((BitmapDrawable) splash.getBackground()).getBitmap();
        assertEquals(90, bitmap.getWidth());
        assertEquals(160, bitmap.getHeight());
    }
}
