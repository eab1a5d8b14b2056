/*
 * Converts pixels to density-independent pixels and reads screen size in pixels, either the app's
 * display area or the full physical screen.
 */
package cn.evtelix.support;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static int px2dip(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest value: 300 px at density 2.0 gives
        // 150.5, so 150, and 100 px at density 3.0 gives 33.83, so 33.
        return (int) (px / scale + 0.5f);
    }

    /**
     * @return {宽, 高}，单位px
     */
    public static int[] getHeigthAndWeigth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * @return 含状态栏、导航栏的整屏分辨率 "宽x高"
     */
    public static String getResolutionByFullScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the status and navigation bars, unlike the resource metrics used
        // in the method above.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
