/*
 * Reads settings from one properties file in the app assets. Each typed getter wraps get or getInt
 * with a fixed key. Every lookup loads the whole file afresh, so values are not cached between
 * calls.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取打包配置 assets/evtelix/evtelix_game.properties（键名与瓦力渠道包的 HL_* 相同）
 */
public class ParamsUtils {

    /**
     * Path relative to the assets root, opened through AssetManager.
     */
    static final String CONFIG_FILE = "evtelix/evtelix_game.properties";

    public static String getGid(Context context) {
        return get(context, "HL_GID");
    }

    public static String getGameSite(Context context) {
        return get(context, "HL_GAME_SITE");
    }

    /**
     * A missing or empty HL_CID gives -1, and a non-numeric value throws NumberFormatException
     * from getInt.
     */
    public static int getCid(Context context) {
        return getInt(context, "HL_CID");
    }

    public static int getFromId(Context context) {
        return getInt(context, "HL_FORM_ID");
    }

    public static int getFromGroupId(Context context) {
        return getInt(context, "HL_FORM_GID");
    }

    public static String getAid(Context context) {
        return get(context, "HL_AID");
    }

    public static String getMaterialId(Context context) {
        return get(context, "HL_M_ID");
    }

    /**
     * @return 是否输出SDK调试日志
     */
    public static boolean getOWNDebug(Context context) {
        // Boolean.parseBoolean is true only for the text true in any letter case; a missing key
        // yields an empty string and so false.
        return Boolean.parseBoolean(get(context, "HL_DEBUG"));
    }

    /**
     * @return 配置值，文件或键不存在时为空串
     */
    static String get(Context context, String key) {
        Properties properties = new Properties();
        // Read as UTF-8 through a Reader, so non-ASCII values load correctly, and
        // try-with-resources closes the stream even when loading fails.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (Exception e) {
            // A missing file or read error is only logged, and the lookup then continues on an
            // empty Properties.
            Logger.e("read " + CONFIG_FILE + " failed: " + e);
        }
        // Defaulting to an empty string before trim means the result is never null. Surrounding
        // spaces in the file are removed.
        return properties.getProperty(key, "").trim();
    }

    /**
     * 缺失或为空时为 -1
     */
    static int getInt(Context context, String key) {
        String value = get(context, key);
        // Empty means missing or blank; other text must be a valid int, or parseInt throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? -1 : Integer.parseInt(value);
    }
}
