package com.lorbera.framework.net.encrypt;

import android.util.Base64;

public class Base64Util {

    /**
     * Standard Base64 on one line.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
