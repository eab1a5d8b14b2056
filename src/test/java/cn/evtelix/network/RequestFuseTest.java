/*
 * Sends real RequestFuse calls to the local BackendStandIn server and checks how replies reach the
 * ResultInfo callback: a success envelope, a server error code with its message, and an
 * unreachable host. setUp starts the server and initialises RequestFuse and the host model before
 * each test. Each test then blocks in await until the callback fills its AtomicReference.
 */
package cn.evtelix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.network.url.HostFuse;
import cn.evtelix.standin.BackendStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestFuseTest {

    private Context context;
    private BackendStandIn standIn;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        standIn = BackendStandIn.start();
        RequestFuse.init(context);
        // The host model is set up before any request, so the calls in each test resolve a host.
        HostFuse.initHostModel(context);
    }

    private static ResultInfo await(AtomicReference<ResultInfo> result) throws InterruptedException {
        // The reply comes through the main looper, so each round idles the looper and then sleeps
        // 20 ms of real time for the network thread. After 300 rounds it gives up and returns
        // whatever has been set, which may be null.
        for (int i = 0; i < 300 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void getDomainRoundTripsTheEnvelope() throws Exception {
        AtomicReference<ResultInfo> result = new AtomicReference<>();
        RequestFuse.initHost(context, result::set);

        ResultInfo info = await(result);
        // The whole ResultInfo is the assertion message, so a failure shows its code, message and
        // data.
        assertEquals(info.toString(), 0, info.code);
        JSONObject data = new JSONObject(info.data);
        // The server answers getDomain with its own base URL for both sdkUrl and payUrl, so later
        // requests in the same run would come back to it.
        assertEquals(BackendStandIn.BASE, data.getString("sdkUrl"));
        assertEquals(BackendStandIn.BASE, data.getString("payUrl"));
        // The server keeps the last body sent to each path, so the request's biz block can be
        // checked against the app's game id and package name.
        JSONObject biz = standIn.lastRequest("/plat/v1/sdk/getDomain").getJSONObject("common").getJSONObject("biz");
        assertEquals(ParamsUtils.getGid(context), biz.getString("gid"));
        assertEquals(context.getPackageName(), biz.getString("package_name"));
    }

    @Test
    public void serverErrorArrivesAsItsCodeAndMsg() throws Exception {
        AtomicReference<ResultInfo> result = new AtomicReference<>();
        // An order id the server does not know yields a server error reply, not a network failure.
        RequestFuse.fetchOrderStatus(context, "no-such-order", result::set);

        ResultInfo info = await(result);
        assertEquals(1017, info.code);
        assertEquals("订单不存在", info.msg);
        // The server did answer, so the failure is its code and message and is not flagged as a
        // network error.
        assertFalse(info.isNetworkError);
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        int port;
        // Binding to port 0 gets a free port, and closing the socket leaves nothing listening
        // there, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String release = HostFuse.FUSE_HOST_RELEASE;
        HostFuse.FUSE_HOST_RELEASE = "http://127.0.0.1:" + port;
        try {
            // Setting the static field alone is not enough: setDefaultHost makes the host model
            // pick up the changed release host.
            HostFuse.setDefaultHost();
            AtomicReference<ResultInfo> result = new AtomicReference<>();
            RequestFuse.getAccount(context, result::set);

            ResultInfo info = await(result);
            assertEquals(-1, info.code);
            assertTrue(info.isNetworkError);
            assertEquals("", info.data);
        } finally {
            // The release host is static and shared with later tests, so it is restored even when
            // an assertion fails.
            HostFuse.FUSE_HOST_RELEASE = release;
        }
    }
}
