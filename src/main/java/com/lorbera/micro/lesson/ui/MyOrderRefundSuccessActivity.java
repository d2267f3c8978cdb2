/*
 * Shows the refund note passed in as the padMsg extra and, on the finish button, closes with
 * RESULT_OK so the screen that started it can react.
 */
package com.lorbera.micro.lesson.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.lesson.R;

/**
 * 描述：退款申请成功，显示服务器返回的说明（padMsg）
 */
public class MyOrderRefundSuccessActivity extends BaseActivity {
    private String padMsg;

    @Override
    protected void getBundleExtras(Bundle extras) {
        padMsg = extras.getString("padMsg");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_order_refund_success;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("申请退款", true);
        TextView tvPadMsg = $(R.id.tv_pad_msg);
        tvPadMsg.setText(padMsg == null ? "" : padMsg);
        $(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK lets the caller tell this button from a back press, which closes with
                // the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
