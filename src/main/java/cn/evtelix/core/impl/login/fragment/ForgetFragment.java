/*
 * Runs the forgot-password screen. The layout is inflated once and cached in `view`, and its
 * widgets are looked up by resource name. Each clickable widget is tagged with an ACTION_
 * constant, so `onClick` can route every click by its tag. Requesting a code starts or rebinds the
 * shared `TimeDownHelper` countdown: each tick is posted to `mHandler` as message 101, which
 * updates the resend button, and the phone number is then sent through
 * `RequestFuse.getVerifyCode`. Submitting checks the code, phone and password in turn and passes
 * the three values to `EvtelixSdkImplCallback.modifyPassWord`. The eye icon switches the password
 * field between masked input type 129 and plain text.
 */
package cn.evtelix.core.impl.login.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

public class ForgetFragment  extends Fragment implements View.OnClickListener,TextWatcher {
    /**
     * Tags run consecutively from 1000 to 1005. `onClick` and the edit listener switch on them, so
     * each tagged widget must carry a distinct one of these values.
     */
    private static final int ACTION_RETURN = 1000;
    private static final int ACTION_CLOSE = ACTION_RETURN + 1;
    private static final int ACTION_SEND_CODE = ACTION_CLOSE + 1;
    private static final int ACTION_MODIFY = ACTION_SEND_CODE + 1;
    private static final int ACTION_PHONE_INPUT = ACTION_MODIFY + 1;
    private static final int ACTION_PWD_INPUT = ACTION_PHONE_INPUT + 1;
    private EventEditText etPassWord;
    private EventEditText etPhone;
    private EventEditText etCode;
    /**
     * `drPwdShow` is shown while the password is visible and `drPwdHide` while it is masked;
     * `showOrHidePwd` swaps the two along with the input type.
     */
    private Drawable drPwdShow, drPwdHide;

    /**
     * Assigned only after the send-code click passes the 11-character check, and read by
     * `getVerificationCode`, so it must be set before that call.
     */
    private String phoneNumber = "";

    /**
     * Cached root view. Because it is reused on later `onCreateView` calls, the widgets and their
     * entered text are not rebuilt.
     */
    private View view;
    private ImageView ivReturn, ivClose;
    private TextView tvGetVerifyCode;
    private Button btnModify;

    private LoginActivity loginActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cast throws `ClassCastException` if the fragment is hosted by any activity other
        // than `LoginActivity`.
        loginActivity = (LoginActivity) getActivity();
        // Inflation and `initView` run only on the first call, so listeners and tags are attached
        // exactly once.
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_forget_pwd", "layout"), container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {

        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));
        tvGetVerifyCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_get_code", "id"));
        btnModify = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_modify", "id"));
        etPhone = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_phone", "id"));
        etCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_phone_code", "id"));
        etPassWord = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_newpwd", "id"));
        drPwdShow = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_button_browse_fill", "drawable"));
        drPwdHide = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_button_browse", "drawable"));

        // The single local `editText` is reused for each field in turn; each hint is applied to
        // the inner `EditText` that `getEditText` returns.
        EditText editText;
        editText = etPhone.getEditText();
        editText.setHint("请输入手机号");
        EditTextUtils.filterSpace(etPhone.getEditText());
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());
        editText = etCode.getEditText();
        editText.setHint("请输入验证码");
        // The field starts masked with icon `drPwdHide` and input type 129. `showOrHidePwd` treats
        // type 129 as the hidden state, so the icon and type must start out matching.
        etPassWord.getRightImageView().setImageDrawable(drPwdHide);
        editText = etPassWord.getEditText();
        editText.setHint("请输入新密码");
        editText.setInputType(129);

        // Both calls dereference the widget fields, so they must come after all the `findViewById`
        // lookups above.
        initViewAction();
        initViewListener();
    }



    /**
     * Lets outside code fill in the code field. `etCode` is null until `onCreateView` has run, and
     * a call made before that is silently ignored.
     */
    public void setCode(String code) {
      if (null != etCode) {
          etCode.getEditText().setText(code);
      }
    }

    /**
     * 绑定各个控件的动作标记
     */
    private void initViewAction() {
        ivReturn.setTag(ACTION_RETURN);
        ivClose.setTag(ACTION_CLOSE);
        tvGetVerifyCode.setTag(ACTION_SEND_CODE);
        btnModify.setTag(ACTION_MODIFY);
        etPhone.getEditText().setTag(ACTION_PHONE_INPUT);
        etPassWord.getEditText().setTag(ACTION_PWD_INPUT);
    }

    /**
     * 初始化控件相关
     */
    private void initViewListener() {
        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvGetVerifyCode.setOnClickListener(this);
        btnModify.setOnClickListener(this);
        // Only the phone and password fields get the edit listener; the code field has none.
        etPhone.setEventEditTextListener(mEventEditTextListener);
        etPassWord.setEventEditTextListener(mEventEditTextListener);
    }

    /**
     * 显示倒计时的View处理
     */
    private void changeTimeView(int time) {
        // A `time` of 0 or less restores the label and re-enables the button. For example, 59
        // shows "59秒后重发" with the button disabled, so repeated taps are blocked until the
        // countdown ends.
        if (tvGetVerifyCode == null) {
            return;
        }
        if (time <= 0) {
            tvGetVerifyCode.setText("获取验证码");
            tvGetVerifyCode.setEnabled(true);

        } else {
            tvGetVerifyCode.setText(time + "秒后重发");
            tvGetVerifyCode.setEnabled(false);
        }
    }

    /**
     * 发送获取验证码请求
     */
    private void getVerificationCode() {
        // `TimeDownHelper` is used statically, so one countdown is shared with the phone-login
        // screen. If it is already running, only the callback is swapped to this fragment's
        // handler and the remaining time keeps counting instead of restarting.
        if (!TimeDownHelper.isRunning()) {
            TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int time) {
                    // Each tick is wrapped as message 101 with the time boxed as an `Integer`;
                    // `handleMessage` unboxes it with an `int` cast.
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
        RequestFuse.getVerifyCode(getActivity(), phoneNumber, 4, new IRequestCallback() {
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
    /**
     * 显示/隐藏密码
     */
    private void showOrHidePwd() {
        // The current input type decides the direction: 129 becomes plain text with the show icon,
        // and any other value becomes 129 with the hide icon.
        int inputType = etPassWord.getEditText().getInputType();
        if (inputType == 129) {
            //显示密码
            etPassWord.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            etPassWord.getRightImageView().setImageDrawable(drPwdShow);
        } else {
            //隐藏密码
            etPassWord.getEditText().setInputType(129);
            etPassWord.getRightImageView().setImageDrawable(drPwdHide);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored. The cast below unboxes the tag, so every tag must be an
        // `Integer`.
        if (v.getTag() == null){
            return;
        }


        switch ((int) v.getTag()){
            case ACTION_RETURN:
                getActivity().onBackPressed();
                break;
            case ACTION_CLOSE:
                // Closing finishes the activity and reports code -1 to the SDK callback as a
                // cancelled login.
                getActivity().finish();
                EvtelixSdkImplCallback.onLoginFinish(-1,"取消登录");
                break;
            case ACTION_SEND_CODE:
                // An exact length of 11 characters is required. A 10-digit entry shows the toast
                // and leaves `phoneNumber` unchanged, so no request is sent.
                if (etPhone.getEditText().getText().toString().length() != 11) {
                    Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
                    return;
                }
                phoneNumber = etPhone.getEditText().getText().toString();
                getVerificationCode();
                break;
            case ACTION_MODIFY:
                // Checks run in the order code, phone, password length, then special characters,
                // and the first failure toasts and returns. The password length range is 6 to 20
                // inclusive, so a 5-character password stops here with the "6-20" message.
                if (etCode.getEditText().length() != 6) {
                    Toast.toastInfo(getActivity(), "请输入6位短信验证码哦！");
                    return;
                }
                if (etPhone.getEditText().getText().toString().length() != 11) {
                    Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
                    return;
                }
                if (etPassWord.getEditText().getText().toString().length() < 6 || etPassWord.getEditText().getText().toString().length() > 20) {
                    Toast.toastInfo(getActivity(), "请输入6-20个字符的新密码");
                    return;
                }
                if (EditTextUtils.specialCharacters(etPassWord.getEditText().getText().toString())) {
                    Toast.toastInfo(getActivity(), "新密码不能含有特殊字符哦！");
                    return;
                }
                // Parameters are re-read from the fields rather than from `phoneNumber`, so the
                // submitted number is whatever is typed now, even if it differs from the one the
                // code was sent to.
                HashMap<String, String> param = new HashMap<>();
                param.put("phoneNumber", etPhone.getEditText().getText().toString());
                param.put("newPwd", etPassWord.getEditText().getText().toString());
                param.put("verifyCode", etCode.getEditText().getText().toString());
                EvtelixSdkImplCallback.modifyPassWord(getActivity(),"1",param);
                break;
        }
    }

    /*
    处理电话号码以便在界面展示
     */
    public static String dealPhoneNumber(String phoneNumber) {
        // Keeps the first three and last four of each run of 11 digits, for example "12345678901"
        // becomes "123****8901". The pattern has no anchors, so every match in the string is
        // masked, and input with no run of 11 digits is returned unchanged.
        return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * One listener is shared by the phone and password fields. `onViewClick` toggles visibility
     * only when the clicked view is the password field's right icon.
     */
    private EventEditText.EventEditTextListener mEventEditTextListener = new EventEditText.EventEditTextListener() {
        @Override
        public void onViewClick(View v) {
            if (v == etPassWord.getRightImageView()) {
                //显示隐藏密码
                showOrHidePwd();
            }
        }

        @Override
        public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {
            // Only the phone field's tag has a case here, so text from the password field falls
            // through silently. The warning shows when the text passed in is already longer than
            // 11 characters.
            if (v.getTag() == null) {
                return;
            }
            switch ((int) v.getTag()) {
                case ACTION_PHONE_INPUT:
                    if (s.toString().length() > 11) {
                        Toast.toastInfo(getActivity(), "请输入限11位手机号哦！");
                    }
                    break;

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

    /**
     * Gives the same 11-character warning as the listener, with no tag check, so it applies to
     * whatever text it receives.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s.toString().length() > 11) {
            Toast.toastInfo(getActivity(), "请输入限11位手机号哦！");
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Runs tick updates through the handler; only message 101 is handled, and it is routed to
     * `changeTimeView`.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101 :
                    changeTimeView((int)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
}
