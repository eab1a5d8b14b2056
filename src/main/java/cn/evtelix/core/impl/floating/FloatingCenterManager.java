/*
 * Draws the user-centre floating ball on one Activity's content view and opens the user-centre
 * dialog when the ball is tapped. The single instance is tied to one context. Asking with a
 * different context removes the old ball and builds a new instance, so the ball lives on one
 * Activity at a time. onlyAttach adds the ball once and detach removes it. The dialog offers phone
 * binding through LoginActivity and account switching through logout.
 */
package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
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
        // Contexts are compared by identity, so the same Activity always gets the same instance
        // and ball.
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
        // Returns early if the ball is already shown, so repeated onResume calls are harmless. It
        // also returns for a non-Activity context, which has no content view.
        if (floatView != null || !(context instanceof Activity)) {
            return;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        ImageView ball = new ImageView(context);
        ball.setId(ResUtils.getResId(context, "hl_float_ball", "id"));
        ball.setImageResource(ResUtils.getResId(context, "hl_icon_hover", "drawable"));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCenter();
            }
        });
        // Pinned to the left edge and centred vertically.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        content.addView(ball, params);
        floatView = ball;
    }

    public void detach() {
        // The parent check skips removal when the ball was never added or is already gone.
        // floatView is cleared either way, so onlyAttach can add the ball again.
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    /**
     * 用户中心：当前账号；绑定或解绑手机（按当前账号是否已绑定）；未隐藏切换账号时，切换即登出，结果经 reLoginOnFinish 回调给接入方
     */
    private void showCenter() {
        // The cast holds because this runs only from the ball's click listener, and onlyAttach
        // creates that listener only for an Activity context.
        final Activity activity = (Activity) context;
        final Dialog center = new Dialog(activity);
        center.requestWindowFeature(Window.FEATURE_NO_TITLE);
        center.setContentView(ResUtils.getResId(context, "hl_float_center", "layout"));
        TextView account = center.findViewById(ResUtils.getResId(context, "hl_float_account", "id"));
        account.setText(BackLoginInfo.getInstance().account);
        // Read when the dialog opens, so a bind change made while it is open is not shown.
        final boolean bound = BackLoginInfo.getInstance().isBind == 1;
        TextView bindPhone = center.findViewById(ResUtils.getResId(context, "hl_float_bind_phone", "id"));
        bindPhone.setText(ResUtils.getResId(context, bound ? "hl_float_unbind_phone" : "hl_float_bind_phone", "string"));
        bindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center.dismiss();
                LoginActivity.start(activity, false, bound ? LoginActivity.TYPE_UNBIND_PHONE : LoginActivity.TYPE_BIND_PHONE);
            }
        });
        View switchAccount = center.findViewById(ResUtils.getResId(context, "hl_float_switch_account", "id"));
        // When hidden, the switch view gets no listener, so account switching can't be reached
        // from here.
        if (EvtelixCoreSdk.getInstance().hideCenterSwitchAccount) {
            switchAccount.setVisibility(View.GONE);
        } else {
            switchAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    center.dismiss();
                    // The one-argument logout ends in reLoginOnFinish.
                    EvtelixSdkImplCallback.logout(activity);
                }
            });
        }
        center.show();
    }
}
