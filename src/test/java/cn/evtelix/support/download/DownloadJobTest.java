/*
 * Runs a DownloadJob against a local HTTP server and checks that a 404 ends the job in STATE_ERROR
 * and leaves no file behind. run attaches a listener that records each reported state and releases
 * a latch at the first state at or above STATE_FINISHED. The test thread waits on that latch
 * before reading the recorded states.
 */
package cn.evtelix.support.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stop() {
        // stop(0) closes the server without waiting for open exchanges. It assumes the test
        // assigned server before it finished.
        server.stop(0);
    }

    @Test
    public void failsOn404() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the 404 with no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        File missing = new File(tmp.getRoot(), "missing.apk");
        // The state at index 1 is the second change the job reports, expected to be its end state.
        assertEquals(DownloadJob.STATE_ERROR, (int) run(new DownloadJob(RuntimeEnvironment.getApplication(), base + "/missing.apk", missing, 2)).get(1));
        // A failed download leaves no file at the target path.
        assertFalse(missing.exists());
    }

    private static List<Integer> run(DownloadJob job) throws InterruptedException {
        // States are added on the download thread and read on the test thread, so a copy-on-write
        // list keeps the reads consistent.
        List<Integer> states = new CopyOnWriteArrayList<>();
        CountDownLatch end = new CountDownLatch(1);
        job.setDownloadJobListener(new DownloadJobListener() {
            @Override
            public void onDownloading(DownloadJob downloadJob, long downloadSpeed) {
            }

            @Override
            public void onDownloadStateChanged(DownloadJob downloadJob, int state) {
                states.add(state);
                // States at or above STATE_FINISHED end the job, so the first one releases the
                // latch.
                if (state >= DownloadJob.STATE_FINISHED) {
                    end.countDown();
                }
            }
        });
        job.start();
        // The latch waits up to 20 s. If no ending state arrives, the assertion fails.
        assertTrue(end.await(20, TimeUnit.SECONDS));
        return states;
    }
}
