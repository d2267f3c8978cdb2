/*
 * Shows one activity fetched by id and lets the user sign up for it. getBundleExtras reads id and
 * hasVideo; initViewsAndEvents then shows either the video player or the plain image and starts
 * loadData. The loaded model is kept in data, and the sign-up button does nothing until data is
 * set. The WebView renders the content HTML with the host server address as its base, so
 * FrameworkLibManager.init must have run before a reply arrives.
 */
package com.lorbera.charge_activityes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lorbera.charge_activityes.api.ApiActivityOrder;
import com.lorbera.charge_activityes.model.ChargeActivityModel;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.kyd_charge_activities.R;

/**
 * 活动详情：视频（hasVideo 为 1）或图片、标题、时间、地点、价格、优惠和活动介绍；报名进入提交订单
 */
public class ChargeActivityesDetailBaseActivity extends BaseActivity {

    public static void startActivity(Activity activity, String id, int hasVideo) {
        Intent intent = new Intent(activity, ChargeActivityesDetailBaseActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("hasVideo", hasVideo);
        activity.startActivity(intent);
    }

    private String id;
    private int hasVideo;
    private ChargeActivityModel data;
    private JzvdStd videoplayer;
    private ImageView iv_activity_image;

    @Override
    protected void getBundleExtras(Bundle extras) {
        id = extras.getString("id");
        // A missing hasVideo reads as 0, which shows the image instead of the player.
        hasVideo = extras.getInt("hasVideo");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_charge_activity_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("活动详情", true);
        videoplayer = $(R.id.videoplayer);
        iv_activity_image = $(R.id.iv_activity_image);
        // Visibility is set before loading, so only one of the two media views shows while the
        // request runs.
        videoplayer.setVisibility(hasVideo == 1 ? View.VISIBLE : View.GONE);
        iv_activity_image.setVisibility(hasVideo == 1 ? View.GONE : View.VISIBLE);
        $(R.id.btn_sign_up, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data stays null until loadData succeeds, so taps before that, or after a failed
                // load, do nothing.
                if (data != null) {
                    ChargeActivityesSubmitActivity.actionStart(mContext, data, data.getActivity_package());
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // Both callbacks close this loading dialog first; a failure leaves the page unfilled and
        // only shows the server or transport message.
        mDialog.showLoadingDialog();
        ApiActivityOrder.getAfterSchoolActivitiesDetail(mContext, id, new ApiBase.ResponseMoldel<ChargeActivityModel>() {
            @Override
            public void onFailure(int stastus, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(ChargeActivityModel entity) {
                mDialog.closeDialog();
                data = entity;
                if (hasVideo == 1) {
                    // The player gets the video URL and title, and the cover image goes into its
                    // poster view; both branches fall back to the same default drawable.
                    videoplayer.setUp(entity.getVideo_url(), entity.getActivity_title(), 0);
                    ImageLoaderHelper.displayImage(mContext, entity.getActivity_image(), videoplayer.posterImageView, R.drawable.charge_activity_image_default);
                } else {
                    ImageLoaderHelper.displayImage(mContext, entity.getActivity_image(), iv_activity_image, R.drawable.charge_activity_image_default);
                }
                ((TextView) $(R.id.tv_activity_title)).setText(entity.getActivity_title());
                ((TextView) $(R.id.tv_activity_time)).setText("时间：" + entity.getActivity_time());
                ((TextView) $(R.id.tv_activity_address)).setText("地点：" + entity.getActivity_address());
                // Each price part appears only when it is above zero: student 50 with parent 0
                // gives "学生 50元/人  ", which trim cuts to "学生 50元/人"; when both are zero the view
                // is left empty.
                String price = "";
                if (entity.getStudent_price() > 0) {
                    price += "学生 " + entity.getStudent_priceStr() + "  ";
                }
                if (entity.getParent_price() > 0) {
                    price += "家长 " + entity.getParent_priceStr();
                }
                ((TextView) $(R.id.tv_activity_price)).setText(price.trim());
                ((TextView) $(R.id.tv_package_copy)).setText(entity.getPackage_copy());
                ((WebView) $(R.id.webview)).loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), entity.getContent(), "text/html", "UTF-8", null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the player takes the back press it returns true, and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player when the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }
}
