/*
 * Chains two asynchronous steps. The server request's success callback starts a worker thread that
 * runs the blocking payV2 call, and the worker posts the outcome to the caller's handler. Each
 * path ends in exactly one listener call, including the path where the order request itself fails.
 */
package com.lorbera.paylib.ali;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.lorbera.framework.ApiBase;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;

import java.util.Map;

/**
 * 支付宝支付：向服务器取签好的订单串，在子线程里交给支付宝，结果回到 handler 所在线程
 */
public class ZfbManager {

    public static void pay(final Activity activity, String orderName, String orderDetail, String orderNo, double price,
                           final Handler handler, final OnPayListener listener) {
        ApiPay.getAliPayForPatriarch(activity, orderNo, price, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(final String orderInfo) {
                // payV2 blocks until the payment flow finishes, so it runs on its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                        // Listener calls are posted through the handler, so they run on the
                        // handler's thread rather than the worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String status = result.get("resultStatus");
                                // Status 9000 is reported as success and 8000 as pending
                                // confirmation. Any other status, including a missing one, becomes
                                // a failure carrying the SDK's memo text.
                                if ("9000".equals(status)) {
                                    listener.onSuccess();
                                } else if ("8000".equals(status)) {
                                    listener.onConfirmedIn();
                                } else {
                                    listener.onFail("支付失败：" + result.get("memo"));
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFail(msg);
            }
        });
    }
}
