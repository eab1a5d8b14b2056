/*
 * Returns true only for a non-null object and key whose value is present and not JSONObject.NULL;
 * isNull also returns true for missing keys.
 */
package cn.evtelix.support;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * @return 对象不为空且含有该键、值不为null
     */
    public static boolean hasJsonKey(JSONObject jsonObject, String key) {
        return jsonObject != null && key != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }
}
