/*
 * Receives analytics events from the game as JSON strings, passes each to the base SDKClass
 * handler, and for some logs the text and parses it into local objects. Application creation reads
 * and logs the dx_tdId value and builds a channel label. A malformed string only prints a
 * JSONException trace, and the method returns normally.
 */
package org.cocos2dx.javascript.warp;

import android.content.Context;

import java.util.Map;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.libs.utils.Util;
import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONException;
import org.json.JSONObject;

public class TdWrapper extends SDKClass {
    private static String Tag = "TdWrapper";

    @Override
    public void applicationCreate(Context applicationContext) {
        super.applicationCreate(applicationContext);
        String tdId = SDKWrapper.getInstance().getGameValue("dx_tdId");
        DxLog.d(Tag, "applicationCreate:dx_tdId:" + tdId);
        // The label wraps the channel id, e.g. id 7 gives "td_7_native".
        String chanel = "td_" + SDKWrapper.getInstance().getChannelId() + "_native";

        DxLog.d(Tag, "test");
        DxLog.d(Tag, chanel);
    }




    /**
     * Parsing checks that the text is a JSON object; a bad string prints a trace and the method
     * returns.
     */
    @Override
    public void tdAccount(String data) {
        super.tdAccount(data);
        DxLog.d(Tag + ":tdAccount", data);
        try {
            JSONObject json = new JSONObject(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tdAccountLevelUp(String data) {
        super.tdAccountLevelUp(data);
        DxLog.d(Tag, data);
        try {
            JSONObject json = new JSONObject(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the charge fields by key; a missing key, or a non-numeric amount, throws JSONException
     * and stops at the first bad field.
     */
    @Override
    public void tdChargeRequest(String data) {
        super.tdChargeRequest(data);
        DxLog.d(Tag, data);
        try {
            JSONObject json = new JSONObject(data);

            // 关键字段
            String	orderId=json.getString("orderId");
            String	iapId=json.getString("iapId");
            double	currencyAmount=json.getDouble("currencyAmount");
            String	currencyType=json.getString("currencyType");
            double virtualCurrencyAmount=json.getDouble("virtualCurrencyAmount");
            String paymentType=json.getString("paymentType");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void tdChargeSuccess(String data) {
        super.tdChargeSuccess(data);
        DxLog.d(Tag + ":tdAccount", data);
        try {
            JSONObject json = new JSONObject(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reward, purchase and mission events go only to the base handler.
     */
    @Override
    public void tdReward(String data) {
        super.tdReward(data);
    }

    @Override
    public void tdPurchase(String data) {
        super.tdPurchase(data);
    }

    @Override
    public void tdUse(String data) {
        super.tdUse(data);
        DxLog.d(Tag, data);
        try {
            JSONObject json = new JSONObject(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void tdMissionBegin(String data) {
        super.tdMissionBegin(data);
    }

    @Override
    public void tdMissionFailed(String data) {
        super.tdMissionFailed(data);
    }

    @Override
    public void tdMissionCompleted(String data) {
        super.tdMissionCompleted(data);
    }

    /**
     * Expects an object with a required eventId and an optional eventData object, as in the
     * example; getString throws when eventId is absent.
     */
    @Override
    public void tdEvent(String data) {
        super.tdEvent(data);
        /**
         * {"eventId":"counter","eventData":{"itemId":"哈哈哈","itemName":"雷达","itemType":"skill","itemCount":1,"currencyAmount":15,"currencyType":"CNY","virtualCurrencyAmount":10,"isReward":false,"currecnyCategory":"self"}}
         */
        DxLog.d(Tag, data);
        try {
            JSONObject json = new JSONObject(data);
            String eventId = json.getString("eventId");

            DxLog.d(Tag + ":eventId:", eventId);
            if (json.has("eventData")) {
                JSONObject eventData = json.getJSONObject("eventData");
                DxLog.d(Tag + ":eventId2:", eventData == JSONObject.NULL ? "sss" : "sssssss");
                // Util.jsonToMap turns eventData into a Map, whose text is logged.
                Map map = Util.jsonToMap(eventData);
                DxLog.d(Tag + ":data:", map.toString());

            } else {
                // Without eventData only the id is logged again.
                DxLog.d(Tag + ":eventId3:", eventId);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
