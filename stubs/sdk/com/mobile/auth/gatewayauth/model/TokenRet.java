// Stand-in for the Aliyun number-authentication SDK (com.mobile.auth.gatewayauth), not on Maven Central.
package com.mobile.auth.gatewayauth.model;

import com.google.gson.Gson;

/**
 * The SDK's result, handed to TokenResultListener as JSON: a code and, on success, the token.
 */
public class TokenRet {

    private String code;
    private String msg;
    private String token;

    public TokenRet(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static TokenRet fromJson(String json) {
        return new Gson().fromJson(json, TokenRet.class);
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
