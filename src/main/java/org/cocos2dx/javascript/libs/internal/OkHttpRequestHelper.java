/*
 * Sends JSON POST requests without blocking the caller and reports each outcome to a
 * RawResponseHandler. The first getInstance call builds one helper, and so one OkHttpClient, which
 * every later call reuses; the context argument is not used. postJson serializes the parameter map
 * and enqueues the call. Its callback reads the whole body as text, then picks onSuccess or
 * onFailure by status.
 */
package org.cocos2dx.javascript.libs.internal;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.javascript.libs.internal.okhttp.RawResponseHandler;
import org.json.JSONObject;

/**
 * Plain asynchronous HTTP requests through one shared OkHttp client.
 */
public class OkHttpRequestHelper {

    /**
     * Content-Type sent with every body; the JSON text goes out encoded as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpRequestHelper sInstance;

    private final OkHttpClient mClient;

    private OkHttpRequestHelper() {
        // Connect and read each give up after 30 seconds; the write timeout keeps OkHttp's
        // default.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized, so callers on several threads still create only one instance.
     */
    public static synchronized OkHttpRequestHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttpRequestHelper();
        }
        return sInstance;
    }

    /**
     * Posts params as one JSON object (null values become JSON null). A 2xx reply goes to
     * onSuccess, any other reply or a network error to onFailure.
     */
    public void postJson(String url, Map<String, String> params, final RawResponseHandler handler) {
        RequestBody body = RequestBody.create(JSON, new JSONObject(params).toString());
        Request request = new Request.Builder().url(url).post(body).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // e.toString() gives the exception's class name followed by its message.
                handler.onFailure(0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() buffers the entire body in memory. The text is read once and both
                // branches share it, and an absent body counts as an empty string.
                String text = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    handler.onSuccess(response.code(), text);
                } else {
                    handler.onFailure(response.code(), text);
                }
                response.close();
            }
        });
    }
}
