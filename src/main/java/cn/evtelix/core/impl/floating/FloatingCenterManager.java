package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.evtelix.support.ResUtils;

/**
 * 描述：用户中心悬浮球，挂在当前Activity的内容区上
 */
public class FloatingCenterManager {

    private static FloatingCenterManager instance;

    private final Context context;
    private View floatView;

    private FloatingCenterManager(Context context) {
        this.context = context;
    }

    public static FloatingCenterManager getInstance(Context context) {
        if (instance == null || instance.context != context) {
            if (instance != null) {
                instance.detach();
            }
            instance = new FloatingCenterManager(context);
        }
        return instance;
    }

    /**
     * 只显示悬浮球，不展开用户中心
     */
    public void onlyAttach() {
        if (floatView != null || !(context instanceof Activity)) {
            return;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        ImageView ball = new ImageView(context);
        ball.setImageResource(ResUtils.getResId(context, "hl_icon_hover", "drawable"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        content.addView(ball, params);
        floatView = ball;
    }

    public void detach() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
