package secure.crypto.aes.codec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the in-house AES helper of the request/response protocol, which no registry serves
 * (the code imports it under two names; both callers use this one). AES/ECB/PKCS5Padding with the
 * 16-character session key that SessionManager sets from the login ticket. The flag picks the text
 * form of the cipher bytes: true is Base64 (sec_level 1), false is hex (sec_level 2).
 */
public final class AesUtils {
    private static volatile String key;

    public static void setKey(String key) {
        AesUtils.key = key;
    }

    public static String encrypt(String text, boolean base64) throws GeneralSecurityException {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        if (base64) {
            return Base64.getEncoder().encodeToString(bytes);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String decrypt(String data, boolean base64) throws GeneralSecurityException {
        byte[] bytes;
        if (base64) {
            bytes = Base64.getDecoder().decode(data);
        } else {
            bytes = new byte[data.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
            }
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        if (key == null) {
            throw new IllegalStateException("no session key");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
