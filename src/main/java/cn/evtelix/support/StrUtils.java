/*
 * Builds random strings from 62 ASCII letters and digits using SecureRandom, so the UTF-8 byte
 * count equals the length. For example, 16 characters give a 16-byte key; length 0 gives an empty
 * string.
 */
package cn.evtelix.support;

import java.security.SecureRandom;

public class StrUtils {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return 指定长度的随机字母数字串（ASCII，可直接作密钥字节）
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
