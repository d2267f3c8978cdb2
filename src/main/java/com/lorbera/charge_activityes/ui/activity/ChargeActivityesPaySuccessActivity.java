/*
 * Confirmation screen that shows the paid order's title, code and price from the Serializable
 * extra and closes when the done button is tapped.
 */
package com.lorbera.charge_activityes.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.charge_activityes.model.ChargeActivityOrderModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.kyd_charge_activities.R;

/**
 * 报名支付成功
 */
public class ChargeActivityesPaySuccessActivity extends BaseActivity {

    public static void actionStart(Context context, ChargeActivityOrderModel data) {
        Intent intent = new Intent(context, ChargeActivityesPaySuccessActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    private ChargeActivityOrderModel data;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The extra must be present, because initViewsAndEvents reads data without a null check.
        data = (ChargeActivityOrderModel) extras.getSerializable("data");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_charge_activity_pay_success;
    }

    @Override
    protected void initViewsAndEvents() {
        // The price is a double joined to text, so 50 shows as ¥50.0.
        initTitleBar("支付成功", true);
        ((TextView) $(R.id.tv_title)).setText(data.getActivity_title());
        ((TextView) $(R.id.tv_order_code)).setText("订单号：" + data.getOrder_code());
        ((TextView) $(R.id.tv_order_price)).setText("实付金额：¥" + data.getPrice());
        $(R.id.btn_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this screen, and the back stack decides where the user lands.
                finish();
            }
        });
    }
}
