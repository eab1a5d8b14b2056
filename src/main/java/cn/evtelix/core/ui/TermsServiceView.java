/*
 * Shows an agreement checkbox and two underlined links, built from a layout resolved by name. The
 * checkbox starts unchecked, and each tap on its frame flips both the icon and the flag that
 * getCheck returns; nothing else changes that flag. Each link opens a URL in
 * EvtelixWebWithOutX5Activity, reading the URL at click time from EvtelixSdkImpl.initBean, so the
 * links work only once that bean is set.
 */
package cn.evtelix.core.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.support.ResUtils;

public class TermsServiceView extends RelativeLayout {
    private TextView tvGameServer;
    private TextView tvGamePrivate;
    private ImageView imgServerSelected;
    private View flServerSelected;
    /**
     * False until the first tap, matching the unchecked icon set in initView.
     */
    private boolean isCheck;

    public boolean getCheck() {
        return isCheck;
    }

    public TermsServiceView(Context context) {
        this(context, null);
    }


    public TermsServiceView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TermsServiceView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(ResUtils.getResId(context, "hl_core_terms_service", "layout"), this);

        tvGameServer = (TextView) findViewById(ResUtils.getResId(context, "hl_core_tv_game_server", "id"));
        tvGamePrivate = (TextView) findViewById(ResUtils.getResId(context, "hl_core_tv_game_private", "id"));
        imgServerSelected = (ImageView) findViewById(ResUtils.getResId(context, "hl_core_tv_server_selected", "id"));
        flServerSelected = findViewById(ResUtils.getResId(context, "hl_core_fl_server_selected", "id"));

        imgServerSelected.setBackgroundResource(ResUtils.getResId(context, "hl_icon_uncheck", "drawable"));

        // setFlags replaces every paint flag, anti-aliasing included, so the next line turns
        // anti-aliasing back on.
        tvGameServer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvGameServer.getPaint().setAntiAlias(true);
        tvGameServer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no init bean the tap does nothing and logs nothing; only an empty URL is
                // logged.
                if (EvtelixSdkImpl.initBean != null) {
                    String serviceUrl = EvtelixSdkImpl.initBean.serviceAgreementUrl;
                    if (!TextUtils.isEmpty(serviceUrl)) {
                        EvtelixWebWithOutX5Activity.start(context, serviceUrl, true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        });


        tvGamePrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvGamePrivate.getPaint().setAntiAlias(true);
        tvGamePrivate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL is read on each tap, so a bean set after this view was built is still
                // used.
                if (EvtelixSdkImpl.initBean != null) {
                    String privacyNoticeUrl = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                    if (!TextUtils.isEmpty(privacyNoticeUrl)) {
                        EvtelixWebWithOutX5Activity.start(context, privacyNoticeUrl, true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        });

        // Taps are taken on the frame rather than on the icon itself.
        flServerSelected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(context);
            }
        });
    }

    /**
     * Toggles between the two states; e.g. from unchecked, two taps end unchecked again, with the
     * unchecked icon shown.
     */
    private void select(Context context) {
        if (isCheck) {
            //取消选中
            imgServerSelected.setBackgroundResource(ResUtils.getResId(context, "hl_icon_uncheck", "drawable"));
            isCheck = false;
        } else {
            imgServerSelected.setBackgroundResource(ResUtils.getResId(context, "hl_icon_checked", "drawable"));
            isCheck = true;
        }
    }


}
