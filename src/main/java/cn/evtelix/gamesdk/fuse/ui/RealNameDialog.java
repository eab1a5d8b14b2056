/*
 * Shows a full-screen, non-cancelable form that collects a name and an ID card number and submits
 * them through RequestFuse.doRealName. The confirm button runs doRealName, which validates the
 * input with checkInputText and EditTextUtils.filterIdNumber, then uses the holder's age to choose
 * the request mode. For a minor's first submit the reply is shown in a TipsDialog, and accepting
 * it resubmits through doRealName(0). Results reach mHandler as CODE_SUCCESS or CODE_FAIL, which
 * restores the button and, on success, dismisses the dialog and calls the RealNameDialogCallback.
 * A successful registration also writes its state into FuseBackLoginInfo and EvtelixSdkImpl.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.IDCardInfoExtractor;
import cn.evtelix.gamesdk.fuse.utils.ResultNotify;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDialog extends Dialog {
    /**
     * Message codes for mHandler: CODE_SUCCESS ends the dialog, CODE_FAIL only restores the submit
     * button.
     */
    private static final int CODE_SUCCESS = 500;
    private static final int CODE_FAIL = 501;
    private Context mContext;
    private EventEditText etIdName;
    private EventEditText etIdNumber;

    private Button btnConfirm;
    private boolean check = true;
    private Button btnCancel;
    private ImageView ivClose;
    /**
     * pos and userId are passed unchanged to RequestFuse.doRealName on every submission.
     */
    private int pos;
    /**
     * Request mode: 1 makes the reply be read as tips for a confirmation prompt, 0 as a finished
     * registration; the callback reads this field when the reply arrives, not when the request is
     * sent.
     */
    private int confirm = 1;
    private final String tips = "根据国家相关法规，游戏用户需要登记如下信息：";
    private TextView tvTipsTop;
    private RealNameDialogCallback realNameDialogCallback;
    private TextView tvAntiTips;
    private Drawable imageCheck;
    private Drawable imageUnCheck;
    /**
     * Kept so that either button of the prompt can dismiss it and clear the reference; null while
     * no prompt is open.
     */
    private TipsDialog confirmDialog;
    private String userId = "";
    private RelativeLayout rlContainer;
    private LinearLayout llContainer;

    public RealNameDialog(Context context, int pos, String userId) {
        super(context);
        this.pos = pos;
        this.userId = userId;
        init(context);
    }


    private void init(Context context) {
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // requestWindowFeature has to run before setContentView below, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        setContentView(ResUtils.getResId(mContext, "hl_real_name_dialog_tips", "layout"));

        // Each view is looked up by its resource name through ResUtils, so these names must exist
        // in the host's layout resources.
        tvTipsTop = findViewById(ResUtils.getResId(mContext, "hl_tv_tips_top", "id"));
        etIdName = findViewById(ResUtils.getResId(mContext, "hl_et_id_name", "id"));
        etIdNumber = findViewById(ResUtils.getResId(mContext, "hl_et_id_number", "id"));
        btnConfirm = findViewById(ResUtils.getResId(mContext, "hl_btn_confirm", "id"));
        btnCancel = findViewById(ResUtils.getResId(mContext, "hl_btn_cancel", "id"));
        ivClose = findViewById(ResUtils.getResId(mContext, "hl_iv_close", "id"));
        tvAntiTips = findViewById(ResUtils.getResId(mContext, "hl_core_tv_anti_tips", "id"));
        rlContainer = findViewById(ResUtils.getResId(mContext, "hl_real_name_dialog_tips_layout", "id"));
        tvAntiTips.getPaint().setAntiAlias(true);
        tvAntiTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvAntiTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reminder page whose URL comes from EvtelixSdkImpl.initBean.
                EvtelixWebWithOutX5Activity.start(getContext(), EvtelixSdkImpl.initBean.juvenileReminderUrl, true, false);
            }
        });
        // The close icon and cancel button start hidden and only appear through showClose or
        // setCancelBtn.
        ivClose.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);

        tvTipsTop.setText(tips);

        // Plain text input rather than numeric, which allows the X or x check character that
        // idCardValid accepts.
        etIdNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        // Only the name field is filtered. mEditTextListener is a field initializer, and Java runs
        // those after super(context) but before the rest of the constructor, so it is already set
        // here.
        etIdName.setEventEditTextListener(mEditTextListener);

        imageCheck = mContext.getResources().getDrawable(ResUtils.getResId(mContext, "hl_core_button_tick", "drawable"));
        imageUnCheck = mContext.getResources().getDrawable(ResUtils.getResId(mContext, "hl_core_button_untick", "drawable"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks a fresh submit; any value other than 0 lets the age check trigger the
                // minor prompt.
                doRealName(-1);
            }
        });


        //动态 设置 核心 容器
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window fills the screen while the inner container keeps 40 dp side margins through
        // ResultNotify.dip2Px.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = ResultNotify.dip2Px(context, 40f);
        params.rightMargin = ResultNotify.dip2Px(context, 40f);
        rlContainer.setLayoutParams(params);

    }



    private EventEditText.EventEditTextListener mEditTextListener = new EventEditText.EventEditTextListener() {
        @Override
        public void onViewClick(View v) {

        }

        @Override
        public void onTextChanged(View v, CharSequence s, int start, int before, int count) {
            String text = s.toString();
            String filtered = stringFilterName(s.toString());
            if (!text.equals(filtered)) {  //这里的if是为了不循环
                // Example: typing 张A三1 yields 张三. setText fires this callback again, but then text
                // equals filtered and nothing more happens; setSelection keeps the caret at the
                // end after the replacement.
                etIdName.setText(filtered);
                etIdName.setSelection(filtered.length());
            }
        }

        @Override
        public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(View v, Editable s) {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    };

    /**
     * 实名登记
     */
    private void doRealName(final int confirmAnti) {
        // Returns without any request when checkInputText fails; that method has already shown a
        // toast.
        if (checkInputText(etIdNumber.getText())) {
            String idNumber = etIdNumber.getText();
            String idName = etIdName.getText();

            if (EditTextUtils.filterIdNumber(idNumber)) {
                IDCardInfoExtractor iDCardInfoExtractor = new IDCardInfoExtractor(idNumber);
                // Age is derived from the ID number. Example: a 16-year-old pressing the button
                // gives confirmAnti -1, so -1 != 0 and 16 < 18 yield confirm 1. After the prompt
                // is accepted the call repeats with 0, and confirm becomes 0 whatever the age.
                // Holders aged 18 or over always get confirm 0.
                if (confirmAnti!=0&&iDCardInfoExtractor.getAgeByPsptNo(idNumber) < 18) {
                    confirm = 1;
                } else {
                    confirm = 0;
                    // The button is disabled only for the registering request; mHandler enables it
                    // again on either outcome.
                    btnConfirm.setText("正在实名登记..");
                    btnConfirm.setEnabled(false);
                }
                RequestFuse.doRealName(mContext, userId, idName, idNumber, pos, confirm, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo result) {
                        // Both branches need code 0 and a non-empty data string; anything else
                        // shows the server message and restores the button.
                        if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                            if (confirm == 1) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(result.data);
                                    // If the reply has no tips, the earlier antiTips value stays
                                    // and is what the prompt shows.
                                    if (JsonUtils.hasJsonKey(jsonObject, "tips")) {
                                        FuseBackLoginInfo.getInstance().antiTips = jsonObject.getString("tips");
                                    }
                                    // The first listener closes the prompt and resubmits with
                                    // confirmAnti 0; the second only closes it, which leaves the
                                    // form open for editing.
                                    confirmDialog = DialogHelper.confirmDialog(mContext,
                                            FuseBackLoginInfo.getInstance().antiTips, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (confirmDialog != null) {
                                                        confirmDialog.dismiss();
                                                        confirmDialog = null;
                                                    }
                                                    doRealName(0);
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (confirmDialog != null) {
                                                        confirmDialog.dismiss();
                                                        confirmDialog = null;
                                                    }
                                                }
                                            });

                                    confirmDialog.show();
                                } catch (Exception e) {
                                    // A malformed reply is only printed, so no prompt appears.
                                    e.printStackTrace();
                                }

                            } else {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(result.data);
                                    // getInt and getString throw JSONException when anti_status or
                                    // tips is missing; the catch then skips every later step,
                                    // including the CODE_SUCCESS message.
                                    FuseBackLoginInfo.getInstance().antiStatus = jsonObject.getInt("anti_status");
                                    FuseBackLoginInfo.getInstance().realNameTips = jsonObject.getString("tips");
                                    FuseBackLoginInfo.getInstance().hasRealName = 1;
                                    Toast.toastInfo(mContext, "绑定身份证成功");
                                    EvtelixSdkImpl.limitPeople = false;
                                    hideClose();
                                    // Success is routed through mHandler, so dismissal and the
                                    // callback run on the handler's thread.
                                    mHandler.sendEmptyMessage(CODE_SUCCESS);

                                    // anti_status 1 additionally opens the reminder page.
                                    if (FuseBackLoginInfo.getInstance().antiStatus == 1) {
                                        EvtelixWebWithOutX5Activity.start(mContext, EvtelixSdkImpl.initBean.juvenileReminderUrl, true, false);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.toastInfo(mContext, result.msg);
                            mHandler.sendEmptyMessage(CODE_FAIL);
                        }
                    }
                });
            } else {
                // filterIdNumber rejected a number that passed every format check in
                // checkInputText.
                Toast.toastInfo(mContext, "您输入的身份证不合法");
                mHandler.sendEmptyMessage(CODE_FAIL);
                return;
            }
        }
    }


    /**
     * The checks run in order and the first failure shows its own toast and returns false: empty,
     * a length other than 15 or 18, a regex mismatch, then the check flag.
     */
    private boolean checkInputText(String psptNo) {

        if (TextUtils.isEmpty(psptNo)) {
            Toast.toastInfo(mContext, "身份证号不能为空");
            return false;
        }
        if (psptNo.length() != 18 && psptNo.length() != 15) {
            Toast.toastInfo(mContext, "身份证号长度不正确");
            return false;
        }
        if (!idCardValid(psptNo)) {
            Toast.toastInfo(mContext, "身份证格式错误");
            return false;


        }

        if (!check) {
            Toast.toastInfo(mContext, "请阅读并同意注册服务协议");
            return false;
        }

        return true;
    }


    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the dialog, and messages sent from the request callback are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_SUCCESS:
                    btnConfirm.setText("提交");
                    btnConfirm.setEnabled(true);
                    dismiss();
                    if (realNameDialogCallback != null) {
                        // Code 0 with null data is the only result this dialog reports to its
                        // callback.
                        realNameDialogCallback.onDismiss(0, null);
                    }
                    break;
                case CODE_FAIL:
                    btnConfirm.setText("提交");
                    btnConfirm.setEnabled(true);
                    break;
            }
        }
    };

    public void showClose() {
        // Shows only the icon; the cancel button stays hidden until setCancelBtn is called.
        ivClose.setVisibility(View.VISIBLE);
    }

    public void hideClose() {
        // Called after a successful registration so that the form can no longer be closed by hand.
        ivClose.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
    }

    public void setTipsTop(String data) {
        tvTipsTop.setText(data);
    }


    /**
     * 设置取消按钮
     */
    public void setCancelBtn(String txt, View.OnClickListener listener) {
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setText(txt);
        btnCancel.setOnClickListener(listener);

    }

    /**
     * 设置取消/关闭按钮的监听器
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        // Puts one listener on both the icon and the cancel button and replaces any listener
        // setCancelBtn gave it, so for the cancel button whichever of the two calls runs last
        // wins.
        ivClose.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
    }


    /**
     * The 18-character form is a 6-digit area code starting 1-9, a year beginning 18, 19, 2x or
     * 3x, a month 01-12, a day of [0-2][1-9], 10, 20, 30 or 31, three digits, and a digit or X/x
     * (6+4+2+2+3+1 = 18). The 15-digit form has a two-digit year and no check character (6+2+2+2+3
     * = 15). Only the shape is tested, not the check digit.
     */
    private boolean idCardValid(String idCardNo) {
        //是否是身份证
        if (idCardNo.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)")) {

            return true;
        } else {
            return false;
        }
    }


    public void setRealNameDialogCallback(RealNameDialogCallback realNameDialogCallback) {
        this.realNameDialogCallback = realNameDialogCallback;
    }

    public interface RealNameDialogCallback {
        void onDismiss(int code, String data);
    }

    /**
     * Removes every character outside U+4E00 to U+9FA5, the common CJK ideograph block; empty
     * input, or input with no such characters, returns an empty string.
     */
    public static String stringFilterName(String str) throws PatternSyntaxException {
        // 只保留汉字
        String regEx = "[^\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The immersive flags hide the status and navigation bars each time the dialog starts.
        getWindow().getDecorView().setSystemUiVisibility(
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void show() {
        try {
            // Exceptions from showing are printed and swallowed, so callers never see them and the
            // dialog just stays hidden.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void dismiss() {
        try
        {
            // Exceptions here are also swallowed, so dismissing from mHandler never throws into
            // the message loop.
            super.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
