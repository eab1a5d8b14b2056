/*
 * Drives the account page of LoginActivity under Robolectric against the backend that
 * LoginScreens.start prepares. It covers the order of the form checks, a successful login's saved
 * session and report to the game, the saved-account drop-down, closing, and the agreement links.
 * Each test reads the toast a tap raises and the strings in calls that the SDK callback records. A
 * test can therefore fail on an unexpected report as well as on a wrong screen.
 */
package cn.evtelix.core.impl.login;

import static cn.evtelix.core.impl.login.LoginScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.nat.EvtelixJavaScriptImpl;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.utils.SessionUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * Static SDK and helper state outlives a test, so it is reset before each one.
     */
    @Before
    public void setUp() throws Exception {
        start();
    }

    @Test
    public void accountFormChecksBeforeSendingAndShowsServerMessage() {
        // The checks run in a fixed order, each masking the next: empty account, empty password,
        // special characters in the account (a space counts), special characters in the password,
        // then the unticked agreement.
        String name = account("s3cret1");
        View p = page(open(LoginActivity.TYPE_ACCOUNT), LoginFragmentTag.ACCOUNT);
        assertEquals("账号不能为空哦！", tapForToast(p, "hl_core_btn_login"));
        type(p, "hl_core_et_account", name);
        assertEquals("密码不能为空哦！", tapForToast(p, "hl_core_btn_login"));
        type(p, "hl_core_et_account", "a b");
        type(p, "hl_core_et_pwd", "wrong1");
        assertEquals("账号不能含有特殊字符哦！", tapForToast(p, "hl_core_btn_login"));
        type(p, "hl_core_et_account", name);
        type(p, "hl_core_et_pwd", "p@ss");
        assertEquals("密码不能含有特殊字符哦！", tapForToast(p, "hl_core_btn_login"));
        type(p, "hl_core_et_pwd", "wrong1");
        assertEquals("请先勾选同意协议才能登录", tapForToast(p, "hl_core_btn_login"));
        // Tapping this frame ticks the agreement; only then does the form send, and a wrong
        // password shows the server's message.
        tap(p, "hl_core_fl_server_selected");
        assertEquals("账号或密码错误", tapForToast(p, "hl_core_btn_login"));
        // A rejected login reports nothing to the game.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void accountLoginSavesSessionClosesAndReportsToken() throws Exception {
        String name = account("s3cret1");
        // The SDK's own login call opens the choose page first, and the account page is reached
        // from there.
        LoginActivity activity = open();
        tap(page(activity, LoginFragmentTag.CHOOSE), "hl_core_tv_account_login");
        View p = page(activity, LoginFragmentTag.ACCOUNT);
        type(p, "hl_core_et_account", name);
        type(p, "hl_core_et_pwd", "s3cret1");
        tap(p, "hl_core_fl_server_selected");
        tap(p, "hl_core_btn_login");
        // The reply arrives asynchronously, so the test polls until the callback has reported.
        until(() -> !calls.isEmpty());
        assertTrue(activity.isFinishing());
        assertTrue(calls.get(0).startsWith("login:0:"));
        // substring(8) strips the eight characters of "login:0:", leaving the JSON the game
        // receives.
        String token = new JSONObject(calls.get(0).substring(8)).getString("token");
        // The stored session holds the same token the game was handed, plus the typed password,
        // and the global login info and flag are updated too.
        Session saved = SessionUtils.getInstance().getLocalLastSession(app);
        assertEquals(name, saved.getUsername());
        assertEquals(token, saved.getToken());
        assertEquals("s3cret1", saved.getPassword());
        assertEquals(name, BackLoginInfo.getInstance().account);
        assertTrue(EvtelixSdkImpl.isLoginSuccess);
    }

    @Test
    public void savedAccountsListFiveChooseOneAndDeleteAfterConfirm() {
        // Six accounts are saved in order, so user6 is the most recent.
        for (int i = 1; i <= 6; i++) {
            Session session = new Session();
            session.setUsername("user" + i);
            session.setPassword("pwd" + i);
            session.setToken("");
            SessionUtils.getInstance().saveSession(app, session);
        }
        View p = page(open(LoginActivity.TYPE_ACCOUNT), LoginFragmentTag.ACCOUNT);
        // The newest account and its password fill the form, with the cursor after the five
        // characters of "user6".
        assertEquals("user6", text(p, "hl_core_et_account"));
        assertEquals(5, edit(v(p, "hl_core_et_account")).getSelectionEnd());
        assertEquals("pwd6", text(p, "hl_core_et_pwd"));
        // Only five rows are listed, newest first, so user1 is left out.
        assertEquals(List.of("user6", "user5", "user4", "user3", "user2"), rows(p));
        // Tapping the account field opens the drop-down; choosing a row fills both fields and
        // closes it.
        tap(edit(v(p, "hl_core_et_account")));
        assertEquals(View.VISIBLE, v(p, "hl_core_account_list").getVisibility());
        tap(row(p, "user4"));
        assertEquals("user4", text(p, "hl_core_et_account"));
        assertEquals("pwd4", text(p, "hl_core_et_pwd"));
        assertEquals(View.GONE, v(p, "hl_core_account_list").getVisibility());

        // Deleting asks first, and all five rows stay until the dialog's right-hand button
        // confirms.
        tap(v(row(p, "user5"), "hl_core_iv_account_delete"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(5, rows(p).size());
        tap(v(dialog.getWindow().getDecorView(), "hl_core_dialog_right"));
        // The row leaves the list at once, while the stored list is polled until it holds five
        // entries without user5.
        assertEquals(List.of("user6", "user4", "user3", "user2"), rows(p));
        until(() -> SessionUtils.getInstance().getLocalSession(app).size() == 5);
        for (Session session : SessionUtils.getInstance().getLocalSession(app)) {
            assertFalse("user5".equals(session.getUsername()));
        }
    }

    @Test
    public void closeIconCancelsLogin() {
        LoginActivity activity = open();
        // Closing from the choose page finishes the activity and reports exactly one cancel with
        // code -1.
        tap(page(activity, LoginFragmentTag.CHOOSE), "hl_core_iv_close");
        assertTrue(activity.isFinishing());
        assertEquals(List.of("login:-1:取消登录"), calls);
    }

    @Test
    public void termsLinksOpenTheAgreementPagesWithTheJsInterface() {
        View p = page(open(LoginActivity.TYPE_ACCOUNT), LoginFragmentTag.ACCOUNT);
        // The privacy link starts a page with the init reply's privacy notice URL in its
        // webview_url extra.
        tap(p, "hl_core_tv_game_private");
        assertEquals(EvtelixSdkImpl.initBean.privacyNoticeUrl, shadowOf(app).getNextStartedActivity().getStringExtra("webview_url"));
        tap(p, "hl_core_tv_game_server");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EvtelixWebWithOutX5Activity.class.getName(), intent.getComponent().getClassName());
        // The service link's intent is launched in full to check that the web view loads the
        // agreement URL and exposes the evtelix JavaScript interface.
        EvtelixWebWithOutX5Activity web = Robolectric.buildActivity(EvtelixWebWithOutX5Activity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(
                cn.evtelix.support.ResUtils.getResId(web, "hl_core_webview_container", "id"))).getChildAt(0);
        assertEquals(EvtelixSdkImpl.initBean.serviceAgreementUrl, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("evtelix") instanceof EvtelixJavaScriptImpl);
        tap(v(web.getWindow().getDecorView(), "hl_core_close"));
        assertTrue(web.isFinishing());
    }

    /**
     * Collects the name text of each list child that has a name view; children without one are
     * skipped.
     */
    private static List<String> rows(View page) {
        List<String> names = new ArrayList<>();
        ViewGroup list = v(page, "hl_core_ll_account_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = v(list.getChildAt(i), "hl_core_tv_account_name");
            if (name != null) names.add(text(list.getChildAt(i), "hl_core_tv_account_name"));
        }
        return names;
    }

    /**
     * Returns the list row that shows the given name, and fails the test if no row does.
     */
    private static View row(View page, String name) {
        ViewGroup list = v(page, "hl_core_ll_account_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (v(row, "hl_core_tv_account_name") != null && name.equals(text(row, "hl_core_tv_account_name"))) return row;
        }
        throw new AssertionError(name);
    }
}
