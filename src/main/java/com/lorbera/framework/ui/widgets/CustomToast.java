package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one still showing. Empty messages are not shown.
 */
public class CustomToast {

    private final Context mContext;
    private Toast mToast;

    public CustomToast(Context context) {
        mContext = context.getApplicationContext();
    }

    public void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public void showMessage(int resId) {
        showMessage(mContext.getString(resId));
    }

    public void showMessage(String msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, msg, duration);
        mToast.show();
    }
}
