/*
 * actionStart packs the url and a copy of the params into the intent; getBundleExtras builds the
 * final url, and initViewsAndEvents loads it. Back walks the page history first, a page's
 * non-empty title replaces the bar text, and activity and permission results go on to the web
 * view.
 */
package com.lorbera.framework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.NativeWebView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The H5 shell: opens url with the params appended to its query, in a NativeWebView that carries
 * the app's JS bridge, and hands activity and permission results on to it.
 */
public class NativeWebActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PARAMS = "params";

    private String url;
    private NativeWebView webView;

    public static void actionStart(Context context, String url, Map<String, String> params) {
        Intent intent = new Intent(context, NativeWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Copied into a HashMap because an extra must be Serializable, which a given Map may not
        // be; null becomes an empty map.
        intent.putExtra(EXTRA_PARAMS, params == null ? new HashMap<String, String>() : new HashMap<>(params));
        if (!(context instanceof Activity)) {
            // Without an activity there is no task to join, so a start from an application or
            // service context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_native_web;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void getBundleExtras(Bundle extras) {
        // Example: "page?a=1" with params {b: "x y"} gives "page?a=1&b=x%20y"; the existing query
        // is kept and each value is encoded.
        Uri.Builder builder = Uri.parse(extras.getString(EXTRA_URL)).buildUpon();
        Serializable params = extras.getSerializable(EXTRA_PARAMS);
        if (params != null) {
            for (Map.Entry<String, String> e : ((Map<String, String>) params).entrySet()) {
                // A null value becomes an empty parameter such as "b=" rather than the text null.
                builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        url = builder.build().toString();
    }

    @Override
    protected void initViewsAndEvents() {
        // Uses the title bar found by BaseActivity; its back button follows the page history like
        // the system back key.
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = $(R.id.webView);
        webView.setListener(new NativeWebView.NativeWebListener() {
            @Override
            public Activity getActivity() {
                return NativeWebActivity.this;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    mTitleBarView.setTitleText(title);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded whatever the request code, so the web view also sees results of requests it
        // did not start.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy, while the activity still exists.
            webView.destroy();
        }
        super.onDestroy();
    }
}
