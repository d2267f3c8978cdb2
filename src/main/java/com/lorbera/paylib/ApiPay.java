/*
 * Wraps payment endpoints on the app server as static calls. Each method puts its arguments into a
 * map, passes it through RequestEntityBuilder2.build and posts the built entity with
 * ApiBase2.post. The response reaches the caller only through the given callback. Three methods
 * post under the base from getUrl; appUpdateCameraVipOrder posts under the base that getVipUrl
 * also returns.
 */
package com.lorbera.paylib;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.paylib.model.PayModel;
import com.lorbera.paylib.model.WxPayModel;

import java.util.HashMap;
import java.util.Map;

public class ApiPay {
    /**
     * Base for the bank, WeChat and Alipay order calls; each appends its own action path to it.
     */
    public static String getUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/appPay";
    }

    /**
     * Returns the same base that appUpdateCameraVipOrder builds inline, so a change to this path
     * has to be made in both places.
     */
    public static String getVipUrl() {
        return BaseRequestConst.HOST_SERVER + "/platform/cameraVipApp";
    }


    /**
     *
     * @param context
     * @param orderNo 订单号
     * @param totalPrice 订单总价
     * @param callback
     */
    public static void getBankPayForApp(Context context, String orderNo, double totalPrice,
                                       ApiBase.ResponseMoldel<PayModel> callback) {
        Map map = new HashMap();
        map.put("orderNo", orderNo);
        // The server key is the lowercase totalprice, not the parameter name; the WeChat and
        // Alipay calls use the same key.
        map.put("totalprice", totalPrice);
        Map entity = RequestEntityBuilder2.build(map);
        // The full URL is the base plus the action name, for example HOST_SERVER followed by
        // /parent/appPay/getBankPayForApp.
        ApiBase2.post(context, getUrl() + "/getBankPayForApp", entity, callback);
    }

    /**
     *
     * @param context 上下文
     * @param orderNo 订单号
     * @param totalPrice 订单总价
     * @param callback
     */
    public static void getWeixinPayForPatriarch(Context context, String orderNo, int totalPrice,
                                                ApiBase.ResponseMoldel<WxPayModel> callback) {
        Map map = new HashMap();
        map.put("orderNo", orderNo);
        // Here the price goes into the map as an int, while the bank and Alipay calls put in a
        // double.
        map.put("totalprice", totalPrice);
        Map entity = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUrl() + "/getWeixinPayForPatriarch", entity, callback);
    }
    /**
     *
     * @param context 上下文
     * @param orderNumber 订单号
     * @param price 需付金额
     * @param ifDisco 是否有K币抵用
     * @param kBi 使用了多少学币 没使用传0
     * @param callback
     */
    public static void appUpdateCameraVipOrder(Context context, String orderNumber, String price, int ifDisco, long kBi,
                                                ApiBase.ResponseMoldel<String> callback) {
        String URL = BaseRequestConst.HOST_SERVER + "/platform/cameraVipApp";

        Map map = new HashMap();
        map.put("orderNumber", orderNumber);
        map.put("price", price);
        map.put("ifDisco", ifDisco);
        map.put("kBi", kBi);
        Map entity = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, URL + "/appUpdateCameraVipOrder", entity, callback);
    }

    /**
     *
     * @param context 上下文
     * @param orderNo 订单号
     * @param totalPrice 订单总价
     * @param callback
     */
    public static void getAliPayForPatriarch(Context context, String orderNo, double totalPrice,
                                       ApiBase.ResponseMoldel<String> callback) {
        Map map = new HashMap();
        map.put("orderNo", orderNo);
        map.put("totalprice", totalPrice);
        Map entity = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUrl() + "/getAliPayForPatriarch", entity, callback);
    }
}
