package com.lorbera.framework.utils;

import java.util.ArrayList;

public class StringUtils {

    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return true for null, empty or whitespace-only text
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Splits comma-separated text into its non-blank, trimmed parts; null gives an empty list.
     */
    public static ArrayList<String> stringToArrayList(String str) {
        ArrayList<String> list = new ArrayList<>();
        if (str == null) {
            return list;
        }
        for (String part : str.split(",")) {
            if (!isBlank(part)) {
                list.add(part.trim());
            }
        }
        return list;
    }

    /**
     * @return the number, or 0 when the text is not an integer
     */
    public static int strToInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
