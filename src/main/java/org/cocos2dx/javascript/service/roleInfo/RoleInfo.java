/*
 * Turns the JSON text of a role report into string fields read through getters. fromJSONString is
 * the only code that fills them. Any parse failure, including a missing required key, returns null
 * rather than throwing.
 */
package org.cocos2dx.javascript.service.roleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A role report from the game's JS; roleId, serverId and eventType ("0" create, "1" login,
 * "2" level-up) are required.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String balance;
    private String fightValue;
    /**
     * Stored as given: nothing here checks it against the listed codes, so "7" or an empty string
     * passes through.
     */
    private String eventType;

    /**
     * Returns null when the text is not JSON or lacks a required key.
     */
    public static RoleInfo fromJSONString(String text) {
        try {
            JSONObject json = new JSONObject(text);
            RoleInfo info = new RoleInfo();
            // getString also accepts numbers and turns them into text, so "roleId":9 yields "9".
            info.roleId = json.getString("roleId");
            info.serverId = json.getString("serverId");
            info.eventType = json.getString("eventType");
            // Optional keys absent from the text read back as empty strings, not null.
            info.roleName = json.optString("roleName");
            info.roleLevel = json.optString("roleLevel");
            info.serverName = json.optString("serverName");
            info.vipLevel = json.optString("vipLevel");
            info.balance = json.optString("balance");
            info.fightValue = json.optString("fightValue");
            return info;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public String getFightValue() {
        return fightValue;
    }

    public String getEventType() {
        return eventType;
    }
}
