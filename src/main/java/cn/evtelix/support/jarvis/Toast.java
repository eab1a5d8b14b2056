/*
 * Shows a short toast from any thread. Off the main thread it posts itself to the main looper and
 * runs again there; a null context or an empty message does nothing.
 */
package cn.evtelix.support.jarvis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 短提示，任何线程都可调用
 */
public class Toast {

    public static void toastInfo(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Using the application context stops the toast from holding on to an Activity.
            android.widget.Toast.makeText(context.getApplicationContext(), msg, android.widget.Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toastInfo(context, msg);
                }
            });
        }
    }
}
