/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and returns the ciphertext as
 * lowercase hex, or null for null input or any failure.
 */
package com.eldevio.common.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加密（密码提交前加密），结果为十六进制字符串
 * 密钥与服务器约定，这里是占位值
 */
public class DesCryptoTools {

    private static final String KEY = "YOUR_KEY";

    public static String encode(String data) {
        if (data == null) {
            return null;
        }
        try {
            // The same UTF-8 key bytes build the DES key and serve as the IV. DES CBC needs an
            // 8-byte IV, so the key string must encode to exactly 8 bytes; otherwise the exception
            // ends in null.
            byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(key));
            byte[] bytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Padding fills to a multiple of 8 bytes, so 5 input bytes give 8 cipher bytes and 16
            // hex characters, and 8 input bytes give 16 bytes and 32 characters.
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
