// Stand-in for the Alipay SDK's PayTask (not on Maven Central). There is no Alipay here, so every
// payment answers "4000" (not paid); nothing is ever charged.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocking, like the SDK's: call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "订单支付失败");
        result.put("result", "");
        return result;
    }
}
