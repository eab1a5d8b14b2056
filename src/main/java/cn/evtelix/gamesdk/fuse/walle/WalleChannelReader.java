/*
 * Extracts a key/value map from the app's own installed APK file. getChannelInfoMap reads the file
 * at sourceDir. readChannelBlock follows the ZIP end record to the APK signing block and returns
 * the UTF-8 text of the pair whose id is CHANNEL_BLOCK_ID, which is then parsed as a JSON object
 * with its values copied as strings. Missing structure yields null, and any exception is logged,
 * so the caller gets an empty map rather than an error.
 */
package cn.evtelix.gamesdk.fuse.walle;

import android.content.Context;

import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述：读取安装包APK签名块中的瓦力渠道信息（ID 0x71777777，内容为JSON键值），没有渠道块时返回空Map
 */
public class WalleChannelReader {

    /**
     * Id of the pair searched for inside the signing block.
     */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    /**
     * Size of the end-of-central-directory record without its trailing comment.
     */
    private static final int EOCD_MIN_SIZE = 22;
    /**
     * These two longs together form the 16-byte magic at the end of the signing block, compared as
     * little-endian longs.
     */
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    public static Map<String, String> getChannelInfoMap(Context context) {
        Map<String, String> map = new HashMap<>();
        try {
            String json = readChannelBlock(context.getApplicationInfo().sourceDir);
            if (json != null) {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns non-string values such as numbers into their text form.
                    map.put(key, object.optString(key));
                }
            }
        } catch (Exception e) {
            Logger.i("WalleChannelReader no channel block: " + e.getMessage());
        }
        return map;
    }

    private static String readChannelBlock(String apkPath) throws Exception {
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            // 查找中央目录结束记录（EOCD），其后最多跟65535字节的注释
            long length = apk.length();
            // Only the last 22 + 65535 = 65557 bytes can hold the record, or the whole file if it
            // is smaller.
            int searchSize = (int) Math.min(length, EOCD_MIN_SIZE + 0xffff);
            ByteBuffer tail = read(apk, length - searchSize, searchSize);
            int eocd = -1;
            // Scans backward from the last offset where a full record fits, so the match nearest
            // the end wins.
            for (int i = searchSize - EOCD_MIN_SIZE; i >= 0; i--) {
                if (tail.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            // The central directory start is a 4-byte unsigned field at offset 16 of the record;
            // the mask keeps values of 2 GB and above from turning negative.
            long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            if (centralDirOffset < 32) {
                return null;
            }
            // 签名块尾部：块大小(8) + 魔数(16)
            ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            // The size field counts everything after the block's leading 8-byte size field, so
            // centralDirOffset - blockSize is where the first pair starts and blockSize - 24
            // leaves out the footer; for blockSize 4096, 4072 bytes are read.
            long blockSize = footer.getLong(0);
            ByteBuffer pairs = read(apk, centralDirOffset - blockSize, (int) (blockSize - 24));
            // Each pair is an 8-byte length, a 4-byte id and length - 4 value bytes; 12 bytes is
            // the smallest header that can be read.
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                // Skips the value to land on the next pair's length field.
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        // ZIP and signing-block fields are little-endian, so every later getInt and getLong reads
        // in that order.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
