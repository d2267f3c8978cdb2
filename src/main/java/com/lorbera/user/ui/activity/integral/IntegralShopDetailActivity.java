/*
 * Shows one points-shop product passed in through the launching Intent and lets the user redeem
 * it. getBundleExtras stores the product, and initViewsAndEvents renders its intro HTML, picture,
 * name and point price. The buy button calls toBuy, which posts the product id to
 * ApiPoint.pointProductBuy behind a loading dialog. It reports success in a dialog and failure in
 * a toast.
 */
package com.lorbera.user.ui.activity.integral;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiPoint;
import com.lorbera.user.model.PointProductModel;

public class IntegralShopDetailActivity extends BaseActivity {

    private ImageView iv_pic;
    private TextView tv_name;
    private TextView tv_score;
    private Button btn_buy;
    private WebView wv_webview;

    PointProductModel data;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The Intent extras must carry a PointProductModel under "data", because
        // initViewsAndEvents uses it directly for every field it shows.
        data = (PointProductModel) extras.getSerializable("data");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_integral_shop_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("商品详情", true);

        iv_pic = $(R.id.iv_pic);
        tv_name = $(R.id.tv_name);
        tv_score = $(R.id.tv_score);
        btn_buy = $(R.id.btn_buy);
        wv_webview = $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Relative links and images in the intro resolve against the host server address.
        wv_webview.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), data.getIntro(), "text/html", "UTF-8", null);
        float width = DensityUtil.getDisplayWidth(mContext);
        ViewGroup.LayoutParams lp = iv_pic.getLayoutParams();
        // The picture size scales with screen width; for example, 1080 px gives 402 x 302 once the
        // int casts truncate 402.84 and 302.4.
        lp.width = (int) (width * 0.373f);
        lp.height = (int) (width * 0.28f);
        iv_pic.setLayoutParams(lp);

        ImageLoaderHelper.displayImage(mContext, data.getImage(), iv_pic, R.drawable.default_big_rect_image);
        tv_name.setText(data.getName());
        // The point price is shown as the number followed by the unit label.
        tv_score.setText(data.getPoint() + "学豆");
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBuy();
            }
        });
    }

    private void toBuy() {
        mDialog.showLoadingDialog();
        // Each tap sends a new request, and the loading dialog is closed on both outcomes before
        // the result is shown.
        ApiPoint.pointProductBuy(mContext, data.getId(), new ApiBase.ResponseMoldel<Object>() {

            @Override
            public void onSuccess(Object model) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, "兑换成功");
            }

            @Override
            public void onFailure(int code, String error) {
                mDialog.closeDialog();
                mToast.showMessage(error);
            }
        });
    }
}
