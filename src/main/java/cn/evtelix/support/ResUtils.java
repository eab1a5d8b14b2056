/*
 * Looks up a resource id by name and type in this app's own package through getIdentifier, which
 * returns 0 when nothing matches.
 */
package cn.evtelix.support;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResUtils {

    /**
     * @param type 资源类型，如 layout、id、drawable、string、style、anim
     * @return 资源id，找不到时为0
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
