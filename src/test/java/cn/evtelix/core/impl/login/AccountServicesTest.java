/*
 * Exercises the register, forgotten-password, bind-phone and unbind-phone pages of LoginActivity,
 * plus the one-click login helper. It uses LoginScreens to reach the backend and to read the SMS
 * codes the backend issued. Registration and password reset are first checked for the order of
 * their form checks, with no request sent. Successful flows are then confirmed through what the
 * SDK reported and saved, or by a direct backend request. Phones and accounts are random per run,
 * so the tests share no data.
 */
package cn.evtelix.core.impl.login;

import static cn.evtelix.core.impl.login.LoginScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.login.onelogin.OneLoginUtils;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.fuse.SdkInitTest;
import cn.evtelix.network.RequestFuse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    @Test
    public void registerFormChecksBeforeSending() {
        // initRegister is cleared so the register page opens without the init reply's registration
        // settings.
        EvtelixSdkImpl.initBean.initRegister = null;
        LoginActivity activity = open(LoginActivity.TYPE_ACCOUNT);
        View p = register(activity, page(activity, LoginFragmentTag.ACCOUNT));
        // Checks run in order: empty account, empty password, account under 6 characters ("pl1"
        // has 3), password under 6 ("sec" has 3), special characters in the account, then in the
        // password, then the agreement.
        type(p, "hl_core_et_account", "");
        assertEquals("账号不能为空", tapForToast(p, "hl_core_btn_register"));
        type(p, "hl_core_et_account", "player1");
        type(p, "hl_core_et_pwd", "");
        assertEquals("密码不能为空", tapForToast(p, "hl_core_btn_register"));
        type(p, "hl_core_et_account", "pl1");
        type(p, "hl_core_et_pwd", "secret1");
        assertEquals("请输入6-20个字符的账号", tapForToast(p, "hl_core_btn_register"));
        type(p, "hl_core_et_account", "player1");
        type(p, "hl_core_et_pwd", "sec");
        assertEquals("请输入6-20个字符的密码", tapForToast(p, "hl_core_btn_register"));
        type(p, "hl_core_et_account", "player#1");
        type(p, "hl_core_et_pwd", "secret1");
        assertEquals("账号不能含有特殊字符哦！", tapForToast(p, "hl_core_btn_register"));
        type(p, "hl_core_et_account", "player1");
        type(p, "hl_core_et_pwd", "secret#1");
        assertEquals("密码不能含有特殊字符哦！", tapForToast(p, "hl_core_btn_register"));
        type(p, "hl_core_et_pwd", "secret1");
        assertEquals("请先勾选同意协议才能注册", tapForToast(p, "hl_core_btn_register"));
        // Every case is stopped locally, so nothing is reported to the game.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void registerWithTheGeneratedAccountLogsIn() throws Exception {
        LoginActivity activity = open();
        // From the choose page the register page fills in a generated account starting with "ev",
        // and the test waits for it.
        View p = register(activity, page(activity, LoginFragmentTag.CHOOSE));
        until(() -> text(p, "hl_core_et_account").startsWith("ev"));
        SdkInitTest.answered();
        String name = text(p, "hl_core_et_account");
        String password = text(p, "hl_core_et_pwd");
        tap(p, "hl_core_fl_server_selected");
        tap(p, "hl_core_btn_register");
        // A successful registration reports twice: the register callback with the new name, then a
        // login whose JSON has is_reg_user set to 1.
        until(() -> calls.size() == 2);
        assertEquals("register:" + name, calls.get(0));
        assertTrue(calls.get(1).startsWith("login:0:") && calls.get(1).contains("\"is_reg_user\":1"));
        assertTrue(activity.isFinishing());
        Session saved = SessionUtils.getInstance().getLocalLastSession(app);
        assertEquals(name, saved.getUsername());
        assertEquals(password, saved.getPassword());
    }

    @Test
    public void forgetPasswordSetsANewPasswordWithTheCodeSentToTheBoundPhone() {
        // A code login (type 1 with phoneNumber and verifyCode) first creates an account for the
        // phone, so there is one to reset.
        String phone = phone();
        request(cb -> RequestFuse.getVerifyCode(app, phone, 0, cb));
        assertTrue(request(cb -> RequestFuse.verifyUserLogin(app, 1, map("phoneNumber", phone, "verifyCode", sms(phone)), cb)).isSuccess());
        LoginActivity activity = open(LoginActivity.TYPE_ACCOUNT);
        tap(page(activity, LoginFragmentTag.ACCOUNT), "hl_core_account_tv_find_pwd");
        View p = page(activity, LoginFragmentTag.FORGET);
        // Get-code rejects the four-digit number. Modify checks the code length first, then the
        // phone, then the new password's length ("new1" has 4 characters), then its characters.
        type(p, "hl_core_et_phone", "1391");
        assertEquals("请输入11位手机号哦！", tapForToast(p, "hl_core_btn_get_code"));
        assertEquals("请输入6位短信验证码哦！", tapForToast(p, "hl_core_btn_modify"));
        type(p, "hl_core_phone_code", "123456");
        assertEquals("请输入11位手机号哦！", tapForToast(p, "hl_core_btn_modify"));
        type(p, "hl_core_et_phone", phone);
        type(p, "hl_core_et_newpwd", "new1");
        assertEquals("请输入6-20个字符的新密码", tapForToast(p, "hl_core_btn_modify"));
        type(p, "hl_core_et_newpwd", "new#pwd1");
        assertEquals("新密码不能含有特殊字符哦！", tapForToast(p, "hl_core_btn_modify"));
        // The earlier login code is remembered so the wait below can tell when the new one
        // arrives.
        String loginCode = sms(phone);
        assertEquals("验证码已发送,请留意短信通知", tapForToast(p, "hl_core_btn_get_code"));
        // Sending starts a 60-second countdown shown on the button.
        assertEquals("60秒后重发", text(p, "hl_core_btn_get_code"));
        until(() -> !loginCode.equals(sms(phone)));
        type(p, "hl_core_phone_code", sms(phone));
        type(p, "hl_core_et_newpwd", "newpwd1");
        // A successful change keeps the activity open and returns to the account page.
        assertEquals("密码修改成功，请重新登录", tapForToast(p, "hl_core_btn_modify"));
        assertFalse(activity.isFinishing());
        assertTrue(page(activity, LoginFragmentTag.ACCOUNT).isShown());
        // The new password is confirmed by an account login (type 0) that uses the phone as the
        // account.
        assertTrue(request(cb -> RequestFuse.verifyUserLogin(app, 0, map("account", phone, "password", "newpwd1"), cb)).isSuccess());
    }

    @Test
    public void bindThenUnbindPhone() {
        String name = account("s3cret1");
        // A logged-in user is needed for the bind page to bind to.
        loggedIn(name, "s3cret1");
        // a saved list left empty by deleting its only account
        SessionUtils.getInstance().deleteUserInfo(app, name);
        String phone = phone();

        // Binding shows its own title and button text; after a code is sent, the code field
        // appears and the tip masks digits four to seven, e.g. 13912345678 shows as 139****5678.
        LoginActivity activity = open(LoginActivity.TYPE_BIND_PHONE);
        View p = page(activity, LoginFragmentTag.BINDPHONE);
        assertEquals("绑定手机", text(p, "hl_core_tv_bind_title"));
        assertEquals("绑定", text(p, "hl_core_btn_confirm"));
        type(p, "hl_core_et_phone", phone);
        assertEquals("验证码已发送,请留意短信通知", tapForToast(p, "hl_core_btn_get_code"));
        assertTrue(v(p, "hl_core_phone_code").isShown());
        assertEquals("验证码已发送至 +86 " + phone.substring(0, 3) + "****" + phone.substring(7), text(p, "hl_core_tv_tips_bottom"));
        // Picks a six-digit code that differs from the one sent.
        type(p, "hl_core_phone_code", "000000".equals(sms(phone)) ? "111111" : "000000");
        assertEquals("验证码错误或已过期", tapForToast(p, "hl_core_btn_confirm"));
        // After a wrong code the button shows its retry label and stays enabled.
        assertEquals("立即绑定", text(p, "hl_core_btn_confirm"));
        assertTrue(v(p, "hl_core_btn_confirm").isEnabled());
        type(p, "hl_core_phone_code", sms(phone));
        assertEquals("绑定手机成功", tapForToast(p, "hl_core_btn_confirm"));
        assertTrue(activity.isFinishing());
        // Binding finishes with RESULT_OK and the account name in the result, and the global login
        // info now holds the phone with bind flag 1.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(name, shadowOf(activity).getResultIntent().getStringExtra("name"));
        assertEquals(phone, BackLoginInfo.getInstance().phoneNumber);
        assertEquals(1, BackLoginInfo.getInstance().isBind);

        // Unbinding reuses the same page, pre-filled with the bound phone in a disabled field.
        activity = open(LoginActivity.TYPE_UNBIND_PHONE);
        p = page(activity, LoginFragmentTag.BINDPHONE);
        assertEquals("解除绑定", text(p, "hl_core_btn_confirm"));
        assertEquals(phone, text(p, "hl_core_et_phone"));
        assertFalse(edit(v(p, "hl_core_et_phone")).isEnabled());
        // The bind code is remembered so the test waits for a fresh one.
        String bindCode = sms(phone);
        tapForToast(p, "hl_core_btn_get_code");
        until(() -> !bindCode.equals(sms(phone)));
        type(p, "hl_core_phone_code", sms(phone));
        assertEquals("解除绑定手机成功", tapForToast(p, "hl_core_btn_confirm"));
        assertTrue(activity.isFinishing());
        // Unbinding resets the phone to empty and the bind flag to 0.
        assertEquals("", BackLoginInfo.getInstance().phoneNumber);
        assertEquals(0, BackLoginInfo.getInstance().isBind);
    }

    @Test
    public void oneClickLoginHandsTheCarrierResultToTheCallback() throws Exception {
        List<String> results = new ArrayList<>();
        OneLoginUtils.OnOneLoginCallback callback = new OneLoginUtils.OnOneLoginCallback() {
            public void onSuccess(JSONObject result) { results.add(result.toString()); }
            public void onFailed(String msg) { results.add(msg); }
            public void onSwitchAccount() { results.add("switch"); }
        };
        // Within 1.5 seconds of main-looper time, the first result reaches onSuccess with status
        // 200 and a non-empty token.
        OneLoginUtils.init(app);
        OneLoginUtils.login(game, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        JSONObject result = new JSONObject(results.get(0));
        assertEquals(200, result.getInt("status"));
        assertFalse(result.getString("token").isEmpty());
        // The token must appear in no log message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(result.getString("token")));
        }
        // With Wi-Fi as the active network, the same call fails with the message asking the user
        // to turn on mobile data.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        OneLoginUtils.login(game, callback);
        idle();
        assertEquals("请开启数据流量", results.get(1));
    }

    /**
     * Taps the register link on the given page and returns the register page's view.
     */
    private static View register(LoginActivity activity, View from) {
        tap(from, "hl_core_account_tv_register");
        return page(activity, LoginFragmentTag.REGISTER);
    }
}
