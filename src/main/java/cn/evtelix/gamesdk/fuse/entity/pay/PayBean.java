/*
 * Builds a PayBean from the createOrder data string with org.json.
 */
package cn.evtelix.gamesdk.fuse.entity.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：下单返回的订单信息
 */
public class PayBean {
    public String orderId;
    public String channelNotifyUrl;
    public String payInside;
    public String extChannelResp;

    /**
     * 解析createOrder返回的data，解析失败返回null
     */
    public static PayBean toBean(String data) {
        try {
            JSONObject json = new JSONObject(data);
            PayBean bean = new PayBean();
            // order_id is mandatory: getString throws when it is absent, and the catch turns that
            // into a null result.
            bean.orderId = json.getString("order_id");
            // optString gives an empty string rather than null for a missing key, so these three
            // fields are never null on a returned bean.
            bean.channelNotifyUrl = json.optString("channel_notify_url");
            bean.payInside = json.optString("pay_inside");
            bean.extChannelResp = json.optString("ext_channel_resp");
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
