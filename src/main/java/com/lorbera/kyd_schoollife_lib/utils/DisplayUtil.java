/*
 * Converts dp values to pixels by delegating to the framework's DensityUtil.
 */
package com.lorbera.kyd_schoollife_lib.utils;

import android.content.Context;

import com.lorbera.framework.utils.DensityUtil;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
