/*
 * Holds three int flags that Gson fills from JSON in toBean. A key missing from the JSON leaves
 * its flag at 0, and malformed JSON prints the stack trace and returns null.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 描述：实名认证开关（union.real_name_switch）
 */
public class InitRealNameSwitch {

    /**
     * 1：支付前需要实名
     */
    public int pay;
    /**
     * 1：登录后弹实名认证
     */
    public int login;
    /**
     * 0：实名弹窗不可关闭
     */
    public int model;

    public static InitRealNameSwitch toBean(String json) {
        try {
            return new Gson().fromJson(json, InitRealNameSwitch.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
