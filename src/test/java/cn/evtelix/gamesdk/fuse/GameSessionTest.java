/*
 * Drives a game session through GameSdkBridge and checks what reaches the game's JavaScript.
 * JsBridge.records() keeps those calls as strings such as
 * "window.GameSdkBridge.callLoginCallback({...})". setUp starts the game, agrees to the privacy
 * TipsDialog, waits for init and notes how many records already exist, so js() only looks at calls
 * this test caused. login() registers an account through RequestFuse, signs in by typing into the
 * real login page's account fragment, and returns the JSON the login callback carried. The later
 * tests build on that login, and tearDown stops the role online worker and dismisses every shown
 * dialog.
 */
package cn.evtelix.gamesdk.fuse;

import static cn.evtelix.gamesdk.fuse.SdkInitTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.impl.login.LoginFragmentTag;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.standin.BackendStandIn;

import com.dx.JsBridge;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.R;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Random;

/** The game's login, real name, heartbeat, logout, role report and exit: from the bridge call to what its JS receives. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {

    private Application app;
    private AppActivity game;
    /**
     * Index into JsBridge.records() where this test's JS calls begin; records from earlier tests
     * stay in the list ahead of it.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        app = freshSdk();
        // isLoginSuccess is static and survives between tests. It is reset here, and the logout
        // test checks that it ends false.
        EvtelixSdkImpl.isLoginSuccess = false;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        shown(TipsDialog.class).findViewById(R.id.hl_core_dialog_right).performClick();
        until(() -> logs("DataWrapper").contains("isInit:true"));
        seen = JsBridge.records().size();
    }

    @After
    public void tearDown() throws Exception {
        sdk().stopRoleOnlineWorker();
        // Every dialog the test showed is dismissed, so none is left showing when the next test
        // looks dialogs up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /** The argument of the first call to window.GameSdkBridge.<fn> that this test's JS received. */
    private JSONObject js(String fn) throws Exception {
        // For fn "callLoginCallback" the prefix is "window.GameSdkBridge.callLoginCallback(", and
        // the argument is what lies between it and the final ")".
        String prefix = "window.GameSdkBridge." + fn + "(";
        String[] call = new String[1];
        until(() -> {
            List<String> records = JsBridge.records();
            // Only records from seen onward are searched, oldest first, so the first matching call
            // of this test wins even if later ones follow.
            for (String record : records.subList(seen, records.size())) {
                if (record.startsWith(prefix)) {
                    call[0] = record;
                    return true;
                }
            }
            return false;
        });
        // Drops the prefix and the closing parenthesis, so
        // "window.GameSdkBridge.f({\"errCode\":0})" yields {"errCode":0}.
        return new JSONObject(call[0].substring(prefix.length(), call[0].length() - 1));
    }

    private LoginActivity loginPage() {
        // The bridge answers at once with this string. The login page exists only as a started
        // intent, which the test builds into a LoginActivity.
        assertEquals("start login by android", GameSdkBridge.login("{}"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Runs the work the page posted during setup before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Text goes into the inner EditText, where the field's input filtering acts, as the real-name
     * test shows by a Latin letter being dropped.
     */
    private static void type(View view, String text) {
        ((EventEditText) view).getEditText().setText(text);
    }

    /** The player signs in on the SDK's login page with an account of the stand-in; the JS's login callback. */
    private JSONObject login() throws Exception {
        // A six-digit random suffix (100000 to 999999) gives each test a new account on the shared
        // backend.
        String name = "g" + (100000 + new Random().nextInt(900000));
        ResultInfo[] registered = new ResultInfo[1];
        // The account is registered directly through RequestFuse. The array carries the
        // asynchronous result out of the lambda for the wait.
        RequestFuse.registerByAccount(app, name, "s3cret1", r -> registered[0] = r);
        until(() -> registered[0] != null);
        LoginActivity page = loginPage();
        // The account-login entry brings up the ACCOUNT fragment, whose view is looked up only
        // after the looper has run.
        page.findViewById(R.id.hl_core_tv_account_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View account = page.getSupportFragmentManager().findFragmentByTag(LoginFragmentTag.ACCOUNT).getView();
        type(account.findViewById(R.id.hl_core_et_account), name);
        type(account.findViewById(R.id.hl_core_et_pwd), "s3cret1");
        account.findViewById(R.id.hl_core_fl_server_selected).performClick();
        account.findViewById(R.id.hl_core_btn_login).performClick();
        // Returns once the JS heard callLoginCallback, success or failure alike; callers check
        // errCode themselves.
        return js("callLoginCallback");
    }

    @Test
    public void loginEndsInTheLoginCallbackWithTheUser() throws Exception {
        JSONObject resp = login();
        assertEquals(0, resp.getInt("errCode"));
        String userId = FuseBackLoginInfo.getInstance().userId;
        assertFalse(userId.isEmpty());
        assertEquals(userId, resp.getJSONObject("data").getString("id"));
        // data.data is Base64 of UTF-8 JSON. Its uid must equal the singleton's userId, and its
        // sessionid must equal cpSign.
        JSONObject user = new JSONObject(new String(Base64.getDecoder().decode(
                resp.getJSONObject("data").getString("data")), StandardCharsets.UTF_8));
        assertEquals(userId, user.getString("uid"));
        assertEquals(FuseBackLoginInfo.getInstance().cpSign, user.getString("sessionid"));
        // the union login was made with the token of the account's login
        assertEquals(EvtelixSdkImpl.session.getToken(),
                BackendStandIn.get().lastRequest("/union/v1/sdk/login").getJSONObject("ext_channel").getString("token"));
    }

    @Test
    public void refusedUnionLoginEndsInTheLoginFailureCallback() throws Exception {
        assertEquals("start login by android", GameSdkBridge.login("{}"));
        shadowOf(Looper.getMainLooper()).idle();
        // the channel signed in, as FuseSdkEvtelix hands it on, with a token the server no longer knows
        Field handler = FuseSdkImpl.class.getDeclaredField("mImplCallback");
        handler.setAccessible(true);
        ((ImplCallback) handler.get(sdk())).onLoginSuccess(new JSONObject().put("token", "expired"), null, null);
        // Because the server rejects the token, the JS hears errCode 1 instead of the 0 of a
        // successful login.
        assertEquals(1, js("callLoginCallback").getInt("errCode"));
    }

    @Test
    public void realNameAfterLoginRefusesABadIdAndConfirmsAMinor() throws Exception {
        login();
        RealNameDialog dialog = shown(RealNameDialog.class);
        // The name field drops the Latin letter, so "张a三" reads back as "张三".
        type(dialog.findViewById(R.id.hl_et_id_name), "张a三");
        assertEquals("张三", ((EventEditText) dialog.findViewById(R.id.hl_et_id_name)).getText());
        JSONObject before = BackendStandIn.get().lastRequest("/union/v1/sdk/realName");
        // idCard's argument is an age. 12 is under 18, so the minor confirmation comes later.
        String minor = idCard(12);
        // Only the eighteenth character, the check character, changes: '0' becomes '1' and
        // anything else becomes '0'. For example, an ending of "X" becomes "0", so the number is
        // always invalid.
        String badCheck = minor.substring(0, 17) + (minor.charAt(17) == '0' ? '1' : '0');
        type(dialog.findViewById(R.id.hl_et_id_number), badCheck);
        dialog.findViewById(R.id.hl_btn_confirm).performClick();
        assertEquals("您输入的身份证不合法", ShadowToast.getTextOfLatestToast());
        // assertSame proves no realName request went out: the last recorded one is still the same
        // object.
        assertSame(before, BackendStandIn.get().lastRequest("/union/v1/sdk/realName"));

        // an under-18 is asked to confirm first
        type(dialog.findViewById(R.id.hl_et_id_number), minor);
        dialog.findViewById(R.id.hl_btn_confirm).performClick();
        TipsDialog confirm = shown(TipsDialog.class);
        assertTrue(text(confirm, R.id.hl_dialog_content).startsWith("您是未成年人"));
        // Agreeing sends the real name, and hasRealName becomes 1 once the reply is handled. The
        // request still carries confirm 0, the minor gets antiStatus 1, and the juvenile web page
        // opens after the dialog closes.
        confirm.findViewById(R.id.hl_core_dialog_right).performClick();
        until(() -> FuseBackLoginInfo.getInstance().hasRealName == 1);
        JSONObject sent = BackendStandIn.get().lastRequest("/union/v1/sdk/realName");
        assertEquals(0, sent.getInt("confirm"));
        assertEquals(minor, sent.getString("id_card"));
        assertEquals(1, FuseBackLoginInfo.getInstance().antiStatus);
        until(() -> !dialog.isShowing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(EvtelixWebWithOutX5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(BackendStandIn.BASE + "/page/juvenile", page.getStringExtra("webview_url"));
    }

    @Test
    public void heartbeatRunsEveryMinuteAndTimeUsedUpBlocks() throws Exception {
        login();
        String userId = FuseBackLoginInfo.getInstance().userId;
        // the worker's first beat comes at once after login
        until(() -> {
            JSONObject beat = BackendStandIn.get().lastRequest("/union/v1/sdk/heartbeat");
            return beat != null && userId.equals(beat.optString("user_id")) && beat.optInt("interval_time") == 60;
        });
        // closing the real-name offer shows the minutes left (60 for a player without real name, less the minute reported)
        RealNameDialog offer = shown(RealNameDialog.class);
        offer.findViewById(R.id.hl_iv_close).performClick();
        TipsDialog left = shown(TipsDialog.class);
        assertEquals("剩余时间：0小时59分钟", text(left, R.id.hl_dialog_content_minute));
        left.findViewById(R.id.hl_core_dialog_left).performClick();

        // a beat that reports the day's time used up offers the real name again, with the server's tips
        RequestFuse.reportUserHeartBeat(game, 3600, userId, sdk().new ReportHeartBeatResult());
        RealNameDialog blocked = shown(RealNameDialog.class);
        assertEquals("今日游戏时长已用完", ((TextView) blocked.findViewById(R.id.hl_tv_tips_top)).getText().toString());
    }

    @Test
    public void logoutFromJsEndsInTheLogoutCallbackAndTakesTheBallOff() throws Exception {
        login();
        // The floating ball exists only while logged in; the logout below must remove it.
        assertTrue(game.findViewById(R.id.hl_float_ball) != null);
        String[] returned = new String[1];
        // The bridge call runs on a second thread, and join waits for it, so returned[0] is set
        // before it is read.
        Thread js = new Thread(() -> returned[0] = GameSdkBridge.logout(""));
        js.start();
        js.join();
        assertEquals("start logout by android", returned[0]);
        JSONObject resp = js("callLogoutCallback");
        assertEquals(0, resp.getInt("errCode"));
        assertEquals("注销成功", resp.getString("msg"));
        assertFalse(EvtelixSdkImpl.isLoginSuccess);
        // A null or an empty userId both count as logged out.
        assertTrue(FuseBackLoginInfo.getInstance().userId == null || FuseBackLoginInfo.getInstance().userId.isEmpty());
        assertNull(game.findViewById(R.id.hl_float_ball));
    }

    @Test
    public void floatingCentreBindsAPhoneThenOffersUnbind() throws Exception {
        login();
        // The ball opens the centre dialog, which is the latest dialog shown. Its bind item starts
        // a LoginActivity showing the BINDPHONE fragment.
        game.findViewById(R.id.hl_float_ball).performClick();
        Dialog centre = ShadowDialog.getLatestDialog();
        assertEquals("绑定手机", text(centre, R.id.hl_float_bind_phone));
        centre.findViewById(R.id.hl_float_bind_phone).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View bind = page.getSupportFragmentManager().findFragmentByTag(LoginFragmentTag.BINDPHONE).getView();
        assertEquals("绑定", ((TextView) bind.findViewById(R.id.hl_core_btn_confirm)).getText().toString());
        // "139" plus eight digits from 10000000 to 99999999 gives an 11-digit number that differs
        // between runs.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        type(bind.findViewById(R.id.hl_core_et_phone), phone);
        bind.findViewById(R.id.hl_core_btn_get_code).performClick();
        // The SMS code is read back from BackendStandIn once the get-code click has asked for one.
        until(() -> BackendStandIn.get().lastSmsCode(phone) != null);
        type(bind.findViewById(R.id.hl_core_phone_code), BackendStandIn.get().lastSmsCode(phone));
        bind.findViewById(R.id.hl_core_btn_confirm).performClick();
        // The page finishing after confirm marks the bind as done, so the next centre dialog
        // offers unbind.
        until(page::isFinishing);
        game.findViewById(R.id.hl_float_ball).performClick();
        assertEquals("解绑手机", text(ShadowDialog.getLatestDialog(), R.id.hl_float_bind_phone));
    }

    @Test
    public void floatingCentreSwitchesAccountUnlessHidden() throws Exception {
        login();
        String token = EvtelixSdkImpl.session.getToken();
        View ball = game.findViewById(R.id.hl_float_ball);
        // The flag lives on the core SDK singleton. The finally restores it even when an assertion
        // fails, so later tests see the switch item again.
        EvtelixCoreSdk.getInstance().hideCenterSwitchAccount = true;
        try {
            ball.performClick();
            Dialog centre = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, centre.findViewById(R.id.hl_float_switch_account).getVisibility());
            centre.dismiss();
        } finally {
            EvtelixCoreSdk.getInstance().hideCenterSwitchAccount = false;
        }
        ball.performClick();
        // Switching account logs out: the JS hears a logout callback with its own message, the
        // ball goes, and the loginOut request carries the token saved before.
        ShadowDialog.getLatestDialog().findViewById(R.id.hl_float_switch_account).performClick();
        JSONObject resp = js("callLogoutCallback");
        assertEquals(0, resp.getInt("errCode"));
        assertEquals("浮窗注销", resp.getString("msg"));
        assertNull(game.findViewById(R.id.hl_float_ball));
        assertEquals(token, BackendStandIn.get().lastRequest("/plat/v1/sdk/loginOut").getString("token"));
    }

    @Test
    public void roleReportIsSignedAndAWrongSignIsRefused() throws Exception {
        login();
        String userId = FuseBackLoginInfo.getInstance().userId;
        String role = "{\"roleId\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":\"%s\",\"serverId\":\"s1\",\"serverName\":\"一区\","
                + "\"vipLevel\":\"0\",\"balance\":\"10\",\"fightValue\":\"99\",\"eventType\":\"%s\"}";
        // One commitRoleInfo with eventType 1 produces two syncs. The loop checks that each has
        // this user, level 3 and report_type 1 or 3.
        int before = BackendStandIn.get().roleSyncs().size();
        assertEquals("start commitRoleInfo by android", GameSdkBridge.commitRoleInfo(String.format(role, "3", "1")));
        until(() -> BackendStandIn.get().roleSyncs().size() == before + 2);
        for (JSONObject sync : BackendStandIn.get().roleSyncs().subList(before, before + 2)) {
            assertEquals(userId, sync.getString("user_id"));
            assertEquals("3", sync.getString("role_level"));
            assertTrue(sync.getInt("report_type") == 1 || sync.getInt("report_type") == 3);
        }

        // the game server holds another key: the sign does not match and nothing is stored
        BackendStandIn.get().setGameKey("another_key");
        try {
            GameSdkBridge.commitRoleInfo(String.format(role, "4", "2"));
            // A syncData request carrying level 4 shows the report was sent; the unchanged sync
            // count shows the backend stored nothing.
            until(() -> "4".equals(BackendStandIn.get().lastRequest("/union/v1/sdk/syncData").optString("role_level")));
            assertEquals(before + 2, BackendStandIn.get().roleSyncs().size());
        } finally {
            // Restores the key configured in the SDK as evtelix_key, which signed reports match,
            // even if the block fails.
            BackendStandIn.get().setGameKey(SDKWrapper.getInstance().getEvtelixValue("evtelix_key"));
        }
    }

    @Test
    public void backKeyExitDialogExitsTheProcess() throws Exception {
        game.onBackPressed();
        TipsDialog exit = shown(TipsDialog.class);
        assertEquals("确定要退出游戏吗？", text(exit, R.id.hl_dialog_content));
        // The right button exits. exitStatus gives 0 for that click, and the activity finishes.
        Integer status = SdkInitTest.exitStatus(() -> exit.findViewById(R.id.hl_core_dialog_right).performClick());
        assertEquals(Integer.valueOf(0), status);
        assertTrue(game.isFinishing());
    }
}
