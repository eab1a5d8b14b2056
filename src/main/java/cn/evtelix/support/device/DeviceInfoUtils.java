/*
 * Reads device identifiers, network state and build properties. Null results, missing services and
 * exceptions become an empty string, or a fixed placeholder for the MAC address, so callers need
 * no null checks. The two network methods share getActiveNetworkInfo.
 */
package cn.evtelix.support.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息；取不到（无权限、无SIM卡等）时返回空串
 */
public class DeviceInfoUtils {

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's MCC and MNC digits, or an empty string when no SIM is
        // ready.
        return tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists only from API 26, so older versions use getDeviceId. Without
            // phone-state permission these throw SecurityException, which the catch below handles.
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) { // 10.0以上普通应用无权读取
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidDeviceId(Context context) {
        // ANDROID_ID needs no permission; from API 26 its value differs per app signing key.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the wlan0 interface is used; other interfaces, and any interface without a
                // hardware address, are skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02X on a byte prints its unsigned value, so the bytes 0x0A and 0xF3 give
                    // "0A:F3".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        // Returned when no wlan0 address is found or when listing the interfaces throws.
        return "02:00:00:00:00:00";
    }

    /**
     * @return 当前网络类型，如 WIFI、MOBILE；无网络为空串
     */
    public static String getNet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A connected network whose type name is null also gives an empty string.
        return info == null || !info.isConnected() || info.getTypeName() == null ? "" : info.getTypeName();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isEmulator(Context context) {
        // Returns true when any build string contains one of the markers of the stock emulator
        // images. A real device with such a marker in its build strings is reported as an emulator
        // too.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
