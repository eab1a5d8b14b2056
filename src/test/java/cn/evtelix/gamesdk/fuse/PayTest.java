/*
 * Drives pay from GameSdkBridge.pay to the backend's pay page and back. setUp clears the user and
 * the static session, starts the game and waits for init. account() and verified(age) prepare a
 * player through RequestFuse calls that request() makes blocking, and login() signs in through the
 * login page. payPage builds the web activity the SDK started; html, orderId and tapDone read the
 * page it loaded and follow its done link through the page's client. after() moves the main
 * looper's clock on so that delayed order polls run, and purchased checks both the backend's event
 * log and AttributionStandIn.
 */
package cn.evtelix.gamesdk.fuse;

import static cn.evtelix.gamesdk.fuse.SdkInitTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialogManager;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.standin.BackendStandIn;
import cn.evtelix.support.ResUtils;
import cn.evtelix.toufang.AttributionStandIn;

import com.dx.JsBridge;

import org.cocos2dx.javascript.R;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pay from the game's JS through the SDK to the backend stand-in's order, pay page and order query. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * nPrice is filled with an integer number of fen, and orderId with the game's own order id.
     */
    private static final String PAY = "{\"productId\":\"gem60\",\"productName\":\"钻石\",\"productDesc\":\"60钻石\","
            + "\"nPrice\":\"%d\",\"orderId\":\"%s\",\"extraInfo\":\"x\",\"roleId\":\"r1\",\"roleName\":\"侠客\","
            + "\"roleLevel\":\"10\",\"serverId\":\"s1\",\"serverName\":\"一区\"}";

    private Application app;
    /**
     * Index in JsBridge.records() where this test's calls begin; js() never searches below it.
     */
    private int heard;

    @Before
    public void setUp() throws Exception {
        app = freshSdk();
        // Blanking userId makes a pay before login find no user.
        FuseBackLoginInfo.getInstance().userId = "";
        // no session left from an earlier test for the login page to sign in again with
        EvtelixSdkImpl.session = null;
        heard = JsBridge.records().size();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        startGame().findViewById(R.id.hl_core_dialog_right).performClick();
        until(() -> logs("DataWrapper").contains("isInit:true"));
    }

    @After
    public void tearDown() throws Exception {
        sdk().stopRoleOnlineWorker();
    }

    private static JSONObject request(Consumer<IRequestCallback> send) throws Exception {
        ResultInfo[] result = new ResultInfo[1];
        // The lambda is the IRequestCallback, and the array carries its result out. The reply's
        // data must be a JSON object, because it is parsed as one.
        send.accept(r -> result[0] = r);
        until(() -> result[0] != null);
        return new JSONObject(result[0].data);
    }

    /** What the game's JS heard last through that callback in this test. */
    private String js(String callback) {
        List<String> calls = JsBridge.records();
        // Searches newest first, so the latest call of that callback wins; returns null when this
        // test has none.
        for (int i = calls.size() - 1; i >= heard; i--) {
            if (calls.get(i).startsWith("window.GameSdkBridge." + callback)) {
                // 22 is the length of "window.GameSdkBridge" plus "(" (7 + 13 + 1 + 1). Adding the
                // name's length and dropping the last ")" leaves just the argument.
                return calls.get(i).substring(22 + callback.length(), calls.get(i).length() - 1);
            }
        }
        return null;
    }

    /** A player's account on the stand-in, logged out. */
    private HashMap<String, String> account() throws Exception {
        String name = "p" + (100000 + new Random().nextInt(900000));
        request(cb -> RequestFuse.registerByAccount(app, name, "s3cret1", cb));
        HashMap<String, String> account = new HashMap<>();
        account.put("account", name);
        account.put("password", "s3cret1");
        return account;
    }

    /** The player verified their real name in an earlier session. */
    private HashMap<String, String> verified(int age) throws Exception {
        HashMap<String, String> account = account();
        // Acts out an earlier session in three steps: an account login for a token, the union
        // login with that token for user_id, then doRealName with an ID for the given age.
        String token = request(cb -> RequestFuse.verifyUserLogin(app, 0, account, cb)).getString("token");
        JSONObject ext = new JSONObject().put("token", token);
        String userId = request(cb -> RequestFuse.userLoginVerify(app, ext, cb)).getString("user_id");
        request(cb -> RequestFuse.doRealName(app, userId, "张三", idCard(age), 0, 0, cb));
        return account;
    }

    /** The game's login: the SDK's login page, signed in through the SDK's own login call. */
    private HashMap<String, String> login(HashMap<String, String> account) throws InterruptedException {
        // Counting records first makes the wait need a new login callback, not one left by an
        // earlier login in the same test.
        int before = JsBridge.records().size();
        GameSdkBridge.login("{}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EvtelixSdkImplCallback.verifyUserLogin(login, 0, account);
        until(() -> js("callLoginCallback") != null && JsBridge.records().size() > before);
        // Drains every started activity, so payPage's peek sees only the pay page.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the login's own pages (the juvenile reminder for a minor) are not the pay's
        }
        return account;
    }

    /** Pays through the game's JS; returns the pay page's web view once the SDK has opened it. */
    private WebView payPage(int fen) throws InterruptedException {
        assertEquals("start pay by android", GameSdkBridge.pay(String.format(PAY, fen, "cp" + System.nanoTime())));
        // The page may start after the bridge call returns, so its intent is waited for before the
        // activity is built.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity page = Robolectric.buildActivity(EvtelixWebWithOutX5Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The WebView is taken as child 0 of the container looked up by resource name.
        return (WebView) ((ViewGroup) page.findViewById(ResUtils.getResId(page, "hl_core_webview_container", "id"))).getChildAt(0);
    }

    private static String html(WebView web) throws Exception {
        // Fetches the URL the view last loaded again, so the order id and the link come from the
        // backend's HTML.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String orderId(WebView web) throws Exception {
        // The order id is the run of word characters after the label; the test fails if the page
        // has none.
        Matcher id = Pattern.compile("订单号：(\\w+)").matcher(html(web));
        assertTrue(id.find());
        return id.group(1);
    }

    /** The player taps the page's "完成" link, which the page's client reads the result from. */
    private static void tapDone(WebView web) throws Exception {
        // The href just before the done text goes to the view's client the same way a tap on the
        // link would.
        Matcher done = Pattern.compile("href=\"([^\"]*)\">完成").matcher(html(web));
        assertTrue(done.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done.group(1));
    }

    private static boolean purchased(String orderId) {
        // Both must hold: a purchase event naming the order in BackendStandIn, and a "purchase
        // <id>" report in AttributionStandIn.
        return BackendStandIn.get().eventLogs().stream().anyMatch(e -> "purchase".equals(e.optString("event_name"))
                && e.optString("event_extra").contains(orderId))
                && AttributionStandIn.reports().stream().anyMatch(r -> r.contains("purchase " + orderId));
    }

    private static void after(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void payFromJsHearsNotPaidOrPaidAndThePollReportsThePurchase() throws Exception {
        HashMap<String, String> player = login(verified(30));
        WebView unpaid = payPage(600);
        String unpaidId = orderId(unpaid);
        tapDone(unpaid);
        // Without markOrderPaid the done link gives errCode -1; the paid order below gives 0.
        assertEquals("{\"errCode\":-1,\"msg\":\"用户未支付\"}", js("callPayCallback"));

        WebView paid = payPage(1200);
        String paidId = orderId(paid);
        BackendStandIn.get().markOrderPaid(paidId);
        tapDone(paid);
        assertEquals("{\"errCode\":0,\"msg\":\"支付流程完成\"}", js("callPayCallback"));

        // Thirty seconds of main-looper time let the paid order's poll run and report the
        // purchase.
        after(Duration.ofSeconds(30));
        until(() -> purchased(paidId));
        // the unpaid order's poll runs out; paid later, it is polled again after the next login
        after(Duration.ofSeconds(450));
        answered();
        BackendStandIn.get().markOrderPaid(unpaidId);
        after(Duration.ofSeconds(60));
        answered();
        // Marking the order paid after its poll ended is not enough; a purchase appears only after
        // the next login and another thirty seconds.
        assertFalse(purchased(unpaidId));
        login(player);
        after(Duration.ofSeconds(30));
        until(() -> purchased(unpaidId));
    }

    @Test
    public void payStopsOnBadJsonWithoutUserOrWithoutNetwork() throws Exception {
        // JSON missing required fields is refused at once with this return value. Full JSON before
        // any login is taken by the bridge, but then ends in the expired-user toast.
        assertEquals("支付传参有误", GameSdkBridge.pay("{\"productId\":\"gem60\"}"));
        assertEquals("start pay by android", GameSdkBridge.pay(String.format(PAY, 600, "cp1")));
        assertEquals("用户信息过期，请重新登录", ShadowToast.getTextOfLatestToast());

        login(verified(30));
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the SDK toasts, opens no page and sends no pay callback.
        shadowOf(network).setActiveNetworkInfo(null);
        GameSdkBridge.pay(String.format(PAY, 600, "cp2"));
        assertEquals("请检查您的网络配置，稍后重试！", ShadowToast.getTextOfLatestToast());
        answered();
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(js("callPayCallback"));
    }

    @Test
    public void minorOverTheMonthlyLimitSeesWhatIsLeft() throws Exception {
        // Age 16 and 20000 fen: a limit dialog shows the amount left, and no pay page starts.
        login(verified(16));
        GameSdkBridge.pay(String.format(PAY, 20000, "cp" + System.nanoTime()));
        // The heartbeat's online-time dialog for the minor may show too: find the limit dialog by its text.
        String left = "当月剩余可付费金额：400.0元";
        until(() -> showing(left) != null);
        assertTrue(text(showing(left), R.id.hl_dialog_content).contains("剩余可充值额度为400元"));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /**
     * Returns the first showing TipsDialog whose minute line equals the text, or null. The text
     * match tells it apart from the other TipsDialogs.
     */
    private static TipsDialog showing(String minuteText) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TipsDialog && dialog.isShowing()
                    && minuteText.equals(text(dialog, R.id.hl_dialog_content_minute))) {
                return (TipsDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void payBeforeRealNameOpensTheRealNameDialogFirst() throws Exception {
        // the manager would reuse a real-name dialog that an earlier test left showing
        RealNameDialogManager.getRealNameDialog(Robolectric.buildActivity(Activity.class).setup().get(), 0, "").dismiss();
        login(account());
        // A player without real name gets the dialog at login; closing it leaves them unverified.
        shown(RealNameDialog.class).findViewById(R.id.hl_iv_close).performClick();
        GameSdkBridge.pay(String.format(PAY, 600, "cp" + System.nanoTime()));
        // Pay opens the real-name dialog instead of a page.
        RealNameDialog dialog = shown(RealNameDialog.class);
        answered();
        assertNull(shadowOf(app).peekNextStartedActivity());

        ((EventEditText) dialog.findViewById(R.id.hl_et_id_name)).getEditText().setText("张三");
        ((EventEditText) dialog.findViewById(R.id.hl_et_id_number)).getEditText().setText(idCard(30));
        dialog.findViewById(R.id.hl_btn_confirm).performClick();
        // After a confirm with an adult's number, pay goes on, and the started page is the cash
        // pay page.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("webview_url").contains("/cash/v1/pay/page?"));
    }
}
