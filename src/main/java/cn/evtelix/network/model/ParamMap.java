/*
 * Keeps one process-wide map of request parameters, read back as strings through get: package
 * identifiers, device facts and version data. init fills each identifier key only when it is still
 * empty, so values set earlier through put or resetPackInfo take priority over ParamsUtils. Device
 * fields are collected on every init call until one runs with init true, and after that the device
 * block is skipped. Set mActivity before init, or screen is recorded as "0x0".
 */
package cn.evtelix.network.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.CoreVersion;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.base.utils.permission.PermissionManager;
import cn.evtelix.support.AppUtils;
import cn.evtelix.support.DensityUtils;
import cn.evtelix.support.UUIDUtils;
import cn.evtelix.support.device.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {

    /**
     * Created lazily by init or put; get and containsKey treat a missing map as empty.
     */
    private static Map<String, Object> paramMap;

    /**
     * Set only after a device read with init true, so calls with init false do not block a later
     * real read.
     */
    private static boolean isDefaultInit;

    public static Activity mActivity;

    public synchronized static void init(Context context, boolean init) {
        Logger.d("ParamMap init ...");
        if (null == paramMap) {
            paramMap = new HashMap<>();
        }
        // Each identifier keeps any non-empty value already present and falls back to ParamsUtils
        // only when it is absent or empty.
        paramMap.put("gid", !TextUtils.isEmpty(ParamMap.get("gid")) ? ParamMap.get("gid") : ParamsUtils.getGid(context));
        paramMap.put("game_site", !TextUtils.isEmpty(ParamMap.get("game_site")) ? ParamMap.get("game_site") : ParamsUtils.getGameSite(context));
        // Re-putting an existing value stores its string form: after resetPackInfo(5, ...) cid
        // holds Integer 5, and the next init stores "5".
        paramMap.put("cid", !TextUtils.isEmpty(ParamMap.get("cid")) ? ParamMap.get("cid") : ParamsUtils.getCid(context));
        paramMap.put("form_id", !TextUtils.isEmpty(ParamMap.get("form_id")) ? ParamMap.get("form_id") : ParamsUtils.getFromId(context));
        paramMap.put("aid", !TextUtils.isEmpty(ParamMap.get("aid")) ? ParamMap.get("aid") : ParamsUtils.getAid(context));
        if (!isDefaultInit) {
            // With init false the device identifiers get empty placeholders, but the keys from
            // screen onward still receive real values.
            paramMap.put("operators", init ? DeviceInfoUtils.getSimOperator(context) : "");
            // The IMEI needs both init true and READ_PHONE_STATE granted; otherwise it is "0"
            // rather than "".
            paramMap.put("imei", init && PermissionManager.getInstance().checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ? DeviceInfoUtils.getImei(context) : "0");
            paramMap.put("imsi", init ? DeviceInfoUtils.getImsi(context) : "");
            paramMap.put("device_id", init ? DeviceInfoUtils.getAndroidDeviceId(context) : "");
            paramMap.put("serial_number", init ? DeviceInfoUtils.getSerialNumber() : "");
            // encode turns a null or empty MAC into "none".
            paramMap.put("mac", init ? encode(DeviceInfoUtils.getMacAddress(context)) : "");
            paramMap.put("uuid", init ? UUIDUtils.getUUID(context) : "");
            paramMap.put("nat", init ? DeviceInfoUtils.getNet(context) : "");

            if (mActivity != null) {
                paramMap.put("screen", DensityUtils.getResolutionByFullScreen(mActivity));
            } else {
                paramMap.put("screen", "0x0");
            }
            if (DeviceInfoUtils.isEmulator(context)) {
                paramMap.put("simulator", "1");//0不是模拟器，1代表模拟器
            } else {
                paramMap.put("simulator", "0");//0不是模拟器，1代表模拟器
            }
            paramMap.put("os", "android");
            paramMap.put("os_version", Build.VERSION.RELEASE);
            paramMap.put("model", encode(DeviceInfoUtils.getModel()));
            paramMap.put("mfrs", DeviceInfoUtils.getManufacturer());
            paramMap.put("mobile_brand", DeviceInfoUtils.getDeviceBrand());
            paramMap.put("server_version", CoreVersion.SERVER_VERSION);
            paramMap.put("client_version", CoreVersion.HL_VERSION_NAME);

            paramMap.put("game_version_code", AppUtils.getVersionCode(context));
            paramMap.put("game_version_name", AppUtils.getVersionName(context));
            // Only a call with init true marks device info as collected.
            if (init) {
                isDefaultInit = true;
            }
        } else {
            // Reached on calls after a full read; device values stay as first collected.
            Logger.i("get deviceInfo early");
        }
    }

    /**
     * Returns "" when the map is absent, the key is missing or its value is null, and the null
     * case also logs an error. Otherwise it returns String.valueOf of the stored object, so
     * integers come back as text.
     */
    public static String get(String key) {
        if (null == paramMap) {
            return "";
        }
        if (paramMap.containsKey(key)) {
            Object obj = paramMap.get(key);
            if (null == obj) {
                Logger.e("getKey " + key + " is null");
                return "";
            }
            return String.valueOf(obj);
        }
        return "";
    }

    /**
     * Does nothing before the map exists. Stores cid and form_id as Integer and aid as given, and
     * init later keeps them because they read back non-empty.
     */
    public static void resetPackInfo(int cid, int fid, String aid) {
        if (paramMap != null) {
            paramMap.put("form_id", fid);
            paramMap.put("cid", cid);
            paramMap.put("aid", aid);
        }
    }

    public static boolean containsKey(String key) {
        if (null == paramMap) {
            return false;
        }
        return paramMap.containsKey(key);
    }

    /**
     * Creates the map on first use, so values put before init survive it and win for the
     * identifier keys.
     */
    public static void put(String key, Object value) {
        if (null == paramMap) {
            paramMap = new HashMap<>();
        }
        paramMap.put(key, value);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either becomes "none".
     */
    private static String encode(String value) {
        return TextUtils.isEmpty(value) ? "none" : value;
    }
}
