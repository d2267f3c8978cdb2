// Stand-in for the UnionPay SDK's UPPayAssistEx (not on Maven Central). There is no UnionPay payment
// plugin here: startPay answers PLUGIN_NOT_FOUND and nothing is ever paid.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    /** mode "00" is the production environment. */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
