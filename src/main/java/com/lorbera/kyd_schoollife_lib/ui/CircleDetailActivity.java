/*
 * Shows a class-circle material post by id. On start it fetches the post's HTML body once, showing
 * a loading dialog until the answer arrives. It then renders the body in a WebView, or toasts the
 * failure message.
 */
package com.lorbera.kyd_schoollife_lib.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.kyd_schoollife_lib.R;
import com.lorbera.kyd_schoollife_lib.api.ApiCircle;

/**
 * 班级圈资料（type 4）详情：extra id 为动态 id，正文是 HTML
 */
public class CircleDetailActivity extends BaseActivity {

    private String id;

    @Override
    protected void getBundleExtras(Bundle extras) {
        id = extras.getString("id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_circle_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("资料详情", true);
        // Declared final so the asynchronous callback can use it.
        final WebView webView = $(R.id.webview);
        mDialog.showLoadingDialog();
        ApiCircle.getInfoDetail(mContext, id, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String result) {
                mDialog.closeDialog();
                // With a null base URL, relative links in the HTML have no site to resolve
                // against; the text is passed in as UTF-8 HTML.
                webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }
        });
    }
}
