// Stands in for com.mobile.auth.gatewayauth.ExceptionProcessor of the Aliyun number-auth SDK
// (not on Maven Central): only the member that com.mobile.auth.c.e calls.
package com.mobile.auth.gatewayauth;

public class ExceptionProcessor {

    public static void processException(Throwable t) {
        t.printStackTrace();
    }
}
