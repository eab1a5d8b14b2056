/*
 * Robolectric tests that start the game shell with the channel id overridden, then check init,
 * login, real-name prompts, pay, role reports, logout and the back-key exit dialog. setUp writes a
 * patched copy of the config properties into a temporary zip and appends it as an extra asset
 * path. It then starts a fresh SDK through SdkInitTest, grants permissions, clicks through the
 * startup dialog and waits for init to be logged. tearDown stops the role worker and restores the
 * asset paths. Several tests go through GameSdkBridge and read results from JsBridge.records and
 * BackendStandIn requests.
 */
package cn.evtelix.channel.vivo;

import static cn.evtelix.gamesdk.fuse.SdkInitTest.logs;
import static cn.evtelix.gamesdk.fuse.SdkInitTest.shown;
import static cn.evtelix.gamesdk.fuse.SdkInitTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.evtelix.channel.vivo.util.VivoUnionHelper;
import cn.evtelix.core.impl.EvtelixSdkImpl;

import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.fuse.SdkInitTest;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.network.model.ParamMap;
import cn.evtelix.standin.BackendStandIn;
import cn.evtelix.support.encryption.Md5Utils;

import com.dx.JsBridge;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.R;
import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The vivo channel (HL_CID 238 in the config asset) from the app's start, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VivoChannelTest {

    /**
     * The Robolectric application whose assets each test patches.
     */
    private Application app;
    /**
     * The original asset paths, saved so tearDown can put them back.
     */
    private ApkAssets[] shipped;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the shipped config asset with HL_CID=238, laid over the app's assets as a later asset path
        Properties config = new Properties();
        // Reads the shipped config first, so every other key keeps its value and only HL_CID
        // changes.
        config.load(app.getAssets().open("evtelix/evtelix_game.properties"));
        config.setProperty("HL_CID", "238");
        // A temporary zip laid out like an APK, deleted when the JVM exits.
        File apk = File.createTempFile("cid238", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry name must be the asset path prefixed with "assets/", or lookups of
            // evtelix/evtelix_game.properties would not see it.
            out.putNextEntry(new ZipEntry("assets/evtelix/evtelix_game.properties"));
            // Closing the stream at the end of the try block finishes the zip, so it is complete
            // before ApkAssets loads it.
            config.store(out, null);
        }
        AssetManager assets = app.getAssets();
        shipped = assets.getApkAssets();
        // Copies the paths into an array one longer; the patched zip takes the last slot.
        ApkAssets[] paths = Arrays.copyOf(shipped, shipped.length + 1);
        paths[shipped.length] = ApkAssets.loadFromPath(apk.getPath());
        // Passing true drops cached lookups, so the next read sees the patched file.
        assets.setApkAssets(paths, true);

        // Runs after the overlay is in place, so the reset SDK and the started game read the
        // patched config.
        SdkInitTest.freshSdk();
        // Granted up front, so start-up runs with these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clicks the right button of the dialog the game shows at start.
        SdkInitTest.startGame().findViewById(R.id.hl_core_dialog_right).performClick();
        // Blocks until DataWrapper has logged a finished init.
        until(() -> logs("DataWrapper").contains("isInit:true"));
    }

    @After
    public void tearDown() throws Exception {
        // Stops the role worker before the asset paths are restored.
        SdkInitTest.sdk().stopRoleOnlineWorker();
        app.getAssets().setApkAssets(shipped, true);
    }

    /** Signs in on the vivo login page as the given account (null closes it) through the game's login. */
    private static String login(String account) throws InterruptedException {
        // Set before the login call so the channel's login page answers with this account.
        VivoUnionSDK.signInAs(account);
        // Records made from now on start at index before, so the login reply is the one at that
        // index.
        int before = JsBridge.records().size();
        GameSdkBridge.login("");
        // A closed page sends no reply to the game, so no wait is made for a null account.
        if (account != null) {
            until(() -> JsBridge.records().size() > before);
        }
        // Runs queued main-thread work, such as toasts and dialogs, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return account == null ? null : JsBridge.records().get(before);
    }

    @Test
    public void initRunsVivoAndHandsOnThePrivacyConsent() {
        assertEquals("vivo", ParamMap.get("channel_alias"));
        assertTrue(logs("Play800SdkWrapper").contains("play800 init code0 初始化成功"));
        assertEquals("security-vivo", VivoUnionHelper.getAppId());
        assertTrue(VivoUnionSDK.privacyAgreed());
    }

    @Test
    public void vivoAccountLogsInToTheGameThenRealNameIsFilled() throws Exception {
        // The game's login callback must start with errCode 0.
        assertTrue(login("vivo_player").startsWith("window.GameSdkBridge.callLoginCallback({\"errCode\":0"));
        // The channel's own login data travels to the backend under ext_channel.
        JSONObject ext = BackendStandIn.get().lastRequest("/union/v1/sdk/login").getJSONObject("ext_channel");
        assertEquals("vivo_player", ext.getString("userName"));
        assertFalse(ext.getString("authToken").isEmpty());
        // not verified at vivo: the real-name page comes up; closed, it fails
        assertEquals("实名制失败", ShadowToast.getTextOfLatestToast());

        // Makes the next real-name page come back filled in.
        VivoUnionSDK.fillRealNameNext();
        login("vivo_player");
        // The same account must map to the same openId on each login.
        assertEquals(ext.getString("openId"), BackendStandIn.get().lastRequest("/union/v1/sdk/login")
                .getJSONObject("ext_channel").getString("openId"));
        assertEquals("实名制成功", ShadowToast.getTextOfLatestToast());
        // Clears toasts, so the null check below shows that a verified account triggers no
        // real-name toast.
        ShadowToast.reset();
        login("vivo_player");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledVivoLoginBlocksUntilSignedIn() throws Exception {
        // A closed login page returns null here and sends nothing to the game.
        login(null);
        // The newest dialog must be the prompt to sign in.
        TipsDialog tips = (TipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("当前应用尚未登录,请去登录", ((TextView) tips.findViewById(R.id.hl_dialog_content)).getText().toString());
        // A full back key press, down then up, must leave the prompt showing.
        tips.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tips.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(tips.isShowing());

        // Signed in before the prompt's left button is clicked, so the retried login gets this
        // account.
        VivoUnionSDK.signInAs("vivo_late");
        int before = JsBridge.records().size();
        tips.findViewById(R.id.hl_core_dialog_left).performClick();
        until(() -> JsBridge.records().size() > before);
        // The retried login must reach the game with errCode 0, and the prompt must close.
        assertTrue(JsBridge.records().get(before).contains("\"errCode\":0"));
        assertFalse(tips.isShowing());
        // signed out on vivo's own page: the next resume prompts again, and a game activity made
        // anew gets a prompt of its own
        VivoUnionSDK.signOut();
        // A game activity created after sign-out must own the newest dialog, and that dialog must
        // be showing.
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(game, ShadowDialog.getLatestDialog().getOwnerActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second new activity gets its own prompt rather than reusing the first.
        Activity again = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(again, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void payInsideGoesToTheVivoCashierWithTheOrderSignature() throws Exception {
        login("vivo_payer");
        String openId = BackendStandIn.get().lastRequest("/union/v1/sdk/login").getJSONObject("ext_channel").getString("openId");
        // Saved so the wait below ends only when a different pay info object appears, compared by
        // identity.
        VivoPayInfo before = VivoUnionSDK.lastPayInfo();
        // nPrice is a JSON number here; PayReq reads it as the text "6".
        GameSdkBridge.pay("{\"productId\":\"p6\",\"nPrice\":6,\"orderId\":\"cp-vivo-1\",\"productName\":\"60钻石\",\"productDesc\":\"钻石\","
                + "\"roleId\":\"r1\",\"roleLevel\":\"3\",\"roleName\":\"勇者\",\"serverId\":\"s1\",\"serverName\":\"一区\"}");
        until(() -> VivoUnionSDK.lastPayInfo() != before);
        VivoPayInfo info = VivoUnionSDK.lastPayInfo();
        // The backend order is found by the cpOrderNo that reached the channel's cashier.
        JSONObject order = BackendStandIn.get().order(info.cpOrderNo);
        assertEquals("cp-vivo-1", order.getString("cp_order_id"));
        assertEquals(info.cpOrderNo, info.extInfo);
        // The signature is the MD5 of the order number with the integer amount appended, e.g.
        // order N and amount 6 hash the text "N6".
        assertEquals(Md5Utils.encodeByMD5(info.cpOrderNo + order.getInt("amount")), info.vivoSignature);
        assertEquals("security-vivo", info.appId);
        assertEquals(openId, info.extUid);
        assertEquals(String.valueOf(order.getInt("amount")), info.orderAmount);
        // In this run the pay ends unpaid, and the game must receive exactly this text.
        String notPaid = "window.GameSdkBridge.callPayCallback({\"errCode\":-1,\"msg\":\"支付取消\"})";
        until(() -> JsBridge.records().contains(notPaid));
    }

    @Test
    public void vivoPayResultCodesReachOnPayFinish() {
        List<String> calls = new ArrayList<>();
        // Every ImplCallback call is recorded as its method name plus Arrays.toString of its
        // arguments.
        ImplCallback recorder = (ImplCallback) Proxy.newProxyInstance(ImplCallback.class.getClassLoader(),
                new Class<?>[]{ImplCallback.class}, (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args)));
        FuseSdkVivo vivo = new FuseSdkVivo();
        // Init with a null second argument must still report onInitFinish first, through the
        // recorder.
        vivo.init(Robolectric.buildActivity(Activity.class).setup().get(), null, recorder);
        // Code 0 maps to success. Each non-zero code becomes -1 with its own message: -1 cancel,
        // -8 real-name failure, -100 unknown state, and 7 an empty message.
        for (int code : new int[]{0, -1, -8, -100, 7}) {
            vivo.onVivoPayResult(code, null);
        }
        assertEquals(Arrays.asList("onInitFinish[0, 初始化成功]", "onPayFinish[0, 支付成功]", "onPayFinish[-1, 支付取消]",
                "onPayFinish[-1, 实名认证失败]", "onPayFinish[-1, 未知状态]", "onPayFinish[-1, ]"), calls);
    }

    @Test
    public void rolesAreReportedToVivo() throws Exception {
        login("vivo_roles");
        // Only reports added after this count are checked.
        int before = VivoUnionSDK.roles().size();
        // eventType runs 0, 1, 2 and roleLevel 10 plus the type, so the third report has level 12.
        for (int type = 0; type < 3; type++) {
            GameSdkBridge.commitRoleInfo("{\"roleId\":\"r9\",\"roleName\":\"剑客\",\"roleLevel\":\"" + (10 + type)
                    + "\",\"serverId\":\"s2\",\"serverName\":\"二区\",\"eventType\":\"" + type + "\"}");
        }
        // Runs queued main-thread work before the reports are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<VivoRoleInfo> roles = VivoUnionSDK.roles().subList(before, VivoUnionSDK.roles().size());
        assertEquals(3, roles.size());
        // The third report's fields, joined by spaces, must match what the game sent.
        assertEquals("r9 剑客 12 s2 二区", String.join(" ", roles.get(2).roleId, roles.get(2).roleName,
                roles.get(2).roleLevel, roles.get(2).serverId, roles.get(2).serverName));
    }

    @Test
    public void reLoginLogsOutToTheGame() throws Exception {
        login("vivo_switch");
        int before = JsBridge.records().size();
        GameSdkBridge.logout("");
        until(() -> JsBridge.records().size() > before);
        // The game's logout callback must start with errCode 0, and the SDK must no longer count
        // as logged in.
        assertTrue(JsBridge.records().get(before).startsWith("window.GameSdkBridge.callLogoutCallback({\"errCode\":0"));
        assertFalse(EvtelixSdkImpl.isLoginSuccess);
    }

    @Test
    public void backKeyShowsTheVivoExitView() {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The back key must open the exit dialog.
        game.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must close the dialog and leave the activity running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        // The positive button must end with exit status 0, as SdkInitTest.exitStatus reports it
        // around the click.
        Integer status = SdkInitTest.exitStatus(() -> {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals(Integer.valueOf(0), status);
    }
}
