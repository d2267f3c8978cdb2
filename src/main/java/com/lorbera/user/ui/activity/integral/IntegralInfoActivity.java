/*
 * Shows the points introduction page. On start it enables JavaScript and pinch zoom on a WebView,
 * then fetches an HTML string from ApiPoint.getPointNote behind a loading dialog. It renders that
 * HTML, or shows the error in a message dialog.
 */
package com.lorbera.user.ui.activity.integral;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiPoint;

public class IntegralInfoActivity extends BaseActivity {

    private WebView wv_webview;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_integral_info;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("学豆介绍", true);

        wv_webview = $(R.id.wv_webview);
        // Built-in zoom allows pinching, while the on-screen zoom buttons stay hidden.
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiPoint.getPointNote(mContext, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String model) {
                // The loading dialog is closed first on both paths; on success the HTML is loaded
                // with the host server address as base URL, so relative links and images resolve
                // against that server.
                mDialog.closeDialog();
                //加载需要显示的网页
                wv_webview.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), model, "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(int code, String error) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, error);
            }
        });
    }
}
