/*
 * Bridge object exposed to a web page so that script can close the hosting web Activity.
 */
package cn.evtelix.core.nat;

import android.webkit.JavascriptInterface;

/**
 * 网页中以 window.evtelix 调用的接口
 */
public class EvtelixJavaScriptImpl {
    private final EvtelixWebWithOutX5Activity activity;

    public EvtelixJavaScriptImpl(EvtelixWebWithOutX5Activity activity) {
        this.activity = activity;
    }

    /**
     * 关闭网页
     */
    @JavascriptInterface
    public void close() {
        // JavascriptInterface calls arrive on a WebView thread rather than the UI thread, so
        // finish is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
