/*
 * Shows the user's camera-membership status: days left and end date, expired, or no plan at all.
 * getVipInfo fetches a CameraVipUseModel through ApiVip, and setDatas picks one of those states.
 * The buy button starts the purchase screen for a result. A RESULT_OK return with the matching
 * request code makes onActivityResult call getVipInfo again, so the status refreshes after buying.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.torsarex.smartcampus.api.ApiVip;
import com.torsarex.smartcampus.model.CameraVipUseModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.lookme.buy.BaseVipBuyActivity;
import com.torsarex.smartcampus.ui.activity.lookme.detail.BaseLookmeDetailActivity;

import java.text.DecimalFormat;

public class VipUserActivity extends BaseActivity {

    private LinearLayout ll_vip_cantainer;
    private LinearLayout ll_lookme_empty_contaner;
    private TextView tv_status;
    private TextView tv_end_time;
    private ImageView iv_status;
    private Button btn_buy;
    /**
     * Request code that onActivityResult matches, so only returns from the purchase screen trigger
     * a reload.
     */
    private final int REQUEST_CODE_RECHARGE=1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_vip_user;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的套餐", true);
        ll_vip_cantainer = $(R.id.ll_vip_cantainer);
        ll_lookme_empty_contaner = $(R.id.ll_lookme_empty_contaner);
        tv_status = $(R.id.tv_status);
        tv_end_time = $(R.id.tv_end_time);
        iv_status=$(com.torsarex.smartcampus.parent.R.id.iv_status);
        btn_buy=$(com.lorbera.news.R.id.btn_buy);
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseVipBuyActivity.startActivityForResult(VipUserActivity.this,REQUEST_CODE_RECHARGE);
            }
        });

        getVipInfo();
    }

    private void getVipInfo() {
        mDialog.showLoadingDialog();
        ApiVip.getCameraVipUser(mContext, new ApiBase.ResponseMoldel<CameraVipUseModel>() {
            @Override
            public void onSuccess(CameraVipUseModel vipInfo) {
                mDialog.closeDialog();
                setDatas(vipInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }


    private void setDatas(CameraVipUseModel vipInfo) {
        Double days = vipInfo.getDays();
        // A positive day count counts as active whatever end_time says.
        if (days!=null&&days>0){
            bindViewForVip(vipInfo, days);
            return;
        }
        String end_time = vipInfo.getEnd_time();
        // An empty end date means there has never been a plan, so only the empty container is
        // shown.
        if (TextUtils.isEmpty(end_time)) {
            ll_lookme_empty_contaner.setVisibility(View.VISIBLE);

        }else {
            // end_time is parsed to epoch milliseconds and compared with the current time; a
            // future date still counts as active even when days is not positive.
            long dateToStamp = BaseLookmeDetailActivity.dateToStamp(end_time);
            if (System.currentTimeMillis()<dateToStamp){
                bindViewForVip(vipInfo, days);
            }else{
                // An expired plan shows the expired badge and the old end date.
                ll_vip_cantainer.setVisibility(View.VISIBLE);
                tv_status.setText("会员过期");
                iv_status.setImageResource(R.drawable.lookme_vip_0);
                tv_end_time.setText(end_time+"到期");

            }
        }
    }

    private void bindViewForVip(CameraVipUseModel vipInfo, Double days) {
        ll_vip_cantainer.setVisibility(View.VISIBLE);
        tv_status.setText("剩余"+getRemainingDaysStr(days)+"天");
        iv_status.setImageResource(R.drawable.lookme_vip_1);
        tv_end_time.setText(vipInfo.getEnd_time()+"到期");
        // listVipPrice is the price list LookmeListActivity keeps in a static field; buying is
        // offered only when it has at least one entry.
        if (LookmeListActivity.listVipPrice.size()>0){
            btn_buy.setVisibility(View.VISIBLE);
        }else{
            btn_buy.setVisibility(View.GONE);
        }
    }

    /**
     * Days of 1 or more are rounded up to a whole number, for example 2.3 becomes "3" and 2.0
     * stays "2". Below 1, one decimal is kept, for example 0.46 becomes "0.5". So part of a day is
     * never shown as 0 in the first range.
     */
    public static String getRemainingDaysStr(Double days) {
        /**剩余天数*/
        String remainingDays=null;
            DecimalFormat decimalFormat = null;
        if (days>=1){
            days=Math.ceil(days);
            decimalFormat = new DecimalFormat("###");
        }else{
            decimalFormat = new DecimalFormat("###.#");
        }
        remainingDays=decimalFormat.format(days);
        return remainingDays;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The status is reloaded only when the purchase screen reports success for this request;
        // cancelling leaves the shown data as it was.
        if (resultCode==RESULT_OK&&requestCode==REQUEST_CODE_RECHARGE){
            getVipInfo();
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }


}
