/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode. The key is the UTF-8 bytes of a string,
 * and ciphertext is passed as Base64. Each call creates its own Cipher, so no cipher state is
 * shared between calls.
 */
package cn.evtelix.support.encryption.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密钥为key的UTF-8字节（16位即AES-128），密文为不换行的标准Base64
 */
public class AesUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String key, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key must be 16, 24 or 32 bytes, or init throws InvalidKeyException;
        // StrUtils.getRandomString(16) gives 16 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Padding adds 1 to 16 bytes, so an empty string gives one 16-byte block, which is 24
        // Base64 characters.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // A wrong key or damaged text usually fails the padding check and throws, rather than
        // returning garbage.
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
