/*
 * Shows the registration agreement, fetched from the server, in a WebView and lets the page open
 * the privacy policy screen. initViewsAndEvents enables JavaScript and registers this activity
 * under the name android before loadData runs. loadData fetches the text template and loads its
 * agreement HTML with a small script appended. That script's jumpPrivacyPolicy function posts to a
 * webkit message handler when one exists and otherwise calls the android bridge, which reaches the
 * annotated method here.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiTextTemplate;
import com.lorbera.user.model.AppTextTemplateModel;

public class RegistProtocolActivity extends BaseActivity {

    /**
     * Appended after the agreement HTML so the page can call jumpPrivacyPolicy(); its
     * window['android'] branch depends on the name registered in initViewsAndEvents.
     */
    private String addHtml = "<script>function jumpPrivacyPolicy(){if(window['webkit']&&window['webkit']['messageHandlers']){window['webkit']['messageHandlers']['jumpPrivacyPolicy'].postMessage('')}else if(window['android']){window['android']['jumpPrivacyPolicy']('')}}</script>";

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_protocol;
    }
    private WebView wv_webview;
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("用户服务协议", true);
        wv_webview = (WebView) $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The name android must match what the addHtml script looks up, and JavaScript is enabled
        // above so that script can run.
        wv_webview.addJavascriptInterface(this,"android");
        loadData();
    }

    private void loadData(){
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                mDialog.closeDialog();
                String content = model.getRegisterAgreement();

                // The base URL is the host from the library listener when one is set, otherwise
                // the default server constant, so relative links in the agreement resolve against
                // that host.
                wv_webview.loadDataWithBaseURL(FrameworkLibManager.getLibListener() == null ? BaseRequestConst.HOST_SERVER : FrameworkLibManager.getLibListener().getHostServerAddr(), content+addHtml, "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null,msg);
            }
        });
    }

    /**
     * Runs when the page script calls it through the android bridge; the argument is not used, and
     * the privacy policy screen is opened.
     */
    @JavascriptInterface
    public void jumpPrivacyPolicy(String data){
        startActivity(new Intent(mContext, PrivatePolicyActivity.class));
    }
}
