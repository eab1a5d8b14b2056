/*
 * Non-cancelable app-update dialog that shows the update notes, a progress bar the user cannot
 * move, a percentage and a speed label, and then an install step. A caller sets it up with
 * setTitleAndContent, whose updateModel picks the buttons, and with setClick. It then drives it
 * through changeViews(2) when the download starts, setProgress and setSpeed as data arrives,
 * changeViews(3) when done, and showInstall. setApkFile and showInstall share the apkFile field,
 * and showInstall hands that file to AppUtils.installPackage.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.support.AppUtils;
import cn.evtelix.support.ResUtils;

import java.io.File;

public class DownSeekBar extends Dialog {


    private TextView mTitle;
    private TextView mContent;
    private TextView mSpeed;
    Button btnLeft;
    Button btnRight;
    private SeekBar mSeekBar;
    private Context mContext;

    private ImageView mIcon;

    private RelativeLayout rlDown;
    private LinearLayout llGoToWeb;
    private TextView tvGoToWeb;
    private TextView tvProgress;
    private View line;

    /**
     * Written by setApkFile or showInstall. The install button reads it at click time, so a later
     * setApkFile changes what a retry installs.
     */
    File apkFile;
    private int updateModel;

    public DownSeekBar(Context context, Context curContext, Boolean cancelOutSide, Boolean cancelable) {
        super(curContext);
        setCanceledOnTouchOutside(true);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn, without the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must come before setContentView in initView, because Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(curContext, cancelOutSide, cancelable);
    }

    public DownSeekBar(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context, false, false);
    }

    private void initView(Context context, boolean cancelOutSide, boolean cancelable) {

        mContext = context;
        // This runs after the constructor's setCanceledOnTouchOutside(true), so the dialog ends up
        // closable by neither the back key nor a touch outside it.
        this.setCancelable(false);
        // The layout and every view are looked up by resource name at run time through ResUtils.
        setContentView(ResUtils.getResId(context, "hl_down_seekbar", "layout"));
        mSpeed = findViewById(ResUtils.getResId(context, "hl_tv_downspeed", "id"));
        mSeekBar = findViewById(ResUtils.getResId(context, "hl_seekbar", "id"));
        btnLeft = findViewById(ResUtils.getResId(context, "hl_dialog_btn_left", "id"));
        btnRight = findViewById(ResUtils.getResId(context, "hl_dialog_btn_right", "id"));
        rlDown = findViewById(ResUtils.getResId(context, "hl_rl_down", "id"));
        mContent = findViewById(ResUtils.getResId(context, "hl_dialog_content", "id"));
        mTitle = findViewById(ResUtils.getResId(context, "hl_update_title", "id"));
        line = findViewById(ResUtils.getResId(context, "hl_dialog_line", "id"));
        llGoToWeb = findViewById(ResUtils.getResId(context, "hl_ll_do_to_web", "id"));
        tvGoToWeb = findViewById(ResUtils.getResId(context, "hl_tv_do_to_web", "id"));
        tvProgress = findViewById(ResUtils.getResId(context, "hl_tv_progress", "id"));
        mIcon = findViewById(ResUtils.getResId(context, "hl_update_icon", "id"));
        //设置刻度无法点击
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The download row and the web link start hidden; changeViews(2) reveals the download row.
        rlDown.setVisibility(View.GONE);
        llGoToWeb.setVisibility(View.GONE);
        //加下划线
        tvGoToWeb.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //设置图标
        int updeteIcon = ResUtils.getResId(context, "hl_icon_hover", "drawable");
        if (updeteIcon == 0) {
            mIcon.setBackgroundResource(ResUtils.getResId(context, "hl_icon_hover", "drawable"));
        } else {
            mIcon.setBackgroundResource(updeteIcon);
        }

        mTitle.setText(Utils.getAppName(context));
    }

    /**
     * @param title 未使用，标题固定为应用名
     * @param content 更新内容（HTML）
     */
    public void setTitleAndContent(String title, String content, int updateModel) {
        if (mContent != null) {
            // The spans are kept, so the link movement method can open the HTML links.
            mContent.setText(Html.fromHtml(content));
            mContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
        this.updateModel = updateModel;
        // updateModel 1 shows only the right button, with no way to postpone. Values 2 to 5 show
        // both buttons and the divider. Any other value leaves the buttons as the layout defines
        // them.
        switch (updateModel) {
            case 1:
                //强制更新
                line.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("立即更新");
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                line.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                btnLeft.setText("稍后更新");
                btnRight.setText("立即更新");
                break;
        }
    }

    /**
     * Status 2 shows the download row and removes the left button and divider, so the update
     * cannot be postponed once downloading. Status 3 relabels the right button for install but
     * leaves the progress views visible, which showInstall then hides. Any other status does
     * nothing.
     */
    public void changeViews(int status) {
        switch (status) {
            case 3:
                //下载完成
                mSpeed.setText("下载完成");
                btnRight.setText("安装");
                llGoToWeb.setVisibility(View.GONE);
                break;
            case 2:
                rlDown.setVisibility(View.VISIBLE);
                llGoToWeb.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                btnRight.setText("下载中");
                break;
        }
    }

    /**
     * Only sets the click action; llGoToWeb stays hidden unless something else makes it visible.
     * The URL goes to whatever app handles ACTION_VIEW.
     */
    public void setGoToWeb(final String apkUrl) {
        if (mContext != null && tvGoToWeb != null) {
            tvGoToWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent viewIntent = new Intent();
                    // The new-task flag is needed because mContext may not be an Activity.
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setData(Uri.parse(apkUrl));
                    mContext.startActivity(viewIntent);
                }
            });
        }
    }

    public void setApkFile(File apkFile) {
        this.apkFile = apkFile;
    }

    /**
     * The bar is set directly, but the label update is posted to the view's queue and runs later
     * on the thread that owns the view; e.g. 42 gives "42%".
     */
    public void setProgress(final int progress) {
        mSeekBar.setProgress(progress);
        tvProgress.post(new Runnable() {
            @Override
            public void run() {
                tvProgress.setText(progress + "%");
            }
        });

    }

    /**
     * The value is shown as given, with no unit conversion; e.g. 128 gives "下载速度：128KB/S".
     */
    public void setSpeed(long speed) {
        mSpeed.setText("下载速度：" + speed + "KB/S");
    }

    public void setSpeed(String speedStr) {
        mSpeed.setText(speedStr);

    }


    /**
     * The right listener comes first in the parameter list, and each button is checked for null.
     */
    public void setClick(View.OnClickListener onClickRight, View.OnClickListener onClickLeft) {
        if (btnRight != null)
            btnRight.setOnClickListener(onClickRight);
        if (btnLeft != null) {
            btnLeft.setOnClickListener(onClickLeft);
        }
    }


    /**
     * Installs the given file, or when it is null the one given to setApkFile. Install starts at
     * once, and the right button retries it.
     */
    public void showInstall(File file) {
        if (file != null) apkFile = file;
        // The progress widgets are hidden before install starts, so that step replaces the
        // download view.
        mSpeed.setVisibility(View.GONE);
        mSeekBar.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);
        if (apkFile != null) {
            AppUtils.installPackage(mContext, apkFile);
        }
        // This replaces the right listener set by setClick, so from now on the right button only
        // retries the install.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apkFile != null) {
                    AppUtils.installPackage(mContext, apkFile);
                }
            }
        });

    }
}
