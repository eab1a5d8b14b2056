/*
 * Shows the screen where the user enters a verification code sent to a phone number. It sends the
 * code as soon as the view is built and logs in as soon as the code view is filled. reset binds
 * the host LoginActivity's phone number to both the resend link and the code listener, so calling
 * it again with another number rebinds both. After each send response a 60-second CountDownTimer
 * disables resend and counts down on its label, and onDestroy cancels it. The return button goes
 * back to PhoneFragment.
 */
package cn.evtelix.core.impl.login.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.ui.VerifyCodeView;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

public class CodeFragment extends Fragment {

    private VerifyCodeView hlCoreVerfiyCode;
    private TextView hlCoreTvResend;
    private TextView hlCoreTvSendPhone;
    private LayoutInflater layoutInflater;
    private View view;
    private LoginActivity loginActivity;
    private CountDownTimer timer;
    /**
     * Seconds shown on the resend label. Each tick lowers it, and it is reset to 60 only when an
     * earlier timer is replaced.
     */
    private Integer seconds = 60;
    private ImageView ivReturn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.layoutInflater = inflater;
        this.loginActivity = (LoginActivity) this.getActivity();
        // The view is cached, so initView and its first code send run once per fragment instance.
        if (this.view == null) {
            View view = inflater.inflate(ResUtils.getResId(requireActivity(), "hl_core_login_code", "layout"), container, false);
            this.view = view;
            this.initView(view);
        }

        return this.view;
    }

    private void initView(View view) {
        hlCoreTvSendPhone = view.findViewById(ResUtils.getResId(requireActivity(), "hl_core_tv_send_phone", "id"));
        hlCoreTvResend = view.findViewById(ResUtils.getResId(requireActivity(), "hl_core_tv_resend", "id"));
        hlCoreVerfiyCode = view.findViewById(ResUtils.getResId(requireActivity(), "hl_core_verify_code", "id"));
        ivReturn = view.findViewById(ResUtils.getResId(requireActivity(), "hl_iv_return", "id"));
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginActivity.switchFragment("PhoneFragment");
            }
        });
        // The phone number comes from the host. reset runs only after every view field is bound,
        // which its null check relies on.
        reset(loginActivity.getCodePhone());
    }

    public void reset(final String phone) {
        // Calls made before initView, while the views are unbound, do nothing.
        if (hlCoreTvSendPhone == null) {
            return;
        }
        sendCode(phone);
        hlCoreVerfiyCode.setVerifyCodeViewListener(new VerifyCodeView.VerifyCodeViewListener() {
            @Override
            public void onCodeViewFilled(String code) {
                // login uses the phone number captured by this reset call.
                login(phone, code);
            }
        });
        hlCoreTvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(phone);
            }
        });
    }

    private void sendCode(final String phone) {
        hlCoreTvSendPhone.setText(String.format("发送至%s", phone));
        RequestFuse.getVerifyCode(getActivity(), phone, 0, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultBean) {
                // Success is code 0. The timer starts and resend is disabled on success and on
                // failure alike.
                if (resultBean.code == 0) {
                    startTimer();
                    hlCoreTvResend.setEnabled(false);
                    Toast.toastInfo(getActivity(), "验证码已发送,请留意短信通知");
                } else {
                    startTimer();
                    hlCoreTvResend.setEnabled(false);
                    Toast.toastInfo(getActivity(), "验证码发送失败 " + (resultBean.msg == null ? "" : resultBean.msg));
                }
            }
        });
    }

    private void login(String phone, String code) {
        HashMap<String, String> param = new HashMap<>();
        param.put("phoneNumber", phone);
        param.put("verifyCode", code);
        // The phone number is saved to the login history before the request, whatever the result.
        Utils.setPhoneLoginHistory(requireActivity(), phone);
        loginActivity.startLogin(1, param);
    }

    private void startTimer() {
        // Replacing a timer cancels its ticks and restarts seconds at 60; the first timer starts
        // from the field's initial 60.
        if (timer != null) {
            timer.cancel();
            seconds = 60;
        }
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // seconds counts ticks instead of using millisUntilFinished, so starting from 60
                // the first tick shows "59 s".
                seconds--;
                hlCoreTvResend.setText(String.format("%s s", seconds));
            }

            @Override
            public void onFinish() {
                // Resend is re-enabled only here, when the full 60 seconds have run out.
                hlCoreTvResend.setEnabled(true);
                hlCoreTvResend.setText("重发");
            }
        };
        timer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps ticks and onFinish from updating views after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
