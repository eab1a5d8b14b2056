package org.cocos2dx.javascript.libs.internal.okhttp;

/**
 * Receives a response body as plain text. Called on OkHttp's worker thread; statusCode is 0 when
 * no response came (a network error).
 */
public abstract class RawResponseHandler {

    /**
     * statusCode is always a 2xx HTTP code here.
     */
    public abstract void onSuccess(int statusCode, String response);

    /**
     * error_response is the reply body for an HTTP error, or the exception's text when statusCode
     * is 0.
     */
    public abstract void onFailure(int statusCode, String error_response);
}
