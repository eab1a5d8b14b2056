/*
 * Lifecycle hooks a channel SDK implements. Each method matches the Activity callback of the same
 * name, with the Activity added as the first parameter. onActivityResult and
 * onRequestPermissionsResult also take the request codes and results.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 描述：渠道SDK需要的Activity生命周期
 */
public interface IActivityCycle {

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onReStart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
