package com.lorbera.micro.lesson.util;

import android.content.Context;

import com.lorbera.framework.FrameworkLibManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens one of the app's web pages by its name, through the app's web screen.
 */
public class WebStart {

    /** Values are passed on as text. */
    public static void startAppWeb(Context context, String page, Map<String, Object> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        FrameworkLibManager.getLibListener().startNativeWeb(context, page, map);
    }
}
