/*
 * Shows the phone-number login screen. When a stored session has a token and auto login is on, it
 * shows a welcome panel instead and logs in with that token after two seconds. initView finds
 * views by resource name, builds the agreement text with two clickable titles, tags each button
 * with an ACTION_ constant and sends every click to onClick, which dispatches on that tag. The
 * delayed token login and the countdown updates both pass through mHandler, and the countdown
 * comes from the shared TimeDownHelper through timeCallback. Logins go to the host LoginActivity's
 * startLogin and navigation to its switchFragment, so the host must be a LoginActivity because
 * onCreateView casts it.
 */
package cn.evtelix.core.impl.login.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

public class ChooseFragment extends Fragment implements View.OnClickListener {
    /**
     * initViewAction stores each ACTION_ value as a view tag and onClick matches it, so a new
     * button needs a tag set there and a listener added in initViewListener.
     */
    private static final int ACTION_ACCOUNT_LOGIN = 1000;
    private static final int ACTION_PHONE_LOGIN = 1002;
    private static final int ACTION_RETURN = 1003;
    private static final int ACTION_CLOSE = 1004;
    private static final int ACTION_CHECK = 1005;
    private static final int ACTION_SERVER = 1006;
    private static final int ACTION_PRIVATE = 1007;
    private static final int ACTION_LOGOUT = 1008;
    private static final int ACTION_REGISTER = 1009; // 注册
    private static final int ACTION_FORGET = 1010; // 忘记密码
    private static final int ACTION_SEND_CODE = 1011; // 发送验证码

    private ImageView ivReturn;
    private ImageView ivClose;
    private TextView tvAccountLogin;
    private TextView tvRegister;
    private EventEditText etPhone;
    private EventEditText mVerifyCodeView;
    private TextView btnGetVerifyCode;
    private Button btnLogin;
    private TextView tvAccount;
    private TextView tvServer;
    private RelativeLayout loginPanel;
    private LinearLayout autoLoginPanel;
    private TextView tvLogout;

    /**
     * Holds the last phone text read from the field; the send-code and phone-login actions refresh
     * it before sending it.
     */
    private String phoneNumber = "";

    /**
     * Both drawables are loaded in initView, where check also starts as true.
     */
    private Drawable imageCheck;
    private Drawable imageUnCheck;
    private boolean check;

    /**
     * LOGIN_BY_TOKEN is the what code of the delayed token-login message; DELAY_TIME is its delay
     * in milliseconds, so 2000 gives the two-second welcome pause.
     */
    private static final int LOGIN_BY_TOKEN = 200;
    private static final int DELAY_TIME = 2000;

    private View view;
    private LoginActivity loginActivity;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment; the delayed token login and the countdown ticks are both handled
     * here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_BY_TOKEN:
                    // The logout action sets this flag; a LOGIN_BY_TOKEN message already queued
                    // still arrives after the activity finishes, and this check drops it.
                    if (isCancelLogin) {
                        return;
                    }
                    HashMap<String, String> param = new HashMap<>();
                    param.put("token", EvtelixSdkImpl.session.getToken());
                    // Login type 2 sends only the token of EvtelixSdkImpl.session, which
                    // showAutoLoginView set just before queuing this message.
                    loginActivity.startLogin(2, param);
                    break;
                // Message 101 carries the remaining seconds from timeCallback as a boxed Integer.
                case 101:
                    changeTimeView((Integer) msg.obj);
                    break;
            }
        }
    };

    /**
     * Forwards each tick from TimeDownHelper to mHandler instead of touching the button directly,
     * so the button is updated on the handler's thread.
     */
    private TimeDownHelper.TimeCallback timeCallback = new TimeDownHelper.TimeCallback() {
        @Override
        public void onTime(int timeRemain) {
            Message message = new Message();
            message.what = 101;
            message.obj = timeRemain;
            mHandler.sendMessage(message);
        }
    };

    /**
     * When no token session is available, this decides whether showAutoLoginView stays on this
     * phone screen (true) or switches to AccountFragment (false). Recreation uses the no-argument
     * constructor, which leaves it false. It is separate from the static
     * LoginActivity.isAutoLogin, which gates the token login itself.
     */
    private boolean isAutoLogin = false;
    // 取消登录
    private boolean isCancelLogin;

    public ChooseFragment() {
    }

    public ChooseFragment(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host is refreshed on every call, but the inflated view is cached, so initView and
        // its auto-login check run only once per fragment instance even if onCreateView runs
        // again.
        loginActivity = (LoginActivity) this.getActivity();
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_choose", "layout"), container, false);
            initView(view);
        }

        return view;
    }

    private void initView(View view) {
        // From API 21 the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) { // 21表示5.0
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        autoLoginPanel = (LinearLayout) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_auto_panel", "id"));
        tvAccount = (TextView) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_login_hint", "id"));
        tvLogout = (TextView) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_logout", "id"));
        loginPanel = (RelativeLayout) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_choose_panel", "id"));
        ivReturn = (ImageView) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));
        ivClose = (ImageView) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));
        btnLogin = (Button) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_login", "id"));
        tvServer = (TextView) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_game_server", "id"));
        etPhone = (EventEditText) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_phone", "id"));
        mVerifyCodeView = (EventEditText) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_phone_code", "id"));
        btnGetVerifyCode = (TextView) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_get_code", "id"));
        tvRegister = (TextView) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_account_tv_register", "id"));
        tvAccountLogin = (TextView) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_account_login", "id"));

        etPhone.getEditText().setHint("请输入手机号");
        // These filters act on the phone field before onClick reads its text for the length check.
        EditTextUtils.filterSpace(etPhone.getEditText());
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());
        mVerifyCodeView.getEditText().setHint("请输入验证码");

        tvServer = (TextView) view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_server_text", "id"));
        // Span offsets are character indices into this literal with an exclusive end: 10 to 16
        // covers 《服务条款》 (indices 10 through 15), and 17 to 23 covers 《隐私政策》 (17 through 22).
        SpannableStringBuilder builder = new SpannableStringBuilder("登录/注册即视为同意《服务条款》与《隐私政策》");

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#7fbdd2"));
        builder.setSpan(blueSpan, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Opens the service agreement URL from initBean. When initBean is null nothing happens,
        // and an empty URL is only logged.
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (EvtelixSdkImpl.initBean != null) {
                    String url = EvtelixSdkImpl.initBean.serviceAgreementUrl;
                    if (!TextUtils.isEmpty(url)) {
                        EvtelixWebWithOutX5Activity.start(getActivity(), url, true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        };
        builder.setSpan(serviceSpan, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Spannable keeps one range per span object, so the second title gets its own color span.
        builder.setSpan(new ForegroundColorSpan(blueSpan.getForegroundColor()), 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same as the service span but with the privacy notice URL.
        ClickableSpan privateSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (EvtelixSdkImpl.initBean != null) {
                    String url = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                    if (!TextUtils.isEmpty(url)) {
                        EvtelixWebWithOutX5Activity.start(getActivity(), url, true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        };
        builder.setSpan(privateSpan, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The ClickableSpans receive taps only with LinkMovementMethod set.
        tvServer.setMovementMethod(LinkMovementMethod.getInstance());
        tvServer.setText(builder);
        imageCheck = getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_checked_img", "drawable"));
        imageUnCheck = getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_check_img", "drawable"));
        check = true;
        // The manual panel starts hidden; showAutoLoginView decides which panel becomes visible.
        loginPanel.setVisibility(View.GONE);

        initViewAction();
        initViewListener();
        // Reads loginPanel, autoLoginPanel and tvAccount, which are all assigned above, and may
        // queue the token login or switch fragment.
        showAutoLoginView();
    }

    private void changeCheck() {
    }

    /**
     * Lets other code fill in the code field; before the view is created the field is null and the
     * call does nothing.
     */
    public void setCode(String code) {
        if (mVerifyCodeView != null)
            mVerifyCodeView.getEditText().setText(code);
    }

    private void initViewAction() {
        ivReturn.setTag(ACTION_RETURN);
        btnLogin.setTag(ACTION_PHONE_LOGIN);
        ivClose.setTag(ACTION_CLOSE);
        btnGetVerifyCode.setTag(ACTION_SEND_CODE);
        tvAccountLogin.setTag(ACTION_ACCOUNT_LOGIN);
        tvLogout.setTag(ACTION_LOGOUT);
        tvRegister.setTag(ACTION_REGISTER);
    }

    private void initViewListener() {
        ivReturn.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnGetVerifyCode.setOnClickListener(this);
        tvAccountLogin.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    /**
     * time is the remaining seconds. For example, 45 shows "45秒后重发" with the button disabled,
     * while 0 or less restores "获取验证码" and re-enables it. The null check covers ticks that arrive
     * before initView.
     */
    private void changeTimeView(int time) {
        if (btnGetVerifyCode == null) {
            return;
        }
        if (time <= 0) {
            btnGetVerifyCode.setText("获取验证码");
            btnGetVerifyCode.setEnabled(true);
        } else {
            btnGetVerifyCode.setText(time + "秒后重发");
            btnGetVerifyCode.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored; the cast below relies on the tags from initViewAction
        // being Integers.
        if (v.getTag() == null) {
            return;
        }
        switch ((Integer) v.getTag()) {
            // Return and close both leave the screen and then report cancellation to the SDK
            // callback with code -1.
            case ACTION_RETURN:
                getActivity().onBackPressed();
                EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
                break;
            case ACTION_PHONE_LOGIN:
                // Only the code length is checked here, and it must be exactly 6 characters; the
                // phone number is read as it is.
                if (mVerifyCodeView.getEditText().getText().length() != 6) {
                    Toast.toastInfo(getActivity(), "请输入6位短信验证码哦！");
                    break;
                } else {
                    phoneNumber = etPhone.getEditText().getText().toString();
                }
                // Login type 1 sends the phone number and the typed code together.
                HashMap<String, String> param = new HashMap<>();
                param.put("phoneNumber", phoneNumber);
                param.put("verifyCode", mVerifyCodeView.getEditText().getText().toString());
                loginActivity.startLogin(1, param);
                break;
            case ACTION_ACCOUNT_LOGIN:
                loginActivity.switchFragment("AccountFragment");
                break;
            case ACTION_CLOSE:
                getActivity().finish();
                EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
                break;
            case ACTION_FORGET:
                loginActivity.switchFragment("ForgetFragment");
                break;
            case ACTION_SEND_CODE:
                // The length is counted on the field text, so exactly 11 characters are needed
                // before a code is requested.
                phoneNumber = etPhone.getEditText().getText().toString();
                if (phoneNumber.length() != 11) {
                    Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
                    break;
                }
                getVerificationCode();
                break;
            case ACTION_SERVER:
            case ACTION_PRIVATE:
                String url = "";
                if (EvtelixSdkImpl.initBean != null) {
                    url = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                }
                if (!TextUtils.isEmpty(url)) {
                    EvtelixWebWithOutX5Activity.start(getActivity(), url, true);
                } else {
                    Logcat.e("跳转失败，游戏服务隐私链接为空");
                }
                break;
            case ACTION_LOGOUT:
                // Set before finishing so that a pending LOGIN_BY_TOKEN message is ignored when it
                // fires.
                isCancelLogin = true;
                getActivity().finish();
                EvtelixSdkImplCallback.logout(getActivity());
                break;
            case ACTION_REGISTER:
                loginActivity.switchFragment("RegisterFragment");
                break;
        }
    }

    /**
     * 设置自动登录界面
     */
    public void showAutoLoginView() {
        // The locally stored last session is preferred, and the in-memory EvtelixSdkImpl.session
        // is the fallback.
        Session session = SessionUtils.getInstance().getLocalLastSession(getActivity());
        if (session == null) {
            session = EvtelixSdkImpl.session;
        }
        // The token login needs all three: a session, a non-empty token and the static
        // LoginActivity.isAutoLogin flag. Otherwise the manual path below is taken.
        if (session != null && !TextUtils.isEmpty(session.getToken()) && LoginActivity.isAutoLogin) {
            String account = session.getUsername();
            tvAccount.setText("欢迎回来，" + account);
            // The chosen session is published before the delayed message fires, because the
            // handler reads its token from EvtelixSdkImpl.session.
            EvtelixSdkImpl.session = session;
            Logcat.d("延迟2秒发起登录请求");
            //延迟2s后发起登录请求
            mHandler.sendEmptyMessageDelayed(LOGIN_BY_TOKEN, DELAY_TIME);
        } else {
            // The manual panel replaces the welcome panel, and with the instance flag false the
            // screen moves on to AccountFragment.
            loginPanel.setVisibility(View.VISIBLE);
            autoLoginPanel.setVisibility(View.GONE);
            if (!isAutoLogin) {
                loginActivity.switchFragment("AccountFragment");
            }
        }
    }

    /**
     * Reads the platform status_bar_height dimension by name; if the lookup returns 0,
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void getVerificationCode() {
        // TimeDownHelper keeps one countdown in static state. If it is still running, only the
        // callback is swapped, so this fragment shows the time left instead of restarting at full
        // length.
        if (!TimeDownHelper.isRunning()) {
            TimeDownHelper.start(timeCallback);
        } else {
            TimeDownHelper.resetCallback(timeCallback);
        }
        // The countdown starts before the request returns, so a failed send still locks the
        // button. A failed send shows its message.
        RequestFuse.getVerifyCode(getActivity(), phoneNumber, 0, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultBean) {
                // Code 0 means the code was sent; any other code shows the server message when
                // there is one.
                if (resultBean.code == 0) {
                    Toast.toastInfo(getActivity(), "验证码已发送,请留意短信通知");
                } else {
                    Toast.toastInfo(getActivity(), "验证码发送失败 " + (resultBean.msg == null ? "" : resultBean.msg));
                }
            }
        });
    }
}
