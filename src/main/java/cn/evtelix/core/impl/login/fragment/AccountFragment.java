/*
 * Runs an account-and-password login screen inside LoginActivity. On first view creation it
 * inflates its layout by resource name, tags each clickable view with an ACTION_ constant and
 * sends those clicks through one onClick switch. That switch either checks the input and passes a
 * credential map to LoginActivity.startLogin, or switches to another fragment. Saved sessions from
 * SessionUtils, held in userLists, prefill the fields with the first entry and fill a drop-down
 * list. Tapping a row fills the fields from that session, and its delete icon removes the session
 * after confirmation and rebuilds the list.
 */
package cn.evtelix.core.impl.login.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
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

import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.ui.TermsServiceView;
import cn.evtelix.gamesdk.fuse.ui.DialogHelper;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;
import cn.evtelix.support.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountFragment extends Fragment implements View.OnClickListener {

    private View view;
    private EventEditText etAccount;
    private EventEditText etPassWord;
    private Button btnLogin;
    private ImageView ivReturn;
    private ImageView ivClose;
    private LoginActivity loginActivity;
    private View tvForgetPassWord;
    private View tvRegister;
    /**
     * Holds the values read at the most recent login tap, overwritten on each tap before checks
     * run.
     */
    private String account;
    private String password;
    private Drawable drPwdShow;
    private Drawable drPwdHide;
    private Drawable drUp;
    private Drawable drDown;
    private RelativeLayout rlAccountList;
    private ScrollView svAccountList;
    private LinearLayout llAccountList;
    private LayoutInflater layoutInflater;
    /**
     * Sessions shown in the drop-down. autoFillUserInfo sets it and AccountDeleteClick shrinks it.
     * initAccountList walks it without a null check, so it must be non-null before that call.
     */
    private ArrayList<Session> userLists;

    //action
    private static final int ACTION_RETURN = 1000;
    /**
     * Tag values set in initViewAction and read back in onClick and in the text listener. onClick
     * casts a tag to Integer, so any tagged view it receives must carry one of these.
     */
    private static final int ACTION_CLOSE = 1001;
    private static final int ACTION_SWITCH_OTHER = 1002;
    private static final int ACTION_LOGIN = 1003;
    private static final int ACTION_REGISTER = 1004;
    private static final int ACTION_FORGET = 1005;
    private static final int ACTION_SHOW_LIST = 1006;
    private static final int ACTION_USER_INPUT = 1007;
    private static final int ACTION_PWD_INPUT = 1008;
    private static final int ACTION_PHONE = 1010;


    private TermsServiceView termsServiceView;
    private View tvPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutInflater = inflater;
        loginActivity = (LoginActivity) getActivity();
        // The inflated tree is kept in a field, so a recreated fragment view returns the same tree
        // and initView runs once per fragment instance. loginActivity and layoutInflater are still
        // refreshed on every call.
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(),
                    "hl_core_login_account", "layout"), container, false);
            initView(view);
        }
        return view;
    }

    private void initView(final View view) {
        ivReturn = (ImageView) view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_iv_return", "id"));
        ivClose = (ImageView) view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_iv_close", "id"));
        drDown = this.getActivity().getResources().getDrawable(ResUtils.getResId(this.getActivity(),
                "hl_core_button_down", "drawable"));
        drUp = this.getActivity().getResources().getDrawable(ResUtils.getResId(this.getActivity(),
                "hl_core_button_up", "drawable"));
        drPwdShow = this.getActivity().getResources().getDrawable(ResUtils.getResId(this.getActivity(),
                "hl_icon_show_password", "drawable"));
        drPwdHide = this.getActivity().getResources().getDrawable(ResUtils.getResId(this.getActivity(),
                "hl_icon_hide_password", "drawable"));

        termsServiceView = view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_terms_service_view", "id"));
        tvPhone = view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_bind_phone", "id"));
        btnLogin = (Button) view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_btn_login", "id"));
        etAccount = (EventEditText) view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_et_account", "id"));
        etAccount.setHint("请输入账号");
        etPassWord = (EventEditText) view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_et_pwd", "id"));
        // The eye icon starts as the hide drawable to match the masked input type set a few lines
        // below; showOrHidePwd keeps the two in step afterwards.
        etPassWord.getRightImageView().setImageDrawable(drPwdHide);
        etPassWord.setHint("请输入密码");
        tvForgetPassWord = view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_account_tv_find_pwd", "id"));
        tvRegister = view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_account_tv_register", "id"));
        // 隐藏密码
        etPassWord.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        svAccountList = (ScrollView) view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_sv_account_list", "id"));
        llAccountList = (LinearLayout) view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_ll_account_list", "id"));
        rlAccountList = (RelativeLayout) view.findViewById(ResUtils.getResId(this.getActivity(),
                "hl_core_account_list", "id"));
        // The drop-down starts hidden; changeAccountList and hideAccountList flip it later.
        rlAccountList.setVisibility(View.GONE);
        // Tags are set before listeners and autofill runs last, because autofill fills the fields
        // and builds the list rows, and needs every view lookup above already done.
        initViewAction();
        initViewListener();
        autoFillUserInfo();
    }

    private void initViewAction() {
        ivReturn.setTag(ACTION_RETURN);
        ivClose.setTag(ACTION_CLOSE);
        btnLogin.setTag(ACTION_LOGIN);
        tvForgetPassWord.setTag(ACTION_FORGET);
        tvRegister.setTag(ACTION_REGISTER);
        tvPhone.setTag(ACTION_PHONE);
        etAccount.setTag(ACTION_USER_INPUT);
        etPassWord.setTag(ACTION_PWD_INPUT);
    }

    private void initViewListener() {
        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPassWord.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        // A tap on any empty area of the root view closes the drop-down if it is open.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAccountList();
            }
        });
        // Tapping inside the account text area toggles the drop-down rather than only opening it.
        etAccount.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAccountList();
            }
        });

        etAccount.setEventEditTextListener(mEventEditTextListener);
        etPassWord.setEventEditTextListener(mEventEditTextListener);
    }

    /**
     * One listener serves both input fields. Text changes are told apart by the field's tag, and
     * icon clicks by comparing the clicked view with the password field's right image.
     */
    private EventEditText.EventEditTextListener mEventEditTextListener = new EventEditText.EventEditTextListener() {
        @Override
        public void onTextChanged(View view, CharSequence s, int start, int before, int count) {
            // Only the account field reacts. Clearing it toggles the list, so clearing it while
            // the list is open closes the list.
            if (view.getTag().equals(ACTION_USER_INPUT)) {
                if (TextUtils.isEmpty(s)) { //账号输入框清空时切换账号列表
                    changeAccountList();
                }
            }
        }

        @Override
        public void beforeTextChanged(View view, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(View view, Editable s) {

        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {

        }

        @Override
        public void onViewClick(View view) {
            if (view == etPassWord.getRightImageView()) {
                // 切换密码显示
                showOrHidePwd();
            }
        }
    };

    private void autoFillUserInfo() {
        // 初始化账号数据
        userLists = SessionUtils.getInstance().getLocalSessionLimit5(getActivity());
        // Only a non-empty session list fills the fields and builds the drop-down, which keeps
        // initAccountList from running on a null list. The first entry supplies both the username
        // and the stored password.
        if (userLists != null && userLists.size() > 0) {
            Session user = userLists.get(0);
            if (user != null) {
                etAccount.setText(user.getUsername());
                etPassWord.setText(user.getPassword());
            }
            initAccountList();
        }
    }

    private void changeAccountList() {
        // Plain toggle between GONE and VISIBLE. INVISIBLE is never set here, so it is treated as
        // visible and becomes GONE.
        if (rlAccountList.getVisibility() == View.GONE) {
            rlAccountList.setVisibility(View.VISIBLE);
        } else {
            rlAccountList.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或隐藏密码
     */
    private void showOrHidePwd() {
        // Counts as masked only when the input type equals exactly TEXT plus PASSWORD variation.
        // Any other value switches to masked, and the icon is swapped to match each way.
        if (etPassWord.getInputType() == (InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            etPassWord.setInputType(InputType.TYPE_CLASS_TEXT);
            etPassWord.getRightImageView().setImageDrawable(drPwdShow);
        } else {
            etPassWord.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPassWord.getRightImageView().setImageDrawable(drPwdHide);
        }
    }

    private void initAccountList() {
        // Rebuilds all rows from userLists, so it can run again after a deletion without leaving
        // stale rows.
        llAccountList.removeAllViews();
        int editTextHeight = 120;
        // Row height falls back to 120 pixels when the account field has no layout params or its
        // height is MATCH_PARENT or zero. Otherwise the field's layout height value is used as is.
        if (etAccount != null && etAccount.getLayoutParams() != null && (etAccount.getLayoutParams().height != RelativeLayout.LayoutParams.MATCH_PARENT && etAccount.getLayoutParams().height != 0)) {
            editTextHeight = etAccount.getLayoutParams().height;
        }
        int listHeight = 0;
        if (userLists != null && userLists.size() > 0) {
            // With three sessions and the 120 default, the list is 3 × 120 = 360 pixels tall;
            // dividers are not counted.
            listHeight = userLists.size() * editTextHeight;
        }
        for (int i = 0; i < userLists.size(); i++) {
            final Session user = userLists.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            View divider = new View(getActivity());
            divider.setLayoutParams(params);
            divider.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // After removeAllViews the child count is 0, so the index is -1 and the first divider
            // is appended. Each later insert goes before the last child. For two sessions the
            // order becomes item0, divider1, item1, divider0, with the first divider staying at
            // the bottom.
            llAccountList.addView(divider, llAccountList.getChildCount() - 1);

            final View view = layoutInflater.inflate(ResUtils.getResId(this.getActivity(),
                    "hl_core_switch_account_item", "layout"), null);
            TextView tvAccountName = (TextView) view.findViewById(ResUtils.getResId(getActivity(),
                    "hl_core_tv_account_name", "id"));
            ImageView ivAccountDelete = (ImageView) view.findViewById(ResUtils.getResId(getActivity(),
                    "hl_core_iv_account_delete", "id"));
            // A missing or empty username is shown as an empty row label.
            String username = user.getUsername();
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
            // The row and its delete icon each get a listener bound to this row's session object.
            view.setOnClickListener(new AccountItemClick(user));
            ivAccountDelete.setOnClickListener(new AccountDeleteClick(user));
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editTextHeight));
            llAccountList.addView(view, llAccountList.getChildCount() - 1);
        }
        // The scroll view is sized to the computed list height so every row is visible. When the
        // list becomes empty the height is 0 and the panel collapses.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
        svAccountList.setLayoutParams(params);
    }

    /**
     * Bound to one session. On tap it closes the drop-down and copies that session's username and
     * password into the two fields.
     */
    class AccountItemClick implements View.OnClickListener {
        Session user;

        public AccountItemClick(Session user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            hideAccountList();
            etAccount.setText(user.getUsername());
            etPassWord.setText(user.getPassword());
        }
    }

    class AccountDeleteClick implements View.OnClickListener {
        public Session user;
        public Dialog dialog;

        public AccountDeleteClick(Session user) {
            this.user = user;
            // The confirmation dialog is built once per row when the row is created and reused on
            // each tap of the delete icon.
            dialog = DialogHelper.newTipsDialog(getActivity(), "确认删除此账号？",
                    "确认删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The stored session is deleted by username on a ThreadManager thread.
                            // The in-memory removal and rebuild below run at once on the click
                            // thread and do not wait for it.
                            ThreadManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    SessionUtils.getInstance().deleteUserInfo(getContext(), AccountDeleteClick.this.user.getUsername());
                                }
                            });
                            // List.remove(Object) drops the first element equal to the captured
                            // session, then the rows and list height are rebuilt from what
                            // remains.
                            userLists.remove(AccountDeleteClick.this.user);
                            initAccountList();
                        }
                    });
        }

        @Override
        public void onClick(View v) {
            dialog.show();
        }
    }

    /**
     * Returns true only when this call actually hid a visible list, so callers can tell whether
     * the action was used.
     */
    public boolean hideAccountList() {
        if (rlAccountList.getVisibility() == View.VISIBLE) {
            rlAccountList.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored. The tag is unboxed as an int to pick the action.
        if (v.getTag() != null) {
            int action = (Integer) v.getTag();
            switch (action) {
                case ACTION_RETURN:
                case ACTION_SWITCH_OTHER:
                    // Return goes to PhoneFragment through the two-argument switchFragment with
                    // false. Register, forget and phone use the one-argument form.
                    loginActivity.switchFragment("PhoneFragment", false);
                    break;
                case ACTION_CLOSE:
                    // The activity is finished first, then the SDK callback is told login ended
                    // with code -1 and a cancel message.
                    getActivity().finish();
                    EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
                    break;
                case ACTION_LOGIN:
                    account = etAccount.getText();
                    password = etPassWord.getText();
                    // Checks run in order: empty account, empty password, special characters in
                    // account, then in password. The first failure shows a toast and returns, so
                    // later checks and the login call are skipped.
                    if (TextUtils.isEmpty(account)) {
                        Toast.toastInfo(getActivity(), "账号不能为空哦！");
                        return;
                    } else if (TextUtils.isEmpty(password)) {
                        Toast.toastInfo(getActivity(), "密码不能为空哦！");
                        return;
                    } else if (EditTextUtils.specialCharacters(account)) {
                        Toast.toastInfo(getActivity(), "账号不能含有特殊字符哦！");
                        return;
                    } else if (EditTextUtils.specialCharacters(password)) {
                        Toast.toastInfo(getActivity(), "密码不能含有特殊字符哦！");
                        return;
                    } else {
                        // Even with valid input, login starts only when the terms view reports it
                        // is checked; otherwise a toast asks the user to agree first.
                        if (termsServiceView.getCheck()) {
                            HashMap<String, String> data = new HashMap<>();
                            data.put("account", account);
                            data.put("password", password);
                            // The credentials travel as a map keyed "account" and "password", with
                            // 0 as the first argument to startLogin.
                            loginActivity.startLogin(0, data);
                        } else {
                            Toast.toastInfo(requireActivity(), "请先勾选同意协议才能登录");
                        }
                    }
                    break;
                case ACTION_REGISTER:
                    loginActivity.switchFragment("RegisterFragment");
                    break;
                case ACTION_FORGET:
                    loginActivity.switchFragment("ForgetFragment");
                    break;
                case ACTION_PHONE:
                    loginActivity.switchFragment("PhoneFragment");
                    break;
            }
        }
    }
}
