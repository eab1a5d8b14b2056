/*
 * Parses JSON into an InitH5 with Gson. The class declares no fields, and malformed JSON prints
 * the stack trace and yields null.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 描述：初始化下发的H5配置（union.init_h5），当前未使用
 */
public class InitH5 {

    public static InitH5 toBean(String json) {
        try {
            return new Gson().fromJson(json, InitH5.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
