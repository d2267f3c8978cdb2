/*
 * Displays the message as a Toast of LENGTH_SHORT duration in the given context.
 */
package com.lorbera.recordvideo.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * A short toast.
     */
    public static void s(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
