package com.lorbera.framework.utils;

import android.util.Base64;

import com.lorbera.framework.net.encrypt.AES256Encryption;

import java.nio.charset.StandardCharsets;

public class AESUtils {

    /**
     * The text behind Base64 of AES-256 encrypted UTF-8 (the app's key); null when it cannot be
     * decrypted.
     */
    public static String decrypt(String text) {
        try {
            return new String(AES256Encryption.decrypt(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
