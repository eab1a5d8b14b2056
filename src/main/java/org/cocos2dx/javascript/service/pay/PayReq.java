/*
 * Turns the JSON text of a pay request into string fields read through getters. Only
 * fromJSONString fills them. An instance made with the implicit public constructor has every field
 * null, including the stored JSON text. Required keys are read with getString and the rest with
 * optString.
 */
package org.cocos2dx.javascript.service.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pay request from the game's JS; productId, nPrice and orderId are required.
 */
public class PayReq {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Kept as text even when the JSON holds a number: getString turns {"nPrice":6} into "6".
     */
    private String nPrice;
    private String orderId;
    private String extraInfo;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * The request re-serialized by JSONObject, so whitespace from the original text is gone; only
     * toString uses it.
     */
    private String json;

    /**
     * Returns null when the text is not JSON or lacks a required key.
     */
    public static PayReq fromJSONString(String text) {
        try {
            // NullPointerException is caught as well, so a null text comes back as null rather
            // than an exception.
            JSONObject json = new JSONObject(text);
            PayReq req = new PayReq();
            // A missing required key throws JSONException and the whole parse returns null, e.g.
            // text with productId and nPrice but no orderId.
            req.productId = json.getString("productId");
            req.nPrice = json.getString("nPrice");
            req.orderId = json.getString("orderId");
            // Absent optional keys become empty strings, so after a successful parse these getters
            // return "" rather than null.
            req.productName = json.optString("productName");
            req.productDesc = json.optString("productDesc");
            req.extraInfo = json.optString("extraInfo");
            req.roleId = json.optString("roleId");
            req.roleLevel = json.optString("roleLevel");
            req.roleName = json.optString("roleName");
            req.serverId = json.optString("serverId");
            req.serverName = json.optString("serverName");
            req.json = json.toString();
            return req;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getnPrice() {
        return nPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Prints the class name joined to the stored JSON, e.g. PayReq{"productId":"p6",...}, or
     * PayReqnull for an instance not made by fromJSONString.
     */
    @Override
    public String toString() {
        return "PayReq" + json;
    }
}
