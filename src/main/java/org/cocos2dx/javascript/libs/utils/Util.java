/*
 * Converts a parsed JSON object into a HashMap, recursing so that each nested object becomes its
 * own map.
 */
package org.cocos2dx.javascript.libs.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Util {

    /**
     * A JSON object's members as a map; nested objects become maps too.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // Only nested objects are converted; arrays stay JSONArray and JSON null stays
            // JSONObject.NULL.
            map.put(key, value instanceof JSONObject ? jsonToMap((JSONObject) value) : value);
        }
        return map;
    }
}
