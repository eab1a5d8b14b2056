/*
 * Sends JSON POST requests through one lazily built OkHttp client, whose interceptor encrypts each
 * outgoing body and decrypts the data field of each reply, and hands the outcome to an
 * IRequestCallback on the main thread. post logs the call and delegates to postByOkhttp, which
 * builds the request and enqueues it. The interceptor replaces the body with an object holding an
 * AES ciphertext under p and the RSA-wrapped AES key under ts; on the way back, decodeResult
 * reverses that for data. onResponse reads code, msg and data from the rebuilt body into a
 * ResultInfo, and each path ends in sendSuccessCallBack or sendFailureCallBack.
 */
package cn.evtelix.network.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.DateUtils;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.StrUtils;
import cn.evtelix.support.encryption.aes.AesUtils;
import cn.evtelix.support.encryption.rsa.RsaUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

public class OkhttpRequest {

    /**
     * Shared by every call made through this class; getOkHttpClient creates it on first use and
     * reuses it afterwards, so the timeouts, resolver ordering and interceptor apply to all
     * requests.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Builds the client once with 30-second connect, read and write timeouts, an IPv4-first
     * resolver and the encrypting interceptor; later calls return the same instance.
     */
    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .dns(new Dns() {
                        @Override
                        public List<InetAddress> lookup(String host) throws UnknownHostException {
                            // Resolves all addresses for the host and puts the IPv4 ones ahead of
                            // IPv6 so they are tried first. Each IPv4 address is inserted at index
                            // 0, which reverses their relative order: [v4a, v6, v4b] becomes [v4b,
                            // v4a, v6]. An unknown host makes getAllByName throw
                            // UnknownHostException, which OkHttp reports as a call failure.
                            List<InetAddress> inetAddressList = new ArrayList<>();
                            InetAddress[] addresses = InetAddress.getAllByName(host);
                            for (InetAddress inetAddress : addresses) {
                                if (inetAddress instanceof Inet4Address) {
                                    inetAddressList.add(0, inetAddress);     // 将ipv4的解析结果放到列表头部
                                } else {
                                    inetAddressList.add(inetAddress);
                                }
                            }
                            return inetAddressList;
                        }
                    })
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String method = request.method();
                            // A dash-free random UUID tags both the request log and the response
                            // log of the same call, so the two entries can be matched.
                            String requestId = UUID.randomUUID().toString().replace("-", "");
                            Logger.d(String.format("===========houlang_request============\nRequestId:%s\nMethod:%s\nUrl:%s\n" +
                                            "%sDate:%s\n",
                                    requestId, method, request.url(), request.headers(), DateUtils.dateToStr(new Date())));

                            // 请求参数加密
                            RequestBody requestBody = request.body();
                            if (requestBody != null) {
                                // The body is copied into a buffer only to read its text; the
                                // original RequestBody is still consulted afterwards for its
                                // content type.
                                Buffer requestBuffer = new Buffer();
                                requestBody.writeTo(requestBuffer);
                                // UTF-8 is the fallback. A charset parameter in the content type
                                // overrides it, and charset() returns the fallback when the type
                                // has none, as with the plain application/json body built in
                                // postByOkhttp.
                                Charset charset = Charset.forName("UTF-8");
                                MediaType contentType = requestBody.contentType();
                                if (contentType != null) {
                                    charset = contentType.charset(charset);
                                }
                                if (charset != null) {
                                    String params = requestBuffer.readString(charset);
                                    // Logs the parameters as plain text, before encryption.
                                    Logger.d(String.format("===========houlang_request============\nRequestId:%s\nParams:%s",
                                            requestId, params));
                                    // aes加密
                                    String key = StrUtils.getRandomString(16);
                                    // A new 16-character random key is drawn for each request, so
                                    // each body is AES-encrypted under its own key, and that key
                                    // travels RSA-encrypted beside the ciphertext.
                                    try {
                                        String cipherText = AesUtils.encrypt(key, params);
                                        cipherText = URLEncoder.encode(cipherText);      // 进行URL编码，防止特殊字符
                                        // rsa公钥加密
                                        String encrypted = RsaUtils.encryptByPublicKey(key);
                                        encrypted = URLEncoder.encode(encrypted);        // 进行URL编码，防止特殊字符
                                        // The replacement body is the JSON object {"p":
                                        // ciphertext, "ts": wrapped key}, both URL-encoded, sent
                                        // with the original body's content type.
                                        JSONObject object = new JSONObject();
                                        object.put("p", cipherText);
                                        object.put("ts", encrypted);
                                        // Only POST requests get the encrypted body; for any other
                                        // method the request goes out unchanged.
                                        if (request.method().equals("POST")) {
                                            request = request.newBuilder()
                                                    .post(RequestBody.create(requestBody.contentType(), object.toString()))
                                                    .build();
                                        }
                                    } catch (Exception e) {
                                        // If any encryption step throws, request is not replaced
                                        // and the call proceeds with the original plain body.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // 请求
                            long startTime = System.currentTimeMillis();
                            // The duration covers only chain.proceed, which is the network
                            // exchange plus any later interceptors, not the encryption before it
                            // or the decryption after it.
                            Response response = chain.proceed(request);
                            long endTime = System.currentTimeMillis();
                            long duration = endTime - startTime;
                            // object stays null when there is no body or the text is not a JSON
                            // object; the log then shows an empty string and the rebuilt body uses
                            // bodyStr.
                            JSONObject object = null;
                            ResponseBody responseBody = response.body();
                            String bodyStr = "";
                            if (responseBody != null) {
                                // string() consumes the body, so when the body is not valid JSON
                                // (object stays null) it is rebuilt from the text as read.
                                bodyStr = responseBody.string();
                                try {
                                    object = new JSONObject(bodyStr);
                                    // 返回数据解密
                                    if (JsonUtils.hasJsonKey(object, "data")) {
                                        if (!TextUtils.isEmpty(object.getJSONObject("data").toString())) {
                                            object.put("data", new JSONObject(decodeResult(object.getJSONObject("data"))));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Logs the decrypted JSON, or an empty string when the body could not
                            // be parsed.
                            Logger.d(String.format("===========houlang_request============\nRequestId:%s\nDate:%s\n" +
                                            "Duration:%s毫秒\nResponse:%s",
                                    requestId, DateUtils.dateToStr(new Date()), duration, object == null ? "" : object.toString()));
                            // The consumed body is rebuilt from the possibly decrypted JSON, or
                            // the text as read, so that callbacks downstream can read it once more.
                            return responseBody == null ? response : response.newBuilder()
                                    .body(ResponseBody.create(responseBody.contentType(), object == null ? bodyStr : object.toString())).build();
                        }
                    })
                    .build();
        }
        return okHttpClient;
    }

    /**
     * POST请求
     *
     * @param url
     * @param params
     * @param callback
     */
    public static void post(String url, JSONObject params, final IRequestCallback callback) {
        // Any exception while building or enqueuing the request goes to the failure callback.
        try {
            Logger.logHandler("\n请求地址:" + url + "\n");
            Logger.logHandler("请求参数:" + params + "\n");
            // Null params make params.toString() throw inside postByOkhttp, and a malformed url
            // makes the request builder throw; both land in the catch below with isNetworkError
            // false, since nothing reached the network.
            postByOkhttp(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            // getMessage() can be null, in which case the ResultInfo passed to the callback
            // carries a null msg.
            sendFailureCallBack(callback, e.getMessage(), false);
        }
    }

    /**
     * POST请求Okhttp
     */
    private static void postByOkhttp(final String url, JSONObject params, final IRequestCallback callback) {
        // The body is the JSON text of params as application/json; the interceptor on the shared
        // client later swaps it for the encrypted form.
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), params.toString()))
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .build();
        Logger.i("postByOkhttp request:" + request.toString());
        OkHttpClient client = getOkHttpClient();
        Call call = client.newCall(request);
        // enqueue runs the call on OkHttp's dispatcher threads, so both methods below run off the
        // main thread and forward their results to the main-thread helpers.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("postByOkhttp onFailure , " + e.getMessage());
                // Only this path, a transport failure such as a timeout or unreachable host, is
                // flagged as a network error.
                sendFailureCallBack(callback, e.getMessage(), true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.i("postByOkhttp onResponse");
                ResultInfo resultInfo = new ResultInfo();
                // The body read here is the one rebuilt by the interceptor, so data already holds
                // the decrypted object. The HTTP status code is not consulted: any reply whose
                // body has code, msg and data becomes a success callback.
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        String json = body.string();
                        JSONObject jsonObject = new JSONObject(json);
                        // getInt and getString throw JSONException when a key is missing or code
                        // is not numeric, which routes to the failure callback with a parse-error
                        // message; getString on an object value returns its JSON text, so data
                        // ends up as a string.
                        resultInfo.code = jsonObject.getInt("code");
                        resultInfo.msg = jsonObject.getString("msg");
                        resultInfo.data = jsonObject.getString("data");
                        Logger.logHandler("\n返回内容: " + resultInfo);
                        sendSuccessCallBack(callback, resultInfo);
                    } catch (Exception e) {
                        sendFailureCallBack(callback, "解析数据异常:" + e.getMessage(), false);
                    }
                } else {
                    // A response without a body is reported as a failure but not as a network
                    // error.
                    sendFailureCallBack(callback, "无报文相应", false);
                }
            }
        });
    }

    /**
     * Posts the result to the main looper so IRequestCallback.onResponse runs on the UI thread;
     * with a null callback nothing is posted.
     */
    private static void sendSuccessCallBack(final IRequestCallback callback, final ResultInfo resultInfo) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(resultInfo);
                }
            });
        }
    }

    /**
     * Delivers failures through the same onResponse method as successes, marked by code -1, empty
     * data, the given message and the network flag.
     */
    private static void sendFailureCallBack(final IRequestCallback callback, final String msg, final boolean isNetworkError) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ResultInfo errorInfo = new ResultInfo();
                    errorInfo.msg = msg;
                    errorInfo.isNetworkError = isNetworkError;
                    errorInfo.code = -1;
                    errorInfo.data = "";
                    callback.onResponse(errorInfo);
                }
            });
        }
    }

    /**
     * Reverses the interceptor's encryption for a reply's data object: both fields are
     * URL-decoded, the public-key RSA routine recovers the AES key from ts, and that key decrypts
     * p into plaintext. A missing p or ts makes getString throw, which the interceptor catches.
     */
    private static String decodeResult(JSONObject result) throws Exception {
        String p = result.getString("p");
        p = URLDecoder.decode(p);   // 进行URLDecode
        String ts = result.getString("ts");

        // rsa公钥解密，获取AesKey
        ts = URLDecoder.decode(ts);
        String key = RsaUtils.decryptByPublicKey(ts);

        return AesUtils.decrypt(key, p);
    }
}
