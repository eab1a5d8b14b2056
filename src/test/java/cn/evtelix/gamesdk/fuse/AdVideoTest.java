/*
 * Drives rewarded-video loading end to end. Each test starts the game activity with a chosen
 * reward-video channel in BackendStandIn's ad config, agrees to the first TipsDialog and waits for
 * the init log line. It then logs a fresh account in and calls loadAdVideo. The IAdLoadCallback
 * turns every callback into a string in heard, so one assertion covers the whole order of events.
 * AdNetworkStandIn.viewer scripts what the viewer does inside the ad.
 */
package cn.evtelix.gamesdk.fuse;

import static cn.evtelix.gamesdk.fuse.SdkInitTest.freshSdk;
import static cn.evtelix.gamesdk.fuse.SdkInitTest.logs;
import static cn.evtelix.gamesdk.fuse.SdkInitTest.sdk;
import static cn.evtelix.gamesdk.fuse.SdkInitTest.shown;
import static cn.evtelix.gamesdk.fuse.SdkInitTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.standin.AdNetworkStandIn;
import cn.evtelix.standin.BackendStandIn;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/** Rewarded video through the SDK's loadAdVideo, the ad network stand-in and the backend's ad log (channel 1). */
@RunWith(RobolectricTestRunner.class)
public class AdVideoTest {

    /** What the game heard, as "reward:positionId:logs recorded by then", "error:msg", "load:code:msg", ... */
    private final List<String> heard = new ArrayList<>();
    /**
     * Callbacks append in arrival order. onAdReward calls shows() at that moment, so
     * "reward:rv_1001_1:1" means exactly one show log existed for the user when the reward came.
     */
    private final IAdLoadCallback game = new IAdLoadCallback() {
        public void onAdLoadError(int code, String msg) { heard.add("load:" + code + ":" + msg); }
        public void onAdClose(String id) { heard.add("close:" + id); }
        public void onAdReward(String id) { heard.add("reward:" + id + ":" + shows()); }
        public void onAdRewardError(String msg) { heard.add("error:" + msg); }
        public void onAdClick(String id) { heard.add("click:" + id); }
        public void onPlayComplete(String id) { heard.add("complete:" + id); }
    };
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = freshSdk();
        // login() waits for this singleton's userId to be non-empty, so a userId left over from an
        // earlier test would end that wait at once.
        FuseBackLoginInfo.getInstance().reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The default script is a plain watch; a test that needs a click sets a longer script
        // before loading.
        AdNetworkStandIn.viewer("watch");
    }

    /** The game starts, with the server's ad config naming that ad channel for rewarded video (0: none), and init ends. */
    private void start(int rewardVideoChannel) throws Exception {
        // This is set before the activity is built so that init reads it. BackendStandIn.get() is
        // shared across tests, which is why tearDown puts the channel back to 0.
        BackendStandIn.get().setRewardVideoChannel(1, rewardVideoChannel);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The first TipsDialog is the privacy terms. Its right button agrees, after which init can
        // log isInit:true.
        shown(TipsDialog.class).findViewById(R.id.hl_core_dialog_right).performClick();
        until(() -> logs("DataWrapper").contains("isInit:true"));
    }

    @After
    public void tearDown() throws Exception {
        BackendStandIn.get().setRewardVideoChannel(1, 0);
        sdk().stopRoleOnlineWorker();
    }

    /** The game opens the SDK's login page and registers a new account there. */
    private String login() throws Exception {
        EvtelixPlaySdk.getInstance().login(activity);
        // login() only starts an intent, so the test builds the LoginActivity from the next
        // started intent itself.
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        HashMap<String, String> account = new HashMap<>();
        // The random suffix runs from 100000 to 999999, which keeps accounts distinct on the
        // shared backend.
        account.put("account", "ad" + (100000 + new Random().nextInt(900000)));
        account.put("password", "s3cret1");
        EvtelixSdkImplCallback.registerUserByAccount(page, account, true);
        until(() -> !FuseBackLoginInfo.getInstance().userId.isEmpty());
        return FuseBackLoginInfo.getInstance().userId;
    }

    /** The game reports its role r1 of server s1 as it logs in, through the JS bridge. */
    private static void reportRole(String userId) throws Exception {
        GameSdkBridge.commitRoleInfo("{\"roleId\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":\"12\",\"serverId\":\"s1\","
                + "\"serverName\":\"一区\",\"vipLevel\":\"0\",\"balance\":\"0\",\"fightValue\":\"9\",\"eventType\":\"1\"}");
        // Waits until the backend holds a role sync for this user, so the load that follows finds
        // role r1 known; the role-error test skips this step.
        until(() -> BackendStandIn.get().roleSyncs().stream().anyMatch(r -> r.optString("user_id").equals(userId)));
    }

    /**
     * Builds the same role that reportRole sends; tests override single fields such as roleId.
     */
    private static GameAdInfo.GameAdInfoBuilder role() {
        return new GameAdInfo.GameAdInfoBuilder().positionId("game_slot").roleId("r1").roleName("剑客").roleLevel("12").serverId("s1");
    }

    private static List<JSONObject> logsOf(String userId, String action) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject log : BackendStandIn.get().adLogs()) {
            if (log.optString("user_id").equals(userId) && log.optString("action").equals(action)) {
                found.add(log);
            }
        }
        return found;
    }

    private static int shows() {
        return logsOf(FuseBackLoginInfo.getInstance().userId, "show").size();
    }

    private void load(GameAdInfo info) {
        EvtelixPlaySdk.getInstance().loadAdVideo(activity, info, game);
    }

    @Test
    public void watchedVideoOfTheServersAdChannelIsLoggedThenRewarded() throws Exception {
        start(8);
        String userId = login();
        reportRole(userId);
        // Click then watch: this yields the click and complete callbacks before close and reward.
        AdNetworkStandIn.viewer("click", "watch");
        load(role().build());
        // A load error also ends the wait, so a failed load shows up in the assertion below
        // instead of hanging.
        until(() -> heard.stream().anyMatch(h -> h.startsWith("reward:") || h.startsWith("load:")));
        assertEquals(List.of("click:rv_1001_1", "complete:rv_1001_1", "close:rv_1001_1", "reward:rv_1001_1:1"), heard);
        JSONObject show = logsOf(userId, "show").get(0);
        // Channel 8 is the one passed to start(8), so the show log carries the server config's
        // channel.
        assertEquals(8, show.getInt("ad_channel"));
        assertEquals("r1", show.getString("role_id"));
        assertEquals("s1", show.getString("server_id"));
        // The click log is waited for, not asserted at once, because it may land after the reward.
        until(() -> logsOf(userId, "click").size() == 1);
    }

    @Test
    public void logRefusedForARoleTheGameNeverReportedEndsInRewardError() throws Exception {
        // Channel 0 and no role report: the video still plays, but the backend refuses the show
        // log and the game hears a reward error instead of a reward.
        start(0);
        String userId = login();
        load(role().build());
        until(() -> heard.stream().anyMatch(h -> h.startsWith("error:")));
        // with no ad config the channel's default adapter plays the game's own slot
        assertEquals(List.of("complete:game_slot", "close:game_slot", "error:角色不存在"), heard);
        assertTrue(logsOf(userId, "show").isEmpty());
    }

    @Test
    public void loadWithoutUserOrRoleStopsWithItsMessage() throws Exception {
        start(0);
        // This load runs before any login and stops with the login-first message. The second load,
        // after login, blanks roleId; each fails with code -1 and writes no show log.
        load(role().build());
        String userId = login();
        load(role().roleId("").build());
        until(() -> heard.size() == 2);
        assertEquals(List.of("load:-1:请先登录再加载广告", "load:-1:缺少roleId"), heard);
        assertTrue(logsOf(userId, "show").isEmpty());
    }
}
