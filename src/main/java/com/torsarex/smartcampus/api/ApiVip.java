/*
 * Wraps the calls that sell camera memberships. It fetches the promotion dialog, the plans on sale
 * and the user's current usage, places an order, and fetches the service agreement. Each call
 * posts a map built by RequestEntityBuilder2 to a path under getUrl.
 */
package com.torsarex.smartcampus.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.torsarex.smartcampus.model.CameraVipTypeModel;
import com.torsarex.smartcampus.model.CameraVipUseModel;
import com.torsarex.smartcampus.model.LookmeVipActiveModel;
import com.torsarex.smartcampus.model.LookmeVipOrderModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * “看我”会员套餐
 */
public class ApiVip {
    /**
     * The base is read from HOST_SERVER on each call, under the camera VIP path.
     */
    public static String getUrl() {
        return BaseRequestConst.HOST_SERVER + "/platform/cameraVipApp";
    }

    /**
     * 套餐活动弹窗信息
     */
    public static void getCameraVipActive(Context context, ApiBase.ResponseMoldel<LookmeVipActiveModel> responseMoldel) {
        // The dialog, plan list, usage and agreement requests all have empty bodies and depend
        // only on the user's session.
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getUrl() + "/getCameraVipActive", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 所有可购买的套餐
     */
    public static void getCameraVipTypeList(Context context, ApiBase.ResponseMoldel<List<CameraVipTypeModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getUrl() + "/getCameraVipTypeList", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 当前用户的套餐使用信息（剩余天数、到期时间）
     */
    public static void getCameraVipUser(Context context, ApiBase.ResponseMoldel<CameraVipUseModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getUrl() + "/getCameraVipUser", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 下单
     *
     * @param key        防重复提交的唯一标识
     * @param typeId     套餐 id
     * @param realPrice  套餐单价
     * @param buyNum     购买份数
     * @param totalPrice 总价
     */
    public static void placeOrder(Context context, String key, String typeId, String realPrice, int buyNum, String totalPrice,
                                  ApiBase.ResponseMoldel<LookmeVipOrderModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // Per the parameter doc, key is a unique id that stops a resubmitted order from being
        // placed twice. A caller that retries the same order should reuse the same key.
        map.put("key", key);
        map.put("typeId", typeId);
        // Prices are sent as strings, exactly as the caller formatted them; nothing here parses or
        // rounds them.
        map.put("realPrice", realPrice);
        map.put("buyNum", buyNum);
        // The total is not computed here. The caller must send a value that agrees with the unit
        // price and quantity, for example a price of "9.9" and buyNum 3 give "29.7".
        map.put("totalPrice", totalPrice);
        ApiBase2.post(context, getUrl() + "/placeOrder", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 产品服务协议（HTML）
     */
    public static void productServiceAgreement(Context context, ApiBase.ResponseMoldel<String> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // The agreement comes back as an HTML string for display.
        ApiBase2.post(context, getUrl() + "/productServiceAgreement", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
