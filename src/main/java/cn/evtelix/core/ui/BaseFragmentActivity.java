/*
 * Base class for the login pages, with static helpers that open an Activity with or without a
 * result.
 */
package cn.evtelix.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * 登录等页面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    public static void start(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, Class<? extends Activity> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }
}
