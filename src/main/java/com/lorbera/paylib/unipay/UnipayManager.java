/*
 * Starts a UnionPay payment in two steps: ApiPay.getBankPayForApp fetches a transaction number,
 * then UPPayAssistEx.startPay opens the plugin with it. The listener is parked in the static
 * payListener until the host activity forwards its onActivityResult to activityResult, which
 * reports the outcome once and clears it. A later successful order fetch replaces whatever
 * listener is stored.
 */
package com.lorbera.paylib.unipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.lorbera.framework.ApiBase;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.model.PayModel;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付：向服务器取交易流水号，交给银联控件；结果经 activity 的 onActivityResult 回到 activityResult
 */
public class UnipayManager {

    private static OnPayListener payListener;

    public static void pay(final Activity activity, String orderName, String orderDetail, String orderNo, double price,
                           Handler handler, final OnPayListener listener) {
        ApiPay.getBankPayForApp(activity, orderNo, price, new ApiBase.ResponseMoldel<PayModel>() {
            @Override
            public void onSuccess(PayModel model) {
                // Stored before startPay so that activityResult can find it when the plugin
                // returns.
                payListener = listener;
                int ret = UPPayAssistEx.startPay(activity, null, null, model.getTn(), "00");
                // With the plugin missing, no result will come back through activityResult, so the
                // listener is cleared and failed right here.
                if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND) {
                    payListener = null;
                    listener.onFail("银联支付控件不可用");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * 银联控件的结果：extras 里的 pay_result 为 success / fail / cancel
     */
    public static void activityResult(int requestCode, int resultCode, Intent data) {
        // With no pending payment, no intent or no extras, the call does nothing.
        if (payListener == null || data == null || data.getExtras() == null) {
            return;
        }
        String result = data.getExtras().getString("pay_result");
        if (result == null) {
            return;
        }
        // Cleared before calling so each payment is reported only once.
        OnPayListener listener = payListener;
        payListener = null;
        // Matched case-insensitively; any value other than success or cancel, such as fail, is
        // reported as a generic failure.
        if (result.equalsIgnoreCase("success")) {
            listener.onSuccess();
        } else if (result.equalsIgnoreCase("cancel")) {
            listener.onFail("用户取消了支付");
        } else {
            listener.onFail("支付失败");
        }
    }
}
