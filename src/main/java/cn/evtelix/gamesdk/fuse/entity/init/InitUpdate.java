/*
 * Holds update prompt data: an id, title, text and url, plus two int flags, parsed by Gson in
 * toBean. An absent flag reads as 0, which matches none of the documented values, and malformed
 * JSON gives null.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 描述：初始化下发的更新配置（union.init_update）
 */
public class InitUpdate {

    public String update_id;
    public String title;
    public String content;
    public String url;
    /**
     * 1：需要更新
     */
    public int is_update;
    /**
     * 1：强制更新，2：可选更新
     */
    public int model;

    public static InitUpdate toBean(String json) {
        try {
            return new Gson().fromJson(json, InitUpdate.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
