/*
 * Starts a WeChat payment: the price is multiplied by 100 into fen,
 * ApiPay.getWeixinPayForPatriarch returns a signed prepay order, and its fields are sent to the
 * WeChat app through the open SDK as a PayReq. Server errors and a refused send both go to
 * listener.onFail; the outcome of the payment itself is not reported by this code.
 */
package com.lorbera.paylib.wx;

import android.app.Activity;
import android.os.Handler;

import com.lorbera.framework.ApiBase;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.model.WxPayModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：向服务器取预支付单，再交给微信
 */
public class WXManager {

    public static void pay(final Activity activity, String orderName, String orderDetail, String orderNo, double price,
                           Handler handler, final OnPayListener listener) {
        // 微信支付金额单位为分
        int totalPrice = (int) Math.round(price * 100);
        // Math.round before the cast matters: 19.99 * 100 is 1998.9999999999998 as a double, which
        // rounds to 1999 but would truncate to 1998.
        ApiPay.getWeixinPayForPatriarch(activity, orderNo, totalPrice, new ApiBase.ResponseMoldel<WxPayModel>() {
            @Override
            public void onSuccess(WxPayModel model) {
                // The app id comes from the server response, so the SDK object is created and
                // registered per payment with that id.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, model.getAppid());
                api.registerApp(model.getAppid());
                PayReq req = new PayReq();
                req.appId = model.getAppid();
                req.partnerId = model.getPartnerid();
                req.prepayId = model.getPrepayid();
                req.packageValue = model.getPackageValue();
                req.nonceStr = model.getNoncestr();
                req.timeStamp = model.getTimestamp();
                req.sign = model.getSign();
                // sendReq returns false when the request cannot be handed to WeChat; true only
                // means it was sent, not that payment succeeded.
                if (!api.sendReq(req)) {
                    listener.onFail("微信支付失败，请确认已安装微信");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFail(msg);
            }
        });
    }
}
