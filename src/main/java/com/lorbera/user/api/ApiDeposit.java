/*
 * Fetches the deposit orders with one POST to HOST_SERVER plus the deposit path. The reply reaches
 * the callback as a list of OrderModel.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.OrderModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一卡通押金订单
 */
public class ApiDeposit {

    public static String getDepositUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/deposit";
    }

    /**
     * 当前学生的订单
     */
    public static void listOrder(Context context, ApiBase.ResponseMoldel<List<OrderModel>> responseMoldel) {
        // The map stays empty because the request names no student, so the server decides which
        // orders to return.
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getDepositUrl() + "/listOrder", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
