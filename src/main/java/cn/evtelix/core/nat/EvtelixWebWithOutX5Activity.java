/*
 * Shows a web page in a plain Android WebView, inside an activity that callers open through the
 * static start overloads. Those overloads pack the URL and display flags into intent extras, which
 * onCreate reads back. From the isFull flag and the current orientation, onCreate picks either a
 * dialog-sized or a full-screen theme and window size, wires the header, close and bottom buttons,
 * then builds the WebView. The WebViewClient watches navigations for type=1 or type=2 with
 * state=1/state=2 in the URL, reports a pay result through EvtelixSdkImplCallback.onPayFinish and
 * closes; it hands tel, weixin and alipays links to other apps. Navigation sets specialUrl and
 * lastLoadUrl, which decide how far the back key rewinds history, and the two upload callback
 * fields carry a pending file pick over to onActivityResult.
 */
package cn.evtelix.core.nat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.device.DeviceInfoUtils;
import cn.evtelix.support.jarvis.Toast;
import cn.evtelix.support.ui.circleprogress.CircleProgressLoadingDialog;

public class EvtelixWebWithOutX5Activity extends Activity {
    private WebView webView;
    /**
     * Taken from the "payInfo" extra when the caller passed one, and null otherwise.
     */
    private Bundle mPayInfo;
    /**
     * Shown in onCreate before anything loads; dismissed when progress reaches 100 or in
     * onDestroy, whichever comes first.
     */
    private CircleProgressLoadingDialog loadingDialog;
    /**
     * Holds the single-Uri callback between openFileChooserImpl and onActivityResult; it is
     * cleared after one delivery, so a later result with the same request code returns early.
     */
    public  ValueCallback<Uri> mUploadMessage;
    /**
     * Array form stored by onShowFileChooser; onActivityResult answers it with a one-element or
     * empty array and then clears it.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Filled only when the launching intent carries an "extend" extra; none of the start overloads
     * here put one.
     */
    public String extend;

    /**
     * Request codes given to startActivityForResult; onActivityResult matches them to decide which
     * pending callback gets the picked file.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private String url;
    private boolean isShowHead;
    private Button btnBack;
    private TextView titleView;
    private RelativeLayout rlHead;

    /**
     * Becomes true whenever an "isWebPay" extra is present, whatever its value.
     */
    private boolean isWebPay;
    /**
     * Last tel, weixin or alipays URL handed to another app by startActivity; doFinish checks it
     * for a weixin prefix.
     */
    private String specialUrl;
    /**
     * Most recent URL that shouldOverrideUrlLoading let past its three pay-result checks; doFinish
     * compares it with specialUrl and tests it for final-page markers.
     */
    private String lastLoadUrl;
    private boolean showBtn;

    /**
     * Defaults: no header, no bottom button, full screen regardless of orientation.
     */
    public static void start(Context context, String url) {
        start(context, url, null,false,false,true);
    }

    /**
     * No bottom button and not forced full screen, so a portrait launch gets the dialog window.
     */
    public static void start(Context context, String url, boolean isShowHead) {
        start(context, url, null,isShowHead,false,false);
    }

    public static void start(Context context, String url, boolean isShowHead,boolean showBtn) {
        start(context, url, null,isShowHead,showBtn,false);
    }

    /**
     * Every option travels as an intent extra; payInfo is added only when non-null, so in that
     * case onCreate's hasExtra check leaves mPayInfo null.
     */
    public static void start(Context context, String url, Bundle payInfo,boolean isShowHead,boolean showBtn, boolean isFull) {
        Intent intent = new Intent(context, EvtelixWebWithOutX5Activity.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("isShowHead",isShowHead);
        intent.putExtra("isShowHead",isShowHead);
        intent.putExtra("showBtn",showBtn);
        intent.putExtra("isFull",isFull);
        if(payInfo != null) {
            intent.putExtra("payInfo", payInfo);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, so the flag and
        // orientation are read first.
        boolean isFull = getIntent().getBooleanExtra("isFull",false);

        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int orientation = mConfiguration.orientation; //获取屏幕方向 2是横屏，1是竖屏

        //判断当前是否横屏
        boolean isLandScape = true;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
        } else {
            isLandScape = false;
        }

        // Only a portrait launch without isFull gets the dialog style; for example isFull=false in
        // landscape still goes full screen.
        if(!isFull && !isLandScape) {
            Logger.i("窗口模式");
            setTheme(ResUtils.getResId(this,"h5_dialog_style","style"));
        }else{
            Logger.i("全屏模式");
            //webview全屏样式
            setTheme(ResUtils.getResId(this,"Theme_Light_NoTitleBar_Fullscreen","style"));
        }



        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT); //去掉背景

        // Shown before the URL check; if the URL is empty, finish runs and onDestroy dismisses the
        // dialog.
        loadingDialog = createLoadingDialog();
        loadingDialog.show();

        url = getIntent().getStringExtra("webview_url");
        isShowHead = getIntent().getBooleanExtra("isShowHead",false);
        // Defaults to true when the extra is absent, unlike isShowHead, which defaults to false.
        showBtn = getIntent().getBooleanExtra("showBtn",true);
        if(getIntent().hasExtra("payInfo")) {
            mPayInfo = getIntent().getBundleExtra("payInfo");
        } else {
            mPayInfo = null;
        }
        // With an empty or missing URL the activity closes before any views are built, so webView
        // stays null and onDestroy and onActivityResult skip it.
        if(TextUtils.isEmpty(url)) {
            Toast.toastInfo(this,"url为空");
            finish();
            return;
        }

        if (getIntent().hasExtra("extend")) {
            extend = getIntent().getStringExtra("extend");
        }
        Logcat.i("HLWebWithOutX5Activity load url : " + url);

        if(getIntent().hasExtra("isWebPay")) {
            isWebPay = true;
        }

        try {
            // Sets the hardware acceleration flag only on API 11 and up; any exception is printed
            // and setup carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow()
                        .setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.getResId(this, "hl_core_web_view", "layout"));

        //获取屏幕尺寸
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int dialogWidth = displayMetrics.widthPixels; //dialog宽度
        int dialogHeight = displayMetrics.heightPixels; //dialog高度
        // Same condition as the theme choice; windowed mode trims 200 px from the width and 400 px
        // from the height, e.g. a 1080x1920 display gives an 880x1520 window.
        if(!isFull && !isLandScape) {
            getWindow().setLayout(dialogWidth - 200, dialogHeight - 400);
        }else{
            getWindow().setLayout(dialogWidth, dialogHeight);
        }

        getWindow().setBackgroundDrawableResource(ResUtils.getResId(this,"hl_h5_bl_drawable","drawable"));

        btnBack = (Button) findViewById(ResUtils.getResId(this,"hl_core_webview_back","id"));
        rlHead = (RelativeLayout) findViewById(ResUtils.getResId(this,"hl_webview_rl","id"));

        // Closes the activity outright instead of going back in web history; onPageFinished makes
        // it visible once the WebView can go back.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView = (TextView) findViewById(ResUtils.getResId(this,"hl_core_webview_title","id"));

        ImageView close = (ImageView) findViewById(ResUtils.getResId(this, "hl_core_close","id"));
        TextView bottomBtn = (TextView)findViewById(ResUtils.getResId(this, "hl_h5_bottom_btn","id"));

        // When shown, the fixed label reads as an agreement confirmation, and tapping it simply
        // closes the page.
        if (!showBtn){
            bottomBtn.setVisibility(View.GONE);
        }else{
            bottomBtn.setVisibility(View.VISIBLE);
            bottomBtn.setTextColor(Color.parseColor("#005ad6"));
            bottomBtn.setText("我已阅读,并同意");
            bottomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if(!isShowHead) {
            rlHead.setVisibility(View.GONE);
        }else {
            rlHead.setVisibility(View.VISIBLE);
        }

        initWebView(this);
    }

    private void initWebView(Context context) {
        // Built in code and added to the layout's container; this activity owns it and destroys it
        // in onDestroy.
        webView = new WebView(this);
        //显示滚动条
        webView.setVerticalScrollBarEnabled(true);
        //不留滚动条空白
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Page scripts reach EvtelixJavaScriptImpl under the name "evtelix"; registering it before
        // loadUrl makes it available to the first page.
        webView.addJavascriptInterface(new EvtelixJavaScriptImpl(this), "evtelix");

        FrameLayout container = (FrameLayout) findViewById(ResUtils.getResId(this, "hl_core_webview_container","id"));
        container.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache without a size cap; cache, database and geolocation
        // files go to app-private directories.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this
                .getDir("geolocation", MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance has to run before getInstance, which throws IllegalStateException
        // otherwise.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        //加载页面
        if(!DeviceInfoUtils.isNetworkConnected(this)) {
            webView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }else {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if(view.canGoBack()) {
                    //有回退箭头显示
                    btnBack.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(specialUrl) && specialUrl.startsWith("weixin")) {

                }


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //type=1 取消支付
                if(!TextUtils.isEmpty(url) && url.matches(".*[?&]type=1(&.*)?")) {
                    //结束支付，返回结果
                    EvtelixSdkImplCallback.onPayFinish(-1, "用户取消支付");
                    finish();
                    return true;
                }

                //type=2&state=1 用户未支付
                if(!TextUtils.isEmpty(url) && url.contains("type=2") && url.contains("state=1")) {

                    //结束支付，返回结果
                    EvtelixSdkImplCallback.onPayFinish(-1, "用户未支付");
                    finish();
                    return true;
                }

                //type=2&state=2 支付流程完成
                if(!TextUtils.isEmpty(url) && url.contains("type=2") && url.contains("state=2")) {

                    //结束支付，返回结果
                    EvtelixSdkImplCallback.onPayFinish(0, "支付流程完成");
                    finish();
                    return true;
                }



                view.getHitTestResult();

                Logcat.d("url = "+url);

                Uri uri = Uri.parse(url);

                // Recorded for every URL that gets past the pay checks, including the scheme URLs
                // handled next.
                lastLoadUrl = url;



                // The WebView never loads these three schemes itself (returns true); the URL goes
                // out as ACTION_VIEW only when isInstalledPayApp agrees, and specialUrl changes
                // just before that startActivity.
                if("tel".equals(uri.getScheme()) || "weixin".equals(uri.getScheme()) || "alipays".equals(uri.getScheme())) {
                    if("alipays".equals(uri.getScheme())) {
                    }
                    if("weixin".equals(uri.getScheme())){
                    }
                    if(!isInstalledPayApp(context, uri)) {

                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            specialUrl = url;
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.toastInfo(context, "唤起支付异常");
                        }
                    }
                    return true;
                }

                // Every other URL returns false, so the WebView loads it in place.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so the page with the certificate problem is not
                // shown.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress can report 100 more than once; the null and isShowing guard keeps the
                // repeat dismiss calls harmless.
                if(newProgress == 100) {

                    if(loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Android 5.0+系统会回调这个方法
                openFileChooserImplForAndroid5(filePathCallback);
                // Returning true means this code must answer filePathCallback, which
                // onActivityResult does.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // When offline, the title is replaced by a fixed message whatever the page
                // reports.
                if(!DeviceInfoUtils.isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                    return;
                }
                if(titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                    String webTitle = view.getTitle();
                    // Titles longer than 10 characters keep their first 10 plus "...", e.g. a
                    // 14-character title shows 10 characters and "..."; the "weixin" swap comes
                    // after this, and at 6 characters that word is never cut.
                    if(webTitle.length() > 10) {
                        webTitle = webTitle.substring(0,10) + "...";
                    }
                    if("weixin".equals(webTitle)) {
                        webTitle = "微信";
                    }
                    titleView.setText(webTitle);
                }

            }

        });
    }


    /**
     * For alipay-prefixed schemes it asks the package manager whether any activity resolves a
     * fixed alipays URI, returning true if one does and showing a toast if not; weixin and tel
     * prefixes return true; anything else returns false.
     */
    private boolean isInstalledPayApp(Context context, Uri uri) {
        boolean returnFlag = false;
        //先判断支付宝是否安装
        if (uri.getScheme().startsWith("alipay")) {
            Uri alipayUrl = Uri.parse("alipays://platformapi/startApp");
            Intent it = new Intent(Intent.ACTION_VIEW, alipayUrl);
            ComponentName cn = it.resolveActivity(context.getPackageManager());
            if(cn == null)
                Toast.toastInfo(context, "请先安装支付宝");
            else
                return true;

        }
        if (uri.getScheme().startsWith("weixin")) {
            return true;
        }
        if (uri.getScheme().startsWith("tel")) {
            return true;
        }
        return returnFlag;
    }

    /**
     * Pairs with FILECHOOSER_RESULTCODE; the callback is stored before launching so
     * onActivityResult can find it.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        Logcat.d("open FileChooser");
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        Logcat.d("open FileChooser For Android5");
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logcat.d("webview onActivityResult");
        // Results arriving before the WebView exists are dropped without answering any callback.
        if(webView != null) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                Logcat.d("onActivityResult FILECHOOSER_RESULTCODE");
                if (null == mUploadMessage)
                    return;
                // A cancelled pick or a missing intent delivers null.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                Logcat.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
                if (null == mUploadMessageForAndroid5)
                    return;
                Uri result = (intent == null || resultCode != RESULT_OK) ? null
                        : intent.getData();
                // An empty array, not null, goes back when nothing was picked; either way the
                // callback is answered once and cleared.
                if (result != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid5 = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    private void doFinish() {
        if(webView != null && webView.canGoBack()) {

            //是否点击了微信支付
            if(!TextUtils.isEmpty(specialUrl) && specialUrl.startsWith("weixin")) {
                if(specialUrl.equals(lastLoadUrl)) {
                    webView.goBackOrForward(-1);
                }else {
                    webView.goBackOrForward(-2);

                }
            } else {
                //最终页面（type=2&state=1||type=2&state=2）不回退
                if(!TextUtils.isEmpty(lastLoadUrl) && lastLoadUrl.contains("type=2") && lastLoadUrl.contains("state=1")) {
                    return;
                }

                if(!TextUtils.isEmpty(lastLoadUrl) && lastLoadUrl.contains("type=2") && lastLoadUrl.contains("state=2")) {
                    return;
                }

                webView.goBack();
            }


        }else {
            // With no history to go back to, or no WebView, the activity closes.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away so its window does not outlive it,
        // then the WebView is destroyed before super.onDestroy.
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        if(webView != null)
            webView.destroy();
        super.onDestroy();
    }


    /**
     * Built once in onCreate and kept in loadingDialog, so both the progress callback and
     * onDestroy can dismiss the same instance.
     */
    private CircleProgressLoadingDialog createLoadingDialog(){
        CircleProgressLoadingDialog.Builder builder = new CircleProgressLoadingDialog.Builder(this);
        builder.setMessage("正在玩命加载，请稍等...",15,new int[]{255,255,255,255});
        builder.hasMessage(true);
        return builder.build();
    }

}
