/*
 * Shows the paid-service notice (the service_know HTML of a LookmeChargeRule) in a WebView, with a
 * button that opens the purchase screen. The rule and the price list are shared through static
 * fields on LookmeListActivity. A cached rule is shown at once. Otherwise it is fetched through
 * ApiLookme and stored back into that static field, so later visits skip the request.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.model.LookmeChargeRule;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.lookme.buy.BaseVipBuyActivity;

public class LookmePaymentRulesActivity extends BaseActivity {
    private WebView webView;
    private Button btn_buy;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_payment_rules;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.lookme_payment_rules,true);
        webView=$(com.lorbera.pdf.R.id.webView);
        btn_buy=$(com.lorbera.news.R.id.btn_buy);
        // The buy button is hidden only when a price list exists and is empty; a null list still
        // shows it.
        if (LookmeListActivity.listVipPrice!=null&&LookmeListActivity.listVipPrice.size()<=0){
            btn_buy.setVisibility(View.GONE);
        }else{
            btn_buy.setVisibility(View.VISIBLE);
        }
        webView.getSettings().setJavaScriptEnabled(true);

        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        initEvent();
        // The network request is made only when no earlier screen has stored a rule yet.
        if (LookmeListActivity.chargeRule==null){
            getChargeRule();
        }else{
            bindView(LookmeListActivity.chargeRule);
        }
    }
    private void initEvent() {
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase screen is started plainly, not for a result, so this page does not
                // refresh after a purchase.
                BaseVipBuyActivity.startActivity(mContext);

            }
        });
    }
    private void getChargeRule() {
        mDialog.showLoadingDialog();
        ApiLookme.getChargeRule(mContext, new ApiBase.ResponseMoldel<LookmeChargeRule>() {
            @Override
            public void onSuccess(LookmeChargeRule vipInfo) {
                mDialog.closeDialog();
                // The fetched rule is cached before it is shown, so the next screen that opens
                // finds it already in LookmeListActivity.
                LookmeListActivity.chargeRule=vipInfo;
                bindView(vipInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
    private void bindView(LookmeChargeRule vipInfo) {
        // Only the service_know field is rendered; other fields of the rule are not used here.
        webView.loadDataWithBaseURL(null,vipInfo.getService_know(), "text/html", "UTF-8", null);

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }


}
