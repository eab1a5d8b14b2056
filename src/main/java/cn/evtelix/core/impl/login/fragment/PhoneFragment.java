/*
 * Runs the phone-number login screen. The layout is inflated once, its widgets are found by
 * resource name and tagged with ACTION_ constants, and all clicks are routed through `onClick` by
 * tag. The phone field is prefilled from `Utils.setPhoneLoginHistory` when that returns text.
 * Requesting a code shares the static `TimeDownHelper` countdown, whose ticks reach
 * `changeTimeView` through `mHandler` as message 101. Login checks the number length and the terms
 * checkbox, stores the number in `LoginActivity`, and switches to "CodeFragment"; the register and
 * account links switch to their own fragments.
 */
package cn.evtelix.core.impl.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.ui.TermsServiceView;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

public class PhoneFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag values that `onClick` switches on; each tagged view must carry a distinct one of these,
     * and the values 1006 to 1008 are not used.
     */
    private static final int ACTION_RETURN = 1000;
    private static final int ACTION_CLOSE = 1001;
    private static final int ACTION_SWITCH_OTHER = 1002;
    private static final int ACTION_SEND_CODE = 1003;
    private static final int ACTION_LOGIN = 1004;
    private static final int ACTION_PHONE_INPUT = 1005;
    private static final int ACTION_REGISTER = 1009;
    private static final int ACTION_ACCOUNT_LOGIN = 1010;


    private TermsServiceView termsServiceView;
    private EventEditText etPhone;
    private EventEditText mVerifyCodeView;
    /**
     * Overwritten from the phone field on every send-code and login click, and read by
     * `getVerificationCode`.
     */
    private String phoneNumber = "";
    private LinearLayout llAccountLogin;
    private LinearLayout llAccountRegister;
    private View view;
    private ImageView ivReturn, ivClose;
    private Button btnLogin;//登录

    private TextView btnGetVerifyCode;//获取验证码

    /**
     * Used for `switchFragment` and `setCodePhone`; the cast throws if the host activity is not a
     * `LoginActivity`.
     */
    private LoginActivity loginActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        loginActivity = (LoginActivity) getActivity();
        // Inflation and `initView` run only the first time, so later calls return the same view
        // with its text and listeners intact.
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_phone", "layout"), container, false);
            initView(view);
        }
        return view;
    }



    /**
     * 初始化View
     */
    private void initView(View view) {

        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));
        btnGetVerifyCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_get_code", "id"));
        btnLogin = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_login", "id"));
        etPhone = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_phone", "id"));
        llAccountRegister = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_account_tv_register","id"));
        llAccountLogin = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_tv_account_login","id"));
        termsServiceView = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_terms_service_view","id"));
        mVerifyCodeView = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_phone_code","id"));
        // The hint is set on the `EventEditText` wrapper itself rather than on its inner
        // `EditText`.
        etPhone.setHint("请输入手机号码");
        initViewAction();
        initViewListener();

        // 加载手机号码
        String history = Utils.setPhoneLoginHistory(requireActivity());
        if (!TextUtils.isEmpty(history)) {
            etPhone.setText(history);
        }
    }

    /**
     * 绑定各个控件的动作标记
     */
    private void initViewAction() {
        ivReturn.setTag(ACTION_RETURN);
        ivClose.setTag(ACTION_CLOSE);
        btnGetVerifyCode.setTag(ACTION_SEND_CODE);
        btnLogin.setTag(ACTION_LOGIN);
        etPhone.getEditText().setTag(ACTION_PHONE_INPUT);
        llAccountRegister.setTag(ACTION_REGISTER);
        llAccountLogin.setTag(ACTION_ACCOUNT_LOGIN);
    }

    /**
     * 初始化监听事件
     */
    private void initViewListener() {
        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnGetVerifyCode.setOnClickListener(this);
        // Only the phone field gets the edit listener; the verify-code field has none here.
        etPhone.setEventEditTextListener(mEventEditTextListener);
        btnLogin.setOnClickListener(this);
        llAccountRegister.setOnClickListener(this);
        llAccountLogin.setOnClickListener(this);

    }

    /**
     * 显示倒计时的View处理
     */
    private void changeTimeView(int time) {
        // A `time` of 0 or less restores the label and enables the button. For example, 30 shows
        // "30秒后重发" with the button disabled until the countdown reaches zero.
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

    /**
     * 发送获取验证码请求
     */
    private void getVerificationCode() {
        // The countdown is shared statically with the forgot-password screen. If it is already
        // running, only the callback is rebound to this fragment's handler and the remaining time
        // is kept.
        if (!TimeDownHelper.isRunning()) {
            TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int time) {
                    // Each tick becomes message 101 carrying the time as a boxed `Integer`, which
                    // `handleMessage` unboxes.
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = time;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            TimeDownHelper.resetCallback(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int time) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = time;
                    mHandler.sendMessage(msg);
                }
            });
        }

        //发送验证码
        RequestFuse.getVerifyCode(getActivity(), phoneNumber, 0, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    Toast.toastInfo(getActivity(), "验证码已发送,请留意短信通知");
                } else {
                    Toast.toastInfo(getActivity(), "验证码发送失败 " + (resultInfo.msg == null ? "" : resultInfo.msg));
                }
            }
        });
    }


    /*
      处理电话号码以便在界面展示
      */
    public static String dealPhoneNumber(String phoneNumber) {
        // Masks the middle four of each run of 11 digits, for example "12345678901" becomes
        // "123****8901". Input with no such run is returned unchanged.
        return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    @Override
    public void onClick(View v) {
        // Untagged views are ignored, and the cast below requires an `Integer` tag.
        if (v.getTag() == null) {
            return;
        }
        switch ((int) v.getTag()) {
            case ACTION_RETURN:
                getActivity().onBackPressed();
                break;
            case ACTION_CLOSE:
                // Finishes the activity and reports -1 to the SDK callback as a cancelled login.
                getActivity().finish();
                EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
                break;
            case ACTION_SEND_CODE:
                phoneNumber = etPhone.getEditText().getText().toString();
                getVerificationCode();
                break;
            case ACTION_SWITCH_OTHER:
                loginActivity.switchFragment("ChooseFragment");
                break;
            case ACTION_LOGIN:
                // The number is copied before validation, so `phoneNumber` changes even when the
                // checks reject it. The length must be exactly 11, and only then is the terms
                // checkbox checked.
                phoneNumber = etPhone.getEditText().getText().toString();
                if (phoneNumber.length() != 11) {
                    Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
                    return;
                }
                //检查是否明白并同意了服务协议
                if (!termsServiceView.getCheck()) {
                    Toast.toastInfo(getActivity(), "请先勾选同意服务协议才能进行登录");
                    return;
                }

                //手机号验证码登录
                loginActivity.setCodePhone(phoneNumber);
                loginActivity.switchFragment("CodeFragment");
                break;

            case ACTION_REGISTER:
                loginActivity.switchFragment("RegisterFragment");
                break;

            case ACTION_ACCOUNT_LOGIN:
                loginActivity.switchFragment("AccountFragment");
                break;


        }
    }

    /**
     * Only message 101 is acted on, and it is routed to `changeTimeView`; any other message is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    changeTimeView((int) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The only tagged case is the phone field, and it warns when the text passed in exceeds 11
     * characters. The other callbacks are no-ops.
     */
    private EventEditText.EventEditTextListener mEventEditTextListener = new EventEditText.EventEditTextListener() {
        @Override
        public void onViewClick(View v) {
        }

        @Override
        public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {
            if (v.getTag() == null) {
                return;
            }
            switch ((int) v.getTag()) {
                case ACTION_PHONE_INPUT:
                    if (s.toString().length() > 11) {
                        Toast.toastInfo(getActivity(), "请输入限11位手机号哦！");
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
    };
}
