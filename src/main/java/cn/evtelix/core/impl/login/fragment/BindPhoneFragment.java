/*
 * Runs a dialog-style screen that binds a phone number to the logged-in account (type 0) or
 * unbinds it (type 1) using an SMS verification code. onCreateView inflates the layout once and
 * initView wires the views, then clicks on views tagged with ACTION_* constants go through
 * onClick. Sending a code starts the shared TimeDownHelper countdown and calls
 * RequestFuse.getVerifyCode. Confirming reads the six-digit code into the verifyCode field before
 * doBindPhone sends it. Network callbacks update BackLoginInfo and post to mHandler, which
 * restores the button and, on success, finishes the hosting activity with the account name. A
 * saved-account dropdown fills the account and password fields from up to five locally stored
 * sessions.
 */
package cn.evtelix.core.impl.login.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.gamesdk.fuse.ui.DialogHelper;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;
import cn.evtelix.support.thread.ThreadManager;

import java.util.ArrayList;

public class BindPhoneFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LayoutInflater layoutInflater;
    private EventEditText etPhone;
    private Button btnConfirm;
    private TextView btnSendCode;
    private ImageView ivClose;
    private EventEditText mVerifyCodeView;
    private String verifyCode = "";
    /**
     * Mode flag read throughout: 0 binds, 1 unbinds; the no-argument constructor leaves it at 0,
     * and any other value leaves the button and title texts from the layout.
     */
    private int type;
    /**
     * Click actions are stored as view tags and dispatched in onClick; CODE_SUCCESS and CODE_FAIL
     * are Handler message codes rather than server codes.
     */
    private static final int ACTION_CLOSE = 1000;
    private static final int ACTION_SEND_CODE = 1001;
    private static final int ACTION_BIND = 1002;
    private static final int ACTION_PHONE_INPUT = 1003;
    private static final int CODE_SUCCESS = 500;
    private static final int CODE_FAIL = 501;
    private TextView tvTitle,tvTipsBottom;
    private ImageView ivReturn;
    private EventEditText etAccount, etPassWord;
    private LinearLayout llAccountList;
    private ScrollView svAccountList;
    private RelativeLayout rlAccountList;
    private ArrayList<Session> userLists;
    private TextView tvServerText;

    private Drawable drDown, drUp, drPwdShow, drPwdHide;


    public BindPhoneFragment() {
    }

    /**
     * type= 0:绑定手机,1:解除绑定手机
     */
    public BindPhoneFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutInflater = inflater;
        // The inflated view is kept in a field, so if the fragment's view is created again the
        // same hierarchy is returned and initView does not run twice.
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(requireActivity(),
                    "hl_core_bind_phone_dialog_tips", "layout"),container,false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        // The four drawables are loaded once and swapped into the right-hand icons of the account
        // and password fields by the dropdown and show/hide toggles.
        drDown = requireActivity().getResources().getDrawable(ResUtils.getResId(requireActivity(), "hl_core_button_down", "drawable"));
        drUp = requireActivity().getResources().getDrawable(ResUtils.getResId(requireActivity(), "hl_core_button_up", "drawable"));
        drPwdShow = requireActivity().getResources().getDrawable(ResUtils.getResId(requireActivity(), "hl_core_button_browse_fill", "drawable"));
        drPwdHide = requireActivity().getResources().getDrawable(ResUtils.getResId(requireActivity(), "hl_core_button_browse", "drawable"));

        tvTipsBottom= view.findViewById(ResUtils.getResId(requireActivity(),
                "hl_core_tv_tips_bottom", "id"));
        etPhone = view.findViewById(ResUtils.getResId(requireActivity(),
                "hl_core_et_phone", "id"));
        btnConfirm = view.findViewById(ResUtils.getResId(requireActivity(),
                "hl_core_btn_confirm", "id"));
        btnSendCode = view.findViewById(ResUtils.getResId(requireActivity(),
                "hl_core_btn_get_code", "id"));
        tvTitle = view.findViewById(ResUtils.getResId(requireActivity(),
                "hl_core_tv_bind_title", "id"));

        TextView tvBindTips = view.findViewById(ResUtils.getResId(requireActivity(),
                "tv_bind_tips", "id"));
        mVerifyCodeView = view.findViewById(ResUtils.getResId(requireActivity(),
                "hl_core_phone_code", "id"));
        ivClose = view.findViewById(ResUtils.getResId(requireActivity(),
                "hl_core_iv_close", "id"));
        ivReturn = view.findViewById(ResUtils.getResId(requireActivity(),
                "hl_core_iv_return", "id"));
        etAccount = view.findViewById(ResUtils.getResId(requireActivity(),
                "hl_core_et_account", "id"));
        etAccount.getRightImageView().setImageDrawable(drDown);
        etPassWord = view.findViewById(ResUtils.getResId(requireActivity(),
                "hl_core_et_pwd", "id"));
        etPassWord.getRightImageView().setImageDrawable(drPwdHide);
        // This exact combined input type is the value showOrHidePwd compares against, so the two
        // must stay identical for the toggle to work.
        etPassWord.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mVerifyCodeView.getEditText().setHint("请输入验证码");
        etPhone.getEditText().setHint("请输入手机号");

        svAccountList = view.findViewById(ResUtils.getResId(requireActivity(), "hl_core_sv_account_list", "id"));
        llAccountList = view.findViewById(ResUtils.getResId(requireActivity(), "hl_core_ll_account_list", "id"));
        rlAccountList = view.findViewById(ResUtils.getResId(requireActivity(), "hl_core_account_list", "id"));
        rlAccountList.setVisibility(View.GONE);

        EditTextUtils.filterSpace(etPhone.getEditText());
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());
        // Unbind mode prefills the stored phone number and disables editing, so the number sent
        // for the code and for unbinding is always the one already bound.
        if (type == 0) {
            btnConfirm.setText("绑定");
            tvTitle.setText("绑定手机");
            tvBindTips.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            btnConfirm.setText("解除绑定");
            tvTitle.setText("解绑手机");
            etPhone.getEditText().setText(BackLoginInfo.getInstance().phoneNumber);
            etPhone.getEditText().setEnabled(false);
            tvBindTips.setVisibility(View.GONE);
        }
        // The integer tags drive onClick's switch; both the close and the return icons map to
        // ACTION_CLOSE.
        ivClose.setTag(ACTION_CLOSE);
        btnConfirm.setTag(ACTION_BIND);
        ivReturn.setTag(ACTION_CLOSE);
        btnSendCode.setTag(ACTION_SEND_CODE);
        etPhone.getEditText().setTag(ACTION_PHONE_INPUT);
        // Listeners are attached only after the tags are set, and autoFillUserInfo must run after
        // the account views are found.
        setAction();
        autoFillUserInfo();
    }


    /**
     * Can be called from outside to fill in a received code; it does nothing until initView has
     * found the code field.
     */
    public void setCode(String verifyCode) {
        if (mVerifyCodeView != null) {
            mVerifyCodeView.getEditText().setText(verifyCode);
        }
    }

    public void setAction() {
        ivClose.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        etPhone.setEventEditTextListener(mEventEditTextListener);
        etPassWord.setEventEditTextListener(mEventEditTextListener);
        etAccount.setEventEditTextListener(mEventEditTextListener);
    }

    private EventEditText.EventEditTextListener mEventEditTextListener = new EventEditText.EventEditTextListener() {
        @Override
        public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {
            if (v.getTag() == null) {
                return;
            }
            // The tag is checked because the same listener also serves the account and password
            // fields, whose tags are unset. The text passed here is the content before the edit,
            // so the toast appears once the field already holds more than 11 characters.
            if ((int) v.getTag() == ACTION_PHONE_INPUT) {
                if (s.toString().length() > 11) {
                    Toast.toastInfo(getContext(),"请输入限11位手机号哦！");
                }
            }
        }

        @Override
        public void onTextChanged(View v, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(View v, Editable s) {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }

        @Override
        public void onViewClick(View v) {
            // Clicks on the right-hand icons arrive here: the account icon toggles the
            // saved-account dropdown and the password icon toggles masking.
            if (v == etAccount.getRightImageView()) {
                changeAccountList();
            }

            if (v == etPassWord.getRightImageView()) {
                showOrHidePwd();
            }
        }
    };

    /**
     * The first stored session fills both fields. The dropdown arrow appears only when there is
     * more than one session, because a single entry has nothing to switch to.
     */
    private void autoFillUserInfo() {
        userLists = SessionUtils.getInstance().getLocalSessionLimit5(getActivity());
        if (userLists != null && !userLists.isEmpty()) {
            Session session = userLists.get(0);
            if (session != null) {
                etAccount.getEditText().setText(session.getUsername());
                etPassWord.getEditText().setText(session.getPassword());
            }
            if (userLists.size() > 1) {
                initAccountList();
                etAccount.getRightImageView().setVisibility(View.VISIBLE);
            }else {
                etAccount.getRightImageView().setVisibility(View.GONE);
            }
        }else {
            etAccount.getRightImageView().setVisibility(View.GONE);
        }
    }

    private void changeTimeView(int seconds) {
        if (btnSendCode==null){
            return;
        }
        // Zero or less means the countdown finished or was cancelled, which re-enables sending;
        // otherwise a tick of 45 shows "45秒后重发" and keeps the button disabled.
        if (seconds <= 0) {
            btnSendCode.setText("获取验证码");
            btnSendCode.setEnabled(true);
        } else {
            btnSendCode.setText(seconds + "秒后重发");
            btnSendCode.setEnabled(false);
        }

    }

    /**
     * The arrow icon follows the list's visibility: up while the list is shown, down while it is
     * hidden.
     */
    private void changeAccountList() {
        if (rlAccountList.getVisibility() == View.GONE) {
            etAccount.getRightImageView().setImageDrawable(drUp);
            rlAccountList.setVisibility(View.VISIBLE);
        } else {
            etAccount.getRightImageView().setImageDrawable(drDown);
            rlAccountList.setVisibility(View.GONE);
        }
    }

    private void showOrHidePwd() {
        // Compares against the masked type set in initView; any other type is treated as visible
        // and switched back to masked.
        if (etPassWord.getEditText().getInputType() ==
                (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
            etPassWord.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_CLASS_TEXT);
            etPassWord.getRightImageView().setImageDrawable(drPwdShow);
        } else {
            etPassWord.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etPassWord.getRightImageView().setImageDrawable(drPwdHide);

        }
    }

    /**
     * Rebuilds the dropdown from userLists each time, clearing old rows first. It runs after
     * autoFillUserInfo and after each account deletion.
     */
    private void initAccountList() {
        llAccountList.removeAllViews();
        int itemHeight = 120;  // 每一项高度
        // Uses the account field's own height for each row when that height is set to something
        // other than MATCH_PARENT or 0; otherwise each row is 120 pixels.
        if (etAccount != null && etAccount.getLayoutParams() != null && (etAccount.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT && etAccount
                .getLayoutParams().height != 0)) {
            itemHeight = etAccount.getLayoutParams().height;
        }
        int listHeight = 0;
        if (userLists != null && userLists.size() > 0) {
            // The scroll area is sized to hold every row: three sessions at the default height
            // give 3 × 120 = 360 pixels.
            listHeight = userLists.size() * itemHeight;
        }
        for (int i = 0; i < userLists.size(); i++) {
            Session session = userLists.get(i);
            final int index = i;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            View divideUser = new View(getActivity());
            divideUser.setLayoutParams(layoutParams);
            divideUser.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // With no children the index is -1, which appends. Each later insert goes before the
            // last child, so the first divider stays at the bottom. For two sessions the order
            // becomes row0, divider1, row1, divider0.
            llAccountList.addView(divideUser, llAccountList.getChildCount() - 1);
            View view = layoutInflater.inflate(ResUtils.getResId(getActivity(), "hl_core_switch_account_item", "layout"),
                    null);
            TextView tvAccountName = view.findViewById(ResUtils.getResId(getActivity(),
                    "hl_core_tv_account_name", "id"));
            ImageView ivAccountDelete = view.findViewById(ResUtils.getResId(getActivity(),
                    "hl_core_iv_account_delete", "id"));
            String username = session.getUsername();
            if (TextUtils.isEmpty(username)) {
                username = "";
            }
            tvAccountName.setText(username);
            ivAccountDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llAccountList.addView(view);
                }
            });
            // Each row captures its own session, so tapping it restores that account's stored
            // username and password.
            view.setOnClickListener(new AccountItemClick(session, index));
            // This delete handler builds its confirmation dialog immediately, so each row owns one
            // dialog.
            ivAccountDelete.setOnClickListener(new AccountDeleteClick(session));
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            view.setLayoutParams(layoutParam);
            llAccountList.addView(view, llAccountList.getChildCount() - 1);
        }
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
        svAccountList.setLayoutParams(listParams);
    }

    class AccountItemClick implements View.OnClickListener {
        Session session;
        int position;

        public AccountItemClick(Session session, int position) {
            this.session = session;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            etAccount.getRightImageView().setImageDrawable(drDown);
            hideAccountList();
            etAccount.getEditText().setText(session.getUsername());
            etPassWord.getEditText().setText(session.getPassword());
        }
    }


    /**
     * Returns whether the list was open, so a caller can consume a back press only when the list
     * actually closed.
     */
    public boolean hideAccountList() {
        if (rlAccountList.getVisibility() == View.VISIBLE) {
            rlAccountList.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void getVerificationCode() {

        // TimeDownHelper is used through static calls, so the countdown is shared. If one is
        // already running it is cancelled and started again from the beginning. Each tick is
        // posted to mHandler as message 101, so the button text is changed inside handleMessage
        // rather than directly in the timer callback.
        if (!TimeDownHelper.isRunning()) {
            TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int seconds) {
                    Message message = new Message();
                    message.what = 101;
                    message.obj = seconds;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            TimeDownHelper.cancel();
            TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int seconds) {
                    Message message = new Message();
                    message.what = 101;
                    message.obj = seconds;
                    mHandler.sendMessage(message);
                }
            });
        }

        // The SMS purpose sent to the server follows the mode: 1 when binding and 2 when
        // unbinding.
        int smsType=1;
        if (type==1){
            smsType=2;
        }
        RequestFuse.getVerifyCode(getActivity(), etPhone.getEditText().getText().toString(),smsType, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // Code 0 shows the masked number as confirmation. Any other code shows the server
                // message, cancels the countdown and resets the button to zero seconds so the user
                // can request again right away.
                if (resultInfo.code==0){
                    tvTipsBottom.setText(Html.fromHtml("验证码已发送至 +86 <font color='#547797'>"+dealPhoneNumber(etPhone.getEditText().getText().toString())+"</font>"));
                    Toast.toastInfo(getActivity(),"验证码已发送,请留意短信通知");
                }else {
                    tvTipsBottom.setText(Html.fromHtml("验证码发送失败 +86 <font color='#547797'>"+dealPhoneNumber(etPhone.getEditText().getText().toString())+"</font>"));
                    Toast.toastInfo(getActivity(), !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "");

                    TimeDownHelper.cancel();
                    changeTimeView(0);
                }
            }
        });

    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds the fragment. Message 101 carries the remaining seconds as a boxed
     * Integer in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_SUCCESS:
                    // The button is restored on both success and failure because doBindPhone
                    // disables it before the request.
                    if (type == 0) {
                        btnConfirm.setText("立即绑定");
                    } else if (type == 1) {
                        btnConfirm.setText("解除绑定");
                    }
                    btnConfirm.setEnabled(true);

                    // On success the hosting activity receives RESULT_OK with the account name
                    // under "name" and is then finished.
                    Intent intent=new Intent();
                    intent.putExtra("name",BackLoginInfo.getInstance().account);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                    break;
                case CODE_FAIL:
                    if (type == 0) {
                        btnConfirm.setText("立即绑定");
                    } else if (type == 1) {
                        btnConfirm.setText("解除绑定");
                    }
                    btnConfirm.setEnabled(true);
                    break;
                case 101:
                    changeTimeView((int)msg.obj);
                    break;
            }
        }
    };

    /**
     * Reads verifyCode from the field filled by onClick, so it must be called after that
     * assignment.
     */
    private void doBindPhone() {
        if (type == 1) {
            btnConfirm.setText("正在解绑..");
        }

        btnConfirm.setEnabled(false);
        String phone=etPhone.getEditText().getText().toString();
        RequestFuse.bindPhone(getActivity(), type, BackLoginInfo.getInstance().userId, phone, verifyCode, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // On success the shared BackLoginInfo is updated before the success message is
                // posted: binding stores the number and sets isBind to 1, while unbinding clears
                // the number and sets isBind to 0. A failure toasts the server message when
                // present, otherwise a fixed text for the mode.
                if (resultInfo.code == 0) {
                    if (type == 0) {
                        BackLoginInfo.getInstance().phoneNumber=phone;
                        BackLoginInfo.getInstance().isBind = 1;
                        Toast.toastInfo(getActivity(),"绑定手机成功");
                    } else if (type == 1) {
                        BackLoginInfo.getInstance().phoneNumber="";
                        BackLoginInfo.getInstance().isBind = 0;
                        Toast.toastInfo(getActivity(),"解除绑定手机成功");
                    }
                    mHandler.sendEmptyMessage(CODE_SUCCESS);
                } else {
                    if (!TextUtils.isEmpty(resultInfo.msg)){
                        Toast.toastInfo(getActivity(),resultInfo.msg);
                    }else {
                        if (type == 0) {
                            Toast.toastInfo(getActivity(),"绑定手机失败");
                        } else if (type == 1) {
                            Toast.toastInfo(getActivity(),"解除绑定手机失败");
                        }
                    }

                    mHandler.sendEmptyMessage(CODE_FAIL);
                }
            }
        });
    }


    public void showClose(){
        ivClose.setVisibility(View.VISIBLE);
    }

    public void hideClose(){
        ivClose.setVisibility(View.GONE);
    }


    /**
     * Replaces this fragment's own listener on the close icon, so its clicks no longer reach the
     * ACTION_CLOSE branch of onClick.
     */
    public void setCloseClickListener(View.OnClickListener listener){
        ivClose.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {

        if (v != null) {
            // Only the views tagged in initView are registered with this listener, so every view
            // reaching here carries an integer tag.
            int tag = (int) v.getTag();
            switch (tag) {
                case ACTION_CLOSE:
                    requireActivity().onBackPressed();
                    break;
                case ACTION_SEND_CODE:
                    // The length check counts every character in the field, so the number must be
                    // exactly 11 characters, for example 13812345678.
                    if (etPhone.getEditText().getText().toString().length() != 11) {
                        Toast.toastInfo(getActivity(),"请输入11位手机号哦！");
                        return;
                    }
                    mVerifyCodeView.setVisibility(View.VISIBLE);

                    // This tip appears before the request is sent; the response callback then
                    // replaces it with the masked number or a failure notice.
                    tvTipsBottom.setVisibility(View.VISIBLE);
                    tvTipsBottom.setText(Html.fromHtml("验证码已发送至 +86 <font color='#547797'>"+etPhone.getEditText().getText().toString()+"</font>"));

                    getVerificationCode();
                    break;
                case ACTION_BIND:
                    // The code is stored in the field before validation so doBindPhone can read
                    // it. It must be exactly 6 characters, and the phone number must be exactly
                    // 11.
                    verifyCode = mVerifyCodeView.getEditText().getText().toString();
                    if (verifyCode.length() != 6) {
                        Toast.toastInfo(getActivity(),"请输入6位短信验证码哦！");
                        return;
                    }

                    if (etPhone.getEditText().getText().toString().length() != 11) {
                        Toast.toastInfo(getActivity(),"请输入11位手机号哦！");
                        return;
                    }
                    doBindPhone();
                    break;
            }
        }

    }

    /**
     * Masks the middle four digits of the first run of eleven digits: "13812345678" becomes
     * "138****5678". Text without such a run is returned unchanged.
     */
    public static String dealPhoneNumber(String MobilePhone) {
        return MobilePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    class AccountDeleteClick implements View.OnClickListener {
        public Session session;
        public Dialog dialog;

        public AccountDeleteClick(Session session) {
            this.session = session;
            // Confirming dismisses the dialog and deletes the stored session on a ThreadManager
            // worker. It then removes the session from the in-memory list and rebuilds the rows
            // right away, without waiting for the stored deletion to finish.
            dialog = DialogHelper.newTipsDialog(getActivity(),"确认删除此账号？", "确认删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            SessionUtils.getInstance().deleteUserInfo(getContext(), session.getUsername());
                        }
                    });
                    userLists.remove(session);
                    initAccountList();
                }
            });
        }

        @Override
        public void onClick(View v) {
            dialog.show();
        }
    }
}
