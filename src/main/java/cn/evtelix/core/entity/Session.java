/*
 * Saved login session holding user id, username, token and password, which toJSONObject turns into
 * JSON for storage. reset nulls every field, so a shared instance no longer carries a token.
 */
package cn.evtelix.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：登录会话（本地保存的账号）
 */
public class Session {

    private String userId;
    private String username;
    private String token;
    private String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void reset() {
        userId = null;
        username = null;
        token = null;
        password = null;
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out of the result;
     * the password is included here.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("username", username);
            json.put("token", token);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Leaves out the password, so logging a session doesn't print it.
        return "Session{" +
                "userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
