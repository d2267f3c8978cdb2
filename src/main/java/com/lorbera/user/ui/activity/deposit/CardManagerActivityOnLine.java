/*
 * Same card screen as the offline one, with its own deposit hint and with the order-center row
 * shown and opening OrderCenterActivity.
 */
package com.lorbera.user.ui.activity.deposit;

import android.view.View;

import com.lorbera.user.R;

/**
 * 卡片管理（押金在线缴纳的学校）：同线下页，另有订单中心入口。
 */
public class CardManagerActivityOnLine extends CardManagerActivityOffLine {

    @Override
    protected void initViewsAndEvents() {
        // super runs first because it hides ll_order_center; showing the row afterwards overrides
        // that.
        super.initViewsAndEvents();
        $(R.id.ll_order_center).setVisibility(View.VISIBLE);
        $(R.id.ll_order_center, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCenterActivity.startActivity(CardManagerActivityOnLine.this);
            }
        });
    }

    @Override
    protected String getDepositHint() {
        return "押金可在线缴纳，缴纳记录见订单中心";
    }
}
