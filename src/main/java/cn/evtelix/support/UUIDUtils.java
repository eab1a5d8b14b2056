/*
 * Returns a random UUID that is stored in private SharedPreferences on the first call and read
 * back on later calls.
 */
package cn.evtelix.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UUIDUtils {

    /**
     * @return 本机安装的唯一标识，首次生成后保存，之后不变
     */
    public static synchronized String getUUID(Context context) {
        // The class-wide lock stops two threads from each generating a UUID. apply writes to disk
        // later, but the in-memory preferences already hold the value for the next call.
        SharedPreferences sp = context.getSharedPreferences("evtelix_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
