package com.lorbera.framework.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * The H5 pages' web view. It registers the app's JS bridge (com.torsarex.smartcampus.utils.WebNativeUtil,
 * found by name, so the framework does not depend on the app) under the name "android"; the bridge
 * answers the page through executeJs, which calls the page's nativeCallback(actionId, code, data).
 * The host forwards its activity and permission results with onActivityResult and
 * onRequestPermissionsResult, and gives the bridge its activity through the listener.
 */
public class NativeWebView extends WebView {

    public static final String JS_NAME = "android";
    private static final String JS_BRIDGE_CLASS = "com.torsarex.smartcampus.utils.WebNativeUtil";

    public interface NativeWebListener {
        Activity getActivity();
    }

    private NativeWebListener listener;
    private Object jsBridge;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NativeWebView(Context context) {
        super(context);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        try {
            jsBridge = Class.forName(JS_BRIDGE_CLASS).getConstructor(NativeWebView.class).newInstance(this);
            addJavascriptInterface(jsBridge, JS_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NativeWebListener getListener() {
        return listener;
    }

    public void setListener(NativeWebListener listener) {
        this.listener = listener;
    }

    /**
     * Answers the page's call actionId with a result code and data; may be called from any thread.
     */
    public void executeJs(String actionId, int code, String data) {
        final String js = "nativeCallback(" + JSONObject.quote(actionId) + "," + code + "," + JSONObject.quote(data) + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callBridge("onActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        callBridge("onRequestPermissionsResult", new Class<?>[]{int.class, String[].class, int[].class}, requestCode, permissions, grantResults);
    }

    private void callBridge(String name, Class<?>[] types, Object... args) {
        if (jsBridge == null) {
            return;
        }
        try {
            Method method = jsBridge.getClass().getMethod(name, types);
            method.invoke(jsBridge, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
