/*
 * Static helpers over one private SharedPreferences file for flags the SDK keeps between launches.
 * These cover privacy consent, permission denials, the update notice and login backups. It also
 * reads local host URLs from the properties file through ParamsUtils. Setters use apply, so writes
 * reach disk asynchronously while reads through the same preferences see them at once.
 */
package cn.evtelix.gamesdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.evtelix.gamesdk.base.entity.AppUpdate;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SDK本地状态（SharedPreferences "evtelix_sdk"）与本地 host 配置
 */
public class Utils {

    private static final String SP_NAME = "evtelix_sdk";

    /**
     * Opens the same named preferences each call; Android returns one shared instance per name.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 用户是否已同意隐私协议
     */
    public static boolean getPrivacyPermissionsState(Context context) {
        return sp(context).getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyPermissionsState(Context context) {
        // Only ever stores true; this class offers no way to clear consent.
        sp(context).edit().putBoolean("privacy_agreed", true).apply();
    }

    /**
     * @return 用户是否拒绝过SDK申请的权限
     */
    public static boolean getAppPermissionsDenyStatus(Context context) {
        return sp(context).getBoolean("permissions_denied", false);
    }

    public static void setAppPermissionsDenyStatus(Context context) {
        sp(context).edit().putBoolean("permissions_denied", true).apply();
    }

    /**
     * 权限被拒且勾选了不再询问（系统不再弹窗），由 PermissionManager 在申请结果里记下
     */
    public static void setPermissionAlwaysRefuse(Context context, String permission) {
        // The permission name is part of the key, so each permission has its own flag.
        sp(context).edit().putBoolean("always_refuse_" + permission, true).apply();
    }

    /**
     * @return 未授权、曾被永久拒绝且系统不会再弹申请框时为true，只能去设置页开启
     */
    public static boolean isPermissionAlwaysRefuse(Activity activity, String permission) {
        // A granted permission is never reported as always refused, whatever flag was stored.
        if (activity.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Below API 23 there is no rationale check, so the answer rests on the stored flag alone.
        boolean rationale = Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
        // If the system would still explain and ask again, the refusal is not permanent. Only with
        // no rationale and a stored flag is the user sent to settings.
        return !rationale && sp(activity).getBoolean("always_refuse_" + permission, false);
    }

    public static void setAppUpdateInfo(Context context, AppUpdate appUpdate) {
        // Stored as Gson JSON; getUpdateDialogShowTime uses this text as part of its once-a-day
        // mark.
        sp(context).edit().putString("app_update", new Gson().toJson(appUpdate)).apply();
    }

    /**
     * 非强制更新弹窗每天最多一次；更新信息变了当天也再弹
     *
     * @return 本次是否弹出（返回true时记下今天已弹）
     */
    public static boolean getUpdateDialogShowTime(Context context) {
        // The mark joins today's date as yyyyMMdd with the stored update JSON. Either a new day or
        // a changed update gives a new mark.
        String mark = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + sp(context).getString("app_update", "");
        // Same mark as last shown means today's dialog for this update already appeared, so the
        // call answers false without writing.
        if (mark.equals(sp(context).getString("update_shown", ""))) {
            return false;
        }
        // Recording the mark here means a second call on the same day with the same update returns
        // false.
        sp(context).edit().putString("update_shown", mark).apply();
        return true;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * @return 配置文件中的 sdkUrl、payUrl，未配置为空串
     */
    public static Map<String, String> getLocalHost(Context context) {
        // Both keys are always present in the map, with an empty string when unset.
        Map<String, String> map = new HashMap<>();
        map.put("sdkUrl", ParamsUtils.get(context, "sdkUrl"));
        map.put("payUrl", ParamsUtils.get(context, "payUrl"));
        return map;
    }

    /**
     * 无存储权限时的登录信息备份
     */
    public static void saveLoginSession(Context context, String session) {
        sp(context).edit().putString("login_session", session).apply();
    }

    public static String getLoginSession(Context context) {
        // Returns null, not an empty string, when no session was saved.
        return sp(context).getString("login_session", null);
    }

    public static void setPhoneLoginHistory(Context context, String phone) {
        sp(context).edit().putString("phone_login_history", phone).apply();
    }

    /**
     * @return 上次手机号登录的号码（调用处以此名读取）
     */
    public static String setPhoneLoginHistory(Context context) {
        return sp(context).getString("phone_login_history", "");
    }
}
