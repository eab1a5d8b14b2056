package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.cocos2dx.javascript.bridge.GameTdBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The app's start (README "Start"); Surefire runs it only when named:
 * mvn -B -ntp -q test -Dtest=Start -Dcalls='getGameSdkConfig:{};login:{}'
 * Robolectric builds the Application from the manifest; this builds AppActivity, lets init run,
 * then plays the engine: each "method:json" of -Dcalls goes to GameSdkBridge or GameTdBridge on a
 * thread of its own, as the game's JS calls them, and com.dx.JsBridge prints every callback.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Runs the main looper for about ms of real time, letting the network's threads answer. */
    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void run() throws Exception {
        // The backend stand-in, before the activity's init reaches the network.
        cn.evtelix.standin.BackendStandIn.start();

        Robolectric.buildActivity(AppActivity.class).setup();
        settle(3000);
        for (String call : System.getProperty("calls", "getGameSdkConfig:{}").split(";")) {
            int colon = call.indexOf(':');
            String name = colon < 0 ? call.trim() : call.substring(0, colon).trim();
            String arg = colon < 0 ? "" : call.substring(colon + 1);
            Method method;
            try {
                method = GameSdkBridge.class.getMethod(name, String.class);
            } catch (NoSuchMethodException e) {
                method = GameTdBridge.class.getMethod(name, String.class);
            }
            Method bridge = method;
            Object[] result = new Object[1];
            Thread js = new Thread(() -> {
                try {
                    result[0] = bridge.invoke(null, arg);
                } catch (Exception e) {
                    result[0] = e.getCause();
                }
            }, "js");
            js.start();
            while (js.isAlive()) {
                settle(100);
            }
            System.out.println("JS -> " + name + "(" + arg + ") returns " + result[0]);
            settle(2000);
        }
    }
}
