/*
 * Fetches the app text templates and shows the privacy policy HTML in a WebView. loadData shows a
 * loading dialog and calls ApiTextTemplate.getTemplateData once. On success it loads
 * getPrivacyPolicy() as UTF-8 HTML. On failure it shows the server message and leaves the WebView
 * empty.
 */
package com.lorbera.user.ui.activity.regist;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiTextTemplate;
import com.lorbera.user.model.AppTextTemplateModel;

/**
 * 隐私政策：服务器文本模板中的HTML
 */
public class PrivatePolicyActivity extends BaseActivity {

    private WebView wv_webview;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_private_policy;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("隐私政策", true);
        wv_webview = $(R.id.wv_webview);
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                mDialog.closeDialog();
                // The base URL lets relative links and images in the HTML resolve against a
                // server. That server is the listener's host address when a lib listener is set,
                // and BaseRequestConst.HOST_SERVER otherwise.
                wv_webview.loadDataWithBaseURL(FrameworkLibManager.getLibListener() == null ? BaseRequestConst.HOST_SERVER : FrameworkLibManager.getLibListener().getHostServerAddr(), model.getPrivacyPolicy(), "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
