/*
 * Tests the update that the init reply can offer. updateShown sets BackendStandIn's update model
 * and random package bytes, starts the game, agrees to the first dialog and returns the
 * DownSeekBar. Model 2 shows a later button and lets init finish; model 1 hides that button and
 * holds init back. A download lands in the app's private "apks" folder and ends in an ACTION_VIEW
 * package intent, which installIntent waits for. restartGame rebuilds the SDK and activity to
 * check what a second start does with what the first left behind.
 */
package cn.evtelix.gamesdk.fuse;

import static cn.evtelix.gamesdk.fuse.SdkInitTest.logs;
import static cn.evtelix.gamesdk.fuse.SdkInitTest.shown;
import static cn.evtelix.gamesdk.fuse.SdkInitTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.fuse.ui.DownSeekBar;
import cn.evtelix.gamesdk.fuse.ui.PermissionTipsDialog;
import cn.evtelix.standin.BackendStandIn;
import cn.evtelix.support.SDCardUtils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

/** App update at init: the stand-in's init reply offers an update and serves its package. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * 300 KiB of bytes, refilled at random in setUp, so the comparison with the file on disk
     * passes only if the whole package arrived.
     */
    private final byte[] apk = new byte[300 * 1024];
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = SdkInitTest.freshSdk();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        new Random().nextBytes(apk);
        // FileProvider keeps each authority's roots for the process; each test has its own files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is static, so it is read with a null target, and one clear empties the roots of
        // every authority.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void noUpdate() {
        // BackendStandIn.get() outlives the test, so the offer is set back to model 0 with no
        // package.
        BackendStandIn.get().setUpdate(0, null);
    }

    private DownSeekBar updateShown(int model) throws Exception {
        BackendStandIn.get().setUpdate(model, apk);
        // The button clicked is the privacy TipsDialog's agree button; the update dialog comes
        // after it.
        SdkInitTest.startGame().findViewById(R.id.hl_core_dialog_right).performClick();
        return shown(DownSeekBar.class);
    }

    /** A later start of the game: the privacy terms are agreed already. */
    private static void restartGame() throws Exception {
        SdkInitTest.freshSdk();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static String text(DownSeekBar bar, int id) {
        return ((TextView) bar.findViewById(id)).getText().toString();
    }

    private Intent installIntent() throws Exception {
        Intent[] started = new Intent[1];
        // The array keeps the intent once it is found. Because || short-circuits, later polls stop
        // taking further intents off the started-activity queue.
        until(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        return started[0];
    }

    @Test
    public void optionalUpdateLaterEndsInInitOnFinishZeroAndShowsOncePerDay() throws Exception {
        // Model 2 is the optional update. Its left button dismisses the bar, and init still
        // finishes.
        DownSeekBar bar = updateShown(2);
        assertEquals("稍后更新", text(bar, R.id.hl_dialog_btn_left));
        bar.findViewById(R.id.hl_dialog_btn_left).performClick();
        assertFalse(bar.isShowing());
        until(() -> logs("DataWrapper").contains("isInit:true"));

        // Counting isInit:true lines before the restart lets the wait tell the new init apart from
        // the old one. The latest dialog still being bar then shows that the second start that day
        // showed no new update dialog.
        int inits = Collections.frequency(logs("DataWrapper"), "isInit:true");
        restartGame();
        until(() -> Collections.frequency(logs("DataWrapper"), "isInit:true") > inits);
        assertTrue(ShadowDialog.getLatestDialog() == bar);
    }

    @Test
    public void refusedStorageStillOffersTheUpdate() throws Exception {
        // This reverses the storage grant made in setUp. Both the first permission request and the
        // update's own request end in a PermissionTipsDialog, and each is cancelled.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BackendStandIn.get().setUpdate(2, apk);
        SdkInitTest.startGame().findViewById(R.id.hl_core_dialog_right).performClick();
        PermissionTipsDialog first = shown(PermissionTipsDialog.class);
        first.findViewById(R.id.hl_permission_cancel).performClick();
        // the update asks again; refused, its dialog still comes
        until(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        shown(PermissionTipsDialog.class).findViewById(R.id.hl_permission_cancel).performClick();
        shown(DownSeekBar.class).findViewById(R.id.hl_dialog_btn_left).performClick();
        until(() -> logs("DataWrapper").contains("isInit:true"));
    }

    @Test
    public void downloadEndsWithThePackageOnDiskAndTheInstallIntent() throws Exception {
        DownSeekBar bar = updateShown(1);
        bar.findViewById(R.id.hl_dialog_btn_right).performClick();
        Intent install = installIntent();
        // The file name is the last segment of the install intent's URI, looked up in the private
        // apks folder.
        File file = new File(SDCardUtils.getPrivatePath(app, "apks"), install.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals("安装", text(bar, R.id.hl_dialog_btn_right));

        // the next start finds the package downloaded: install at once, and again from the button
        bar.dismiss();
        // bar is dismissed first so that shown() finds the DownSeekBar of the second start.
        restartGame();
        DownSeekBar again = shown(DownSeekBar.class);
        assertEquals(install.getData(), installIntent().getData());
        again.findViewById(R.id.hl_dialog_btn_right).performClick();
        assertEquals(install.getData(), installIntent().getData());
    }

    @Test
    public void networkLossIsToldAndItsReturnDownloads() throws Exception {
        DownSeekBar bar = updateShown(1);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network and sending CONNECTIVITY_ACTION acts as a disconnect. Idling
        // the main looper lets the receiver update the speed text before it is read.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络已断开，请联网重试", text(bar, R.id.hl_tv_downspeed));

        // Putting back the saved NetworkInfo and broadcasting again resumes the download, which
        // must end in the install intent.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        installIntent();
    }

    @Test
    public void forcedUpdateBlocksLogin() throws Exception {
        DownSeekBar bar = updateShown(1);
        // Model 1 is the forced update: its left button is gone, so the dialog cannot be put off.
        assertEquals(View.GONE, bar.findViewById(R.id.hl_dialog_btn_left).getVisibility());
        // the game's login as Play800SdkWrapper hands it on, from the game's activity
        EvtelixPlaySdk.getInstance().login((Activity) ((ContextWrapper) bar.getContext()).getBaseContext());
        // The wrapper logs the login with -1. Five seconds of main-looper time later, no login
        // page has started, the bar still shows, and init never logged isInit:true.
        assertTrue(logs("Play800SdkWrapper").contains("登录-1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(bar.isShowing());
        assertFalse(logs("DataWrapper").contains("isInit:true"));
    }
}
