/*
 * Drives the account-registration form. The inflated layout is cached in a field, so onCreateView
 * builds the views, tags and listeners only on its first call. When the init config enables
 * automatic accounts, initView also asks the server for a generated account and password and fills
 * them into the form. A tap on register checks the input and reports an event, then passes the
 * credentials and the toggle state `check` to the SDK callback. A tap on close finishes the host
 * activity and reports a cancelled login; a tap on return switches back through LoginActivity.
 */
package cn.evtelix.core.impl.login.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.EventName;
import cn.evtelix.core.entity.api.init.InitBean;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.ui.TermsServiceView;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration screen: validates account and password locally, reports a register event, then
 * hands the credentials to EvtelixSdkImplCallback. Clicks are dispatched by the integer tag set on
 * each view.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the same view tree and the field bindings made in
     * initView stay in use for the life of this fragment instance.
     */
    private View view;
    private ImageView ivReturn, ivSavePhoto, ivClose;
    private EventEditText etAccount, etPassWord;
    private Button btnRegister;
    private TermsServiceView termsServiceView;

    /**
     * Cast on every onCreateView; onClick needs it to switch fragments, so a host that is not a
     * LoginActivity makes the cast throw ClassCastException.
     */
    private LoginActivity loginActivity;

    /**
     * Starts true to match the checked drawable that initView shows first; changeCheck flips it,
     * and registration passes it as the third argument to registerUserByAccount.
     */
    private boolean check = true;
    private Drawable imageCheck, imageUnCheck;

    /**
     * onClick switches on these tag values; initViewAction gives one to each clickable view, and
     * any other value matches no case and does nothing.
     */
    private static final int ACTION_RETURN = 1000;
    private static final int ACTION_CLOSE = 1001;
    private static final int ACTION_REGISTER = 1002;
    private static final int ACTION_SAVE_PHOTO = 1003;
    private TextView tvServerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        loginActivity = (LoginActivity) getActivity();
        // Only the first call inflates; later calls return the cached view without running
        // initView again.
        if (view == null) {
            // Resource ids are looked up by name at runtime through ResUtils rather than through
            // generated R constants.
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_register", "layout"), container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));
        ivSavePhoto = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_save_photo", "id"));
        etAccount = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_account", "id"));
        etPassWord = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_pwd", "id"));
        btnRegister = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_register", "id"));
        
        etAccount.getEditText().setHint("请输入账号");
        etPassWord.getEditText().setHint("请输入密码");
        imageCheck = getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_icon_checked", "drawable"));
        imageUnCheck = getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_icon_uncheck", "drawable"));
        termsServiceView = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_terms_service_view", "id"));

        // initView sets up the tags and listeners and then calls autoRegister, so the edit texts
        // are already bound when its asynchronous response writes into them.
        ivSavePhoto.setImageDrawable(imageCheck);

        //action
        initViewAction();
        //init listener
        initViewListener();
        //automatic account
        autoRegister();
    }

    /**
     * 初始化事件
     */
    private void initViewAction() {
        // Tags are boxed Integers; onClick unboxes them with a cast, so any tag placed on these
        // views must stay an Integer.
        ivReturn.setTag(ACTION_RETURN);
        ivClose.setTag(ACTION_CLOSE);
        btnRegister.setTag(ACTION_REGISTER);
        ivSavePhoto.setTag(ACTION_SAVE_PHOTO);
    }

    /**
     * 初始化事件监听
     */
    private void initViewListener() {
        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ivSavePhoto.setOnClickListener(this);
    }

    /**
     * A request is made only when initBean, its initRegister and auto_account == 1 all hold;
     * otherwise the fields stay empty for manual entry.
     */
    public void autoRegister() {
        InitBean initBean = EvtelixSdkImpl.initBean;
        if (initBean != null) {
            if (initBean.initRegister != null) {
                if (initBean.initRegister.auto_account == 1) {
                    //获取自动注册账号
                    RequestFuse.getAccount(getActivity(), new IRequestCallback() {
                        @Override
                        public void onResponse(ResultInfo resultInfo) {
                            Logcat.d(resultInfo.toString());
                            // Success needs code 0 and non-empty data; any other response shows
                            // the server's msg as a toast. The account is set before the password
                            // is read, so a response with "account" but no "password" fills only
                            // the account field before the JSONException is printed.
                            if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(resultInfo.data);
                                    etAccount.getEditText().setText(jsonObject.getString("account"));
                                    etPassWord.getEditText().setText(jsonObject.getString("password"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.toastInfo(getActivity(), resultInfo.msg);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored.
        if (v.getTag() != null) {
            switch ((Integer) v.getTag()) {
                case ACTION_RETURN:
                    // 返回
                    loginActivity.switchFragment("PhoneFragment", false);
                    break;
                // The checks run in a fixed order and stop at the first failure, so only one toast
                // shows. For example, account "abc" with an empty password gets the empty-password
                // toast, because emptiness is tested before length.
                case ACTION_REGISTER:
                    String account = etAccount.getEditText().getText().toString();
                    String pwd = etPassWord.getEditText().getText().toString();
                    Logcat.d("account : " + account);
                    if (TextUtils.isEmpty(account)) {
                        Toast.toastInfo(getActivity(), "账号不能为空");
                        break;
                    }
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.toastInfo(getActivity(), "密码不能为空");
                        break;
                    }
                    // The bounds are inclusive: 6 and 20 characters pass, 5 or 21 fail, with
                    // length counted in UTF-16 chars.
                    if (account.length() < 6 || account.length() > 20) {
                        Toast.toastInfo(getActivity(), "请输入6-20个字符的账号");
                        break;
                    }
                    if (pwd.length() < 6 || pwd.length() > 20) {
                        Toast.toastInfo(getActivity(), "请输入6-20个字符的密码");
                        break;
                    }
                    // What counts as a special character is decided by
                    // EditTextUtils.specialCharacters; a true result rejects the input.
                    if (EditTextUtils.specialCharacters(account)) {
                        Toast.toastInfo(getActivity(), "账号不能含有特殊字符哦！");
                        break;
                    }
                    if (EditTextUtils.specialCharacters(pwd)) {
                        Toast.toastInfo(getActivity(), "密码不能含有特殊字符哦！");
                        break;
                    }
                    // Agreement is read from TermsServiceView, which is separate from `check`;
                    // `check` only travels with the credentials.
                    if (!termsServiceView.getCheck()) {
                        Toast.toastInfo(requireActivity(), "请先勾选同意协议才能注册");
                        break;
                    } else {
                        // The same map, keyed "account" and "password", goes to
                        // registerUserByAccount.
                        HashMap<String, String> loginMap = new HashMap<String, String>();
                        loginMap.put("account", account);
                        loginMap.put("password", pwd);
                        // The event report does not block registration: its callback only logs on
                        // code 0, and registerUserByAccount is called right after, without waiting
                        // for this response.
                        RequestFuse.event(getContext(), EventName.REGISTER_LOGIN.getName(), loginMap.get("account"), new IRequestCallback() {
                            @Override
                            public void onResponse(ResultInfo resultInfo) {
                                if (resultInfo.code == 0) {
                                    //上报成功
                                    Logger.i(EventName.REGISTER_LOGIN.getName().concat(":上报成功"));
                                }
                            }
                        });
                        EvtelixSdkImplCallback.registerUserByAccount(getActivity(), loginMap, check);
                    }
                    break;
                case ACTION_CLOSE:
                    // The host is finished first, then onLoginFinish receives code -1 with the
                    // cancel message.
                    requireActivity().finish();
                    //取消登录回调
                    EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
                    break;
                case ACTION_SAVE_PHOTO:
                    changeCheck();
                    break;
            }
        }
    }

    /**
     * 选中按钮
     */
    private void changeCheck() {
        // The flag and the image change together, so the icon always shows the value that
        // registration will send.
        if (check) {
            check = false;
            ivSavePhoto.setImageDrawable(imageUnCheck);
        } else {
            check = true;
            ivSavePhoto.setImageDrawable(imageCheck);
        }
    }
}
