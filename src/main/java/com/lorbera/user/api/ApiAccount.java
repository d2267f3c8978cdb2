/*
 * Sends the account-closing request with the verification code the user entered, as one POST under
 * the user service URL from ApiUser.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号注销
 */
public class ApiAccount {

    /**
     * 注销当前账号；code 为发到账号手机的验证码（getCode type 5）
     */
    public static void writeOut(Context context, String code, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        // The path is built on ApiUser.getUserUrl(), not on HOST_SERVER directly.
        ApiBase2.post(context, ApiUser.getUserUrl() + "/writeOut", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
