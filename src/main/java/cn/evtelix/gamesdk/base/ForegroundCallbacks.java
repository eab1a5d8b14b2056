/*
 * Counts the started activities of one Application and reports app-wide foreground and background
 * switches to the registered listeners. get registers the instance as lifecycle callbacks. Only
 * the start and stop events change the count.
 */
package cn.evtelix.gamesdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述：应用前后台切换监听。第一个Activity可见时回调前台，最后一个Activity不可见时回调后台（带上该Activity的类名）
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground(Activity activity);

        void onBecameBackground(String activityName);
    }

    private static ForegroundCallbacks instance;

    private Application application;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Activities started and not yet stopped. Only the moves from 0 to 1 and from 1 to 0 notify
     * listeners.
     */
    private int startedCount;

    /**
     * Passing a different Application builds and registers a fresh instance, with no listeners and
     * a zero count, in place of the one returned before.
     */
    public static ForegroundCallbacks get(Application application) {
        if (instance == null || instance.application != application) {
            instance = new ForegroundCallbacks();
            instance.application = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old value. If A starts and then B starts before A stops, only
        // A's start reports foreground.
        if (startedCount++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The positive check keeps the count from going below zero when a stop arrives for an
        // activity whose start was never counted.
        if (startedCount > 0 && --startedCount == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground(activity.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
