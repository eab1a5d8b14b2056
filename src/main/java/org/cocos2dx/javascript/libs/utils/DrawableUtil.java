/*
 * Builds rounded-rectangle backgrounds and state-based selectors for views in code.
 * StateListDrawable uses the first state set that matches, so both selector builders add the empty
 * default set last as the fallback.
 */
package org.cocos2dx.javascript.libs.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

    /**
     * 生成指定颜色和圆角的矩形
     */
    public static GradientDrawable generateDrable(int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }


    /**
     * 生成指定颜色和各角圆角的矩形
     */
    public static GradientDrawable generateDrableRadii(int color, float[] radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        // radius is read by GradientDrawable as eight values, an x and y radius per corner in the
        // order top-left, top-right, bottom-right, bottom-left.
        gradientDrawable.setCornerRadii(radius);
        return gradientDrawable;
    }

    /**
     * 按下和获得焦点时使用pressed，其余使用normal
     */
    public static StateListDrawable generateSeletor(Drawable pressed, Drawable normal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed is added before focused, so a pressed and focused view matches the pressed entry
        // first.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},pressed);
        stateListDrawable.addState(new int[]{},normal);
        return stateListDrawable;
    }

    /**
     * drawableArry[0]为默认图片，其余与swithArry中的状态一一对应
     */
    public static StateListDrawable generateSeletor(int[] swithArry,Drawable[] drawableArry) {
        // Both arrays must be the same length; index 0 of swithArry is never read because slot 0
        // holds the default drawable.
        if(swithArry.length != drawableArry.length){
            throw new RuntimeException("state size must equals to drawables size");
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        // 状态图片
        if(drawableArry.length > 1){
            // Example: states {0, state_pressed, state_selected} with drawables {n, p, s} give p
            // when pressed, s when selected, otherwise n.
            for(int index = 1; index<swithArry.length;index++){
                stateListDrawable.addState(new int[]{swithArry[index]},drawableArry[index]);
            }
        }
        // 默认图片
        stateListDrawable.addState(new int[]{},drawableArry[0]);
        return stateListDrawable;
    }

}
