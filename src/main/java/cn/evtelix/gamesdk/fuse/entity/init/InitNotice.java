/*
 * Parses JSON into an InitNotice with Gson. The class declares no fields, and malformed JSON
 * prints the stack trace and yields null.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 描述：初始化下发的公告（union.init_notice），当前未使用
 */
public class InitNotice {

    public static InitNotice toBean(String json) {
        try {
            return new Gson().fromJson(json, InitNotice.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
