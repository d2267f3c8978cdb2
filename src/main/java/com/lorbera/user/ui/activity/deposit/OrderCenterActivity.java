/*
 * Loads the deposit order list once, when the screen is created, and shows it in a RecyclerView
 * backed by an OrderListAdapter. A MultiStateView shows loading while ApiDeposit.listOrder runs.
 * Its callback then switches the view to content, empty or error.
 */
package com.lorbera.user.ui.activity.deposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiDeposit;
import com.lorbera.user.model.OrderModel;
import com.lorbera.user.ui.adapter.OrderListAdapter;

import java.util.List;

/**
 * 订单中心：当前学生的押金订单。
 */
public class OrderCenterActivity extends BaseActivity {

    private MultiStateView multiStateView;
    private OrderListAdapter adapter;

    /**
     * Starts the screen with no extras, so getBundleExtras has nothing to read.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, OrderCenterActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_center;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("订单中心", true);
        multiStateView = $(R.id.multiStateView);
        RecyclerView recyclerView = $(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new OrderListAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // The view is set to loading before the request goes out, so a spinner shows while
        // waiting. Each callback then replaces this state.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiDeposit.listOrder(mContext, new ApiBase.ResponseMoldel<List<OrderModel>>() {
            @Override
            public void onSuccess(List<OrderModel> list) {
                // The adapter gets the list before the state changes, so the rows are in place
                // when the content view appears. A null or empty list gives the empty state
                // through ArrayUtil.isEmpty.
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                multiStateView.setViewState(ArrayUtil.isEmpty(list) ? MultiStateView.VIEW_STATE_EMPTY : MultiStateView.VIEW_STATE_CONTENT);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure leaves the adapter as it was and shows the error state. The code and msg
                // are not shown to the user.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        });
    }
}
