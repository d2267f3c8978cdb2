package com.lorbera.framework.utils.encrypt;

import com.lorbera.framework.net.encrypt.Base64Util;

import java.nio.charset.StandardCharsets;

/**
 * Encryption of the login password before it is sent.
 */
public class AES256Encryption {

    /**
     * Base64 of the AES-256 encrypted UTF-8 text; null when it cannot be encrypted.
     */
    public static String appEncrypt(String text) {
        try {
            return Base64Util.encode(com.lorbera.framework.net.encrypt.AES256Encryption.encrypt(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
