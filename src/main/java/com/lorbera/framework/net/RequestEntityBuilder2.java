package com.lorbera.framework.net;

import android.content.Context;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the body of every server call: the common parameters (the app's "version" and what
 * setCommonParams was last given, e.g. the token after login) plus the call's own parameters.
 */
public class RequestEntityBuilder2 {
    private static Map<String, Object> commonParams = new HashMap<>();

    /**
     * Replaces the common parameters; UserLibManager.updateRequestCommonParams calls it.
     */
    public static void setCommonParams(Map<String, Object> params) {
        commonParams = new HashMap<>(params);
    }

    /**
     * A new map; the caller's own parameters win over common ones of the same name.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> build(Map params) {
        Map<String, Object> map = new HashMap<>(commonParams);
        Context context = FrameworkLibManager.getContext();
        if (context != null) {
            map.put("version", AppUtil.getAppVersionName(context));
        }
        if (params != null) {
            map.putAll(params);
        }
        return map;
    }
}
