/*
 * Covers phone-number login in three shapes. One is the two-page flow from the account page:
 * number, then code. Another is the single-page form on the choose page. The last is automatic
 * login with a saved token, followed by switching account. Codes are read from the backend by
 * number, and countdowns are moved on by advancing the main looper's clock, so the tests wait for
 * real replies but not real seconds.
 */
package cn.evtelix.core.impl.login;

import static cn.evtelix.core.impl.login.LoginScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.evtelix.core.entity.Session;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.network.RequestFuse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    @Test
    public void twoPagePhoneFormSendsCodeCountsDownAndLogsIn() throws Exception {
        String phone = phone();
        LoginActivity activity = open(LoginActivity.TYPE_ACCOUNT);
        tap(page(activity, LoginFragmentTag.ACCOUNT), "hl_core_bind_phone");
        // Back from the phone page returns to the account page instead of closing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(page(activity, LoginFragmentTag.ACCOUNT).isShown());
        tap(page(activity, LoginFragmentTag.ACCOUNT), "hl_core_bind_phone");
        View p = page(activity, LoginFragmentTag.PHONE);
        type(p, "hl_core_et_phone", "1391234");
        // A seven-digit number is rejected before the agreement check; once the agreement is
        // ticked, the code is sent and the code page opens.
        assertEquals("请输入11位手机号哦！", tapForToast(p, "hl_core_btn_login"));
        type(p, "hl_core_et_phone", phone);
        assertEquals("请先勾选同意服务协议才能进行登录", tapForToast(p, "hl_core_btn_login"));
        tap(p, "hl_core_fl_server_selected");
        assertEquals("验证码已发送,请留意短信通知", tapForToast(p, "hl_core_btn_login"));
        View code = page(activity, LoginFragmentTag.CODE);
        assertEquals("发送至" + phone, text(code, "hl_core_tv_send_phone"));
        // The resend countdown already reads 59 s and is disabled; after sixty seconds of looper
        // time it reads the resend label.
        assertEquals("59 s", text(code, "hl_core_tv_resend"));
        assertFalse(v(code, "hl_core_tv_resend").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重发", text(code, "hl_core_tv_resend"));
        String first = sms(phone);
        tap(code, "hl_core_tv_resend");
        until(() -> !first.equals(sms(phone)));
        // Typing the full code logs in with no button tap, and is_reg_user is 1 for a number the
        // backend had not seen.
        type(code, "hl_core_verify_code", sms(phone));
        until(() -> !calls.isEmpty());
        assertTrue(activity.isFinishing());
        JSONObject result = new JSONObject(calls.get(0).substring("login:0:".length()));
        assertEquals(1, result.getInt("is_reg_user"));
        assertEquals(phone, SessionUtils.getInstance().getLocalLastSession(app).getUsername());
    }

    @Test
    public void onePagePhoneFormOnTheChoosePage() {
        String phone = phone();
        View p = page(open(), LoginFragmentTag.CHOOSE);
        assertTrue(v(p, "hl_core_choose_panel").isShown());
        // The get-code button checks the number, then starts a 60-second countdown and disables
        // itself.
        type(p, "hl_core_et_phone", "139");
        assertEquals("请输入11位手机号哦！", tapForToast(p, "hl_core_btn_get_code"));
        type(p, "hl_core_et_phone", phone);
        tap(p, "hl_core_btn_get_code");
        assertEquals("60秒后重发", text(p, "hl_core_btn_get_code"));
        assertFalse(v(p, "hl_core_btn_get_code").isEnabled());
        String code = sms(phone);
        // Dropping the first character leaves the code one short, which fails the six-digit check.
        type(p, "hl_core_phone_code", code.substring(1));
        assertEquals("请输入6位短信验证码哦！", tapForToast(p, "hl_core_btn_login"));
        type(p, "hl_core_phone_code", code);
        tap(p, "hl_core_btn_login");
        until(() -> !calls.isEmpty());
        assertTrue(calls.get(0).startsWith("login:0:{\"token\":"));
    }

    @Test
    public void autoLoginWithSavedTokenThenSwitchAccount() throws Exception {
        String name = account("s3cret1");
        // loggedIn adds the first report, so the automatic login on the next screen is the second.
        loggedIn(name, "s3cret1");
        String firstToken = SessionUtils.getInstance().getLocalLastSession(app).getToken();

        LoginActivity activity = open();
        View p = page(activity, LoginFragmentTag.CHOOSE);
        assertEquals("欢迎回来，" + name, text(p, "hl_core_tv_login_hint"));
        // With a saved token, the page greets the user, hides the choice panel, and logs in by
        // itself within two seconds with a fresh token that replaces the saved one.
        assertEquals(View.GONE, v(p, "hl_core_choose_panel").getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        until(() -> calls.size() == 2);
        assertTrue(activity.isFinishing());
        String token = new JSONObject(calls.get(1).substring("login:0:".length())).getString("token");
        assertNotEquals(firstToken, token);
        assertEquals(token, SessionUtils.getInstance().getLocalLastSession(app).getToken());

        activity = open();
        // Switching account reports relogin with code 0 and finishes; it keeps the username but
        // empties the saved token, and the old token is then refused by the backend.
        tap(page(activity, LoginFragmentTag.CHOOSE), "hl_core_logout");
        until(() -> calls.size() == 3);
        assertTrue(activity.isFinishing());
        assertEquals("relogin:0:切换账号", calls.get(2));
        Session saved = SessionUtils.getInstance().getLocalLastSession(app);
        assertEquals(name, saved.getUsername());
        assertEquals("", saved.getToken());
        assertFalse(request(cb -> RequestFuse.verifyUserLogin(app, 2, map("token", token), cb)).isSuccess());
        // Three more seconds bring no new report, and the next login screen shows the choice panel
        // instead of logging in by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, calls.size());
        assertTrue(v(page(open(), LoginFragmentTag.CHOOSE), "hl_core_choose_panel").isShown());
    }
}
