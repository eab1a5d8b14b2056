/*
 * Encrypts and decrypts short UTF-8 strings with the server's RSA public key, using PKCS#1 v1.5
 * padding and Base64 text for both input and output. The key is parsed again from the embedded
 * X.509 text on every call.
 */
package cn.evtelix.support.encryption.rsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding，使用服务端公钥：请求时加密AES密钥，返回时解开服务端用私钥加密的AES密钥。
 * 结果为不换行的标准Base64
 */
public class RsaUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    //服务端公钥（X.509，Base64）
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAv2N31nQNgJSF6GaFO1q3MTPJ7hVBtCwydL1lnn0O22C6EkHYN1rAonOS05ppFNmaJHb4K/C36w78POrAdHzFT7XXUgeSupN+xWz7hIYgfQuzO46Vc0dPlDmZ6HcymgYG5NKFA62befh0OUdVw7EMS7y1genlRhQad1uFf9SRiyz5dBPuOcAHGbQrOSQL8fdgpbzNlyG5zVeLuhRXs9XG4noKni95HFXK0yS2c2kqcR057kbABbCUSM9MOuOg8iY28MGnz+qa5ipIgoFWFGCwga3FF8NfYsjYSh+mzft7Ooo17uqnBmxB0M6MhZpu5aotBod8OAR7GsElY/LgSJY6XwIDAQAB";

    private static PublicKey getPublicKey() throws Exception {
        // KeyFactory throws InvalidKeySpecException if the decoded bytes are not a valid X.509
        // public key.
        byte[] encoded = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static String encryptByPublicKey(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
        // PKCS#1 v1.5 padding uses 11 bytes, so the input can be at most the key size in bytes
        // minus 11; longer input makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptByPublicKey(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Decrypting with the public key undoes an encryption made with the matching private key.
        // Input not produced that way fails with BadPaddingException.
        cipher.init(Cipher.DECRYPT_MODE, getPublicKey());
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
