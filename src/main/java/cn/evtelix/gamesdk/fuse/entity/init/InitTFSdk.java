/*
 * Parses JSON into an InitTFSdk with Gson. The class declares no fields, and malformed JSON prints
 * the stack trace and yields null.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 描述：初始化下发的投放SDK配置（union.init_tf_sdk），当前未使用
 */
public class InitTFSdk {

    public static InitTFSdk toBean(String json) {
        try {
            return new Gson().fromJson(json, InitTFSdk.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
