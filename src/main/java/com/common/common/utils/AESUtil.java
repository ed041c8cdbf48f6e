/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, using the key and iv strings
 * exactly as their UTF-8 bytes give them.
 */
package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    /** AES/CBC/PKCS5Padding over Base64 text; key and iv are taken as UTF-8 bytes. */
    public static String decrypt(String cipherText, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key bytes must be 16, 24 or 32 long and the iv 16, or init throws; a wrong key or
        // altered text most often throws in doFinal at the padding check.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
