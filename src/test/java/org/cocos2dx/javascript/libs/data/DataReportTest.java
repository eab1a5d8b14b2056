package org.cocos2dx.javascript.libs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.libs.utils.UDIDUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    @Test
    public void postsTheDeviceJsonToTheRecordPath() throws Exception {
        BlockingQueue<String> posted = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/domain-web/device/record", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            posted.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "\n" + new String(body, StandardCharsets.UTF_8));
            byte[] reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            DataReport.record(base, "1", "dx", context);

            String got = posted.poll(10, TimeUnit.SECONDS);
            String[] parts = got.split("\n", 2);
            assertTrue(parts[0], parts[0].startsWith("POST application/json"));
            JSONObject json = new JSONObject(parts[1]);
            assertEquals(UDIDUtil.getUdid(context), json.getString("udid"));
            assertTrue(json.getString("udid").length() > 0);
            assertEquals("", json.getString("imei"));
            assertEquals(Build.BRAND, json.getString("brand"));
            assertEquals(Build.MODEL, json.getString("model"));
            assertEquals(Locale.getDefault().getLanguage(), json.getString("lang"));
            assertTrue(json.getString("resolution").matches("\\d+x\\d+"));
            assertEquals(Build.VERSION.RELEASE, json.getString("version"));
            assertEquals("android", json.getString("os"));
            assertEquals("1", json.getString("type"));
            assertEquals("dx", json.getString("channel"));
        } finally {
            server.stop(0);
        }
    }
}
