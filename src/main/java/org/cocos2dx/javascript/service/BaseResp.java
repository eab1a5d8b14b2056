/*
 * Carries a numeric result code, a message and an optional JSON payload for replies to the game.
 */
package org.cocos2dx.javascript.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result for the game's JS: toString is the JSON text it receives, {"errCode","msg","data"}.
 */
public class BaseResp {
    int code;
    String msg;
    JSONObject data;

    public BaseResp() {
    }

    public BaseResp(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", code);
            json.put("msg", msg);
            // JSONObject.put with a null value removes the key, so a null msg or data is simply
            // absent from the text.
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
