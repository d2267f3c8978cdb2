/*
 * Shows the product service agreement in a WebView. Setup turns on JavaScript and pinch zoom, then
 * getChargeRule shows a loading dialog and asks ApiVip for the agreement. On success the returned
 * HTML string goes to bindView. On failure the server message is shown in a dialog instead.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.pdf.R;
import com.torsarex.smartcampus.api.ApiVip;

public class LookmeAgreementActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getContentViewLayoutID() {
        return com.torsarex.smartcampus.parent.R.layout.activity_lookme_rules;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("《学优宝家长端“看我”产品服务协议》",true);
        webView=$(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on from the previous line, but the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The request is made last, so the WebView is already set up by the time the callback
        // loads content into it.
        getChargeRule();
    }

    private void getChargeRule() {
        mDialog.showLoadingDialog();
        ApiVip.productServiceAgreement(mContext, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(String result) {
                mDialog.closeDialog();
                bindView(result);
            }
        });
    }

    private void bindView(String rule) {
        // The result is treated as an HTML document, not a URL; with a null base URL, relative
        // links in it have no page to resolve against.
        webView.loadDataWithBaseURL(null, rule, "text/html", "UTF-8", null);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }


}
