// Stand-in for the Aliyun number-authentication SDK (com.mobile.auth.gatewayauth), not on Maven Central.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * One-click login through the carrier. Here there is no carrier: getLoginToken always reports a
 * failure (never the user-cancel code 700000) to the listener, on the main thread after the call
 * returns, so the app falls back to its own login screens.
 */
public class PhoneNumberAuthHelper {

    private static final String TAG = "PhoneNumberAuthHelper";
    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;
    private final Reporter reporter = new Reporter();

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void checkEnvAvailable() {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        final TokenResultListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "no carrier network: one-click login token unavailable");
                if (target != null) {
                    target.onTokenFailed(new TokenRet("600011", "获取token失败").toJsonString());
                }
            }
        });
    }

    public void quitLoginPage() {
    }

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }
}
