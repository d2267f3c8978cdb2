package com.lorbera.framework.utils;

import java.util.regex.Pattern;

public class ValidateUtil {

    /** Mainland mobile number: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** Login passwords have at least 6 characters. */
    private static final int PASSWORD_MIN_LENGTH = 6;

    /**
     * @return true for null or for text that is empty after trimming
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean validateMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean validatePasswordInLogin(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }
}
