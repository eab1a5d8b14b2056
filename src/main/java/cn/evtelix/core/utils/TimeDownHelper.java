/*
 * One static countdown shared by every page. start replaces any running timer, and resetCallback
 * moves the ticks to a new page without restarting. cancel stops the timer without sending a final
 * 0.
 */
package cn.evtelix.core.utils;

import android.os.CountDownTimer;

/**
 * 验证码倒计时，各页面共用一个60秒的倒计时，剩余秒数回调给当前页面，0表示结束
 */
public class TimeDownHelper {
    private static final int TOTAL_SECONDS = 60;
    private static CountDownTimer timer;
    private static TimeCallback callback;

    public static boolean isRunning() {
        return timer != null;
    }

    /**
     * 需在有Looper的线程（主线程）调用
     */
    public static void start(TimeCallback timeCallback) {
        cancel();
        callback = timeCallback;
        timer = new CountDownTimer(TOTAL_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so the first tick reads 60 and a remaining 400 ms reads 1 rather than
                // 0.
                notifyTime((int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                // Cleared before notifying, so isRunning is already false inside the 0 callback.
                timer = null;
                notifyTime(0);
            }
        };
        timer.start();
    }

    public static void resetCallback(TimeCallback timeCallback) {
        callback = timeCallback;
    }

    public static void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static void notifyTime(int time) {
        if (callback != null) {
            callback.onTime(time);
        }
    }

    public interface TimeCallback {
        void onTime(int time);
    }
}
