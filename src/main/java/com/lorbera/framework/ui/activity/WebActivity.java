/*
 * Loads the intent's url in a WebView with JavaScript and DOM storage on, keeps link taps inside
 * it through a plain WebViewClient, and lets back walk the page history before closing.
 */
package com.lorbera.framework.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;

/**
 * A plain web page (a menu's or banner's link), titled by the page.
 */
public class WebActivity extends BaseActivity {

    private String url;
    private WebView webView;

    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString("url");
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initViewsAndEvents() {
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = $(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage lets pages use localStorage.
        webView.getSettings().setDomStorageEnabled(true);
        // Without a WebViewClient, link taps would leave the view for an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are skipped so the bar keeps its last text.
                if (!TextUtils.isEmpty(title)) {
                    mTitleBarView.setTitleText(title);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Example: after two link taps, back shows the second page, then the first, and only then
        // closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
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
