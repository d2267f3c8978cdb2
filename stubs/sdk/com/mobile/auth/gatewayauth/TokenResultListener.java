// Stand-in for the Aliyun number-authentication SDK (com.mobile.auth.gatewayauth), not on Maven Central.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
