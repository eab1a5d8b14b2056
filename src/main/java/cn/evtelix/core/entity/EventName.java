/*
 * Analytics event names; getName returns the lowercase string tied to each constant.
 */
package cn.evtelix.core.entity;

/**
 * 描述：事件打点名称
 */
public enum EventName {
    //支付完成
    PURCHASE("purchase"),
    //支付完成，但订单aid与当前包aid不一致
    NO_EQ_AID_PURCHASE("no_eq_aid_purchase"),
    //注册并登录
    REGISTER_LOGIN("register_login");

    private final String name;

    EventName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
