/*
 * Fetches the K-coin usage rules: posts an empty parameter map, wrapped by RequestEntityBuilder2,
 * to the getKbiRule endpoint under ApiPay's base URL, and hands the String response to the
 * callback.
 */
package com.lorbera.paylib.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.paylib.ApiPay;

import java.util.HashMap;
import java.util.Map;

public class ApiKbiRule {

    /**
     * 学豆（K币）使用规则说明
     */
    public static void getKbiRule(Context context, ApiBase.ResponseMoldel<String> callback) {
        Map map = new HashMap();
        Map entity = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, ApiPay.getUrl() + "/getKbiRule", entity, callback);
    }
}
