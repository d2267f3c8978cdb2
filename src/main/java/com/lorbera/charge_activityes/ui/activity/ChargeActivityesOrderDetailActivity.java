/*
 * Shows one order passed in as an extra and, while its state is 1, lets the user pay for it or
 * cancel it. Both outcomes go through changeState, which writes the new state into the held model,
 * refreshes the state text and buttons, and posts the model on EventBus. Payment runs through
 * PayModeActivity with request code 1000, and only the matching result in onActivityResult marks
 * the order paid.
 */
package com.lorbera.charge_activityes.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.charge_activityes.api.ApiActivityOrder;
import com.lorbera.charge_activityes.model.ChargeActivityOrderModel;
import com.lorbera.charge_activityes.ui.adapter.ChargeActivityOrderAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.kyd_charge_activities.R;
import com.lorbera.paylib.activity.PayModeActivity;

import de.greenrobot.event.EventBus;

/**
 * 订单详情：待支付的订单可在此支付或取消，状态变化以事件 55556 通知订单列表
 */
public class ChargeActivityesOrderDetailActivity extends BaseActivity {

    public static void actionStart(Context context, ChargeActivityOrderModel data) {
        Intent intent = new Intent(context, ChargeActivityesOrderDetailActivity.class);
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
        return R.layout.activity_charge_activity_order_detail;
    }

    /**
     * The price is a double joined to text, so 50 shows as ¥50.0, not in the 元/人 form used
     * elsewhere.
     */
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("订单详情", true);
        ((TextView) $(R.id.tv_title)).setText(data.getActivity_title());
        ((TextView) $(R.id.tv_order_code)).setText("订单号：" + data.getOrder_code());
        ((TextView) $(R.id.tv_order_time)).setText("下单时间：" + data.getCreate_time());
        ((TextView) $(R.id.tv_student_name)).setText("学生：" + data.getStudent_name());
        ((TextView) $(R.id.tv_order_phone)).setText("手机号：" + data.getPhone());
        ((TextView) $(R.id.tv_order_number)).setText("学生 " + data.getStudent_number() + " 人，家长 " + data.getParent_number() + " 人");
        ((TextView) $(R.id.tv_order_price)).setText("¥" + data.getPrice());
        $(R.id.btn_order_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order code and price come from the held model, and the result comes back to
                // onActivityResult under request code 1000.
                PayModeActivity.actionStart(ChargeActivityesOrderDetailActivity.this, 1000, "活动报名", "", data.getOrder_code(), data.getPrice());
            }
        });
        $(R.id.btn_order_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCancel();
            }
        });
        updateStateUi();
    }

    private void updateStateUi() {
        ((TextView) $(R.id.tv_order_state)).setText(ChargeActivityOrderAdapter.stateText(data));
        // stateText is shared with the list adapter, so both screens show the same label; the
        // buttons are hidden for every state except 1.
        $(R.id.ll_order_buttons).setVisibility(data.getOrder_state() == 1 ? View.VISIBLE : View.GONE);
    }

    private void changeState(int state) {
        // The model is updated before the UI so that updateStateUi reads the new state, and the
        // event then carries the updated model to its listeners.
        data.setOrder_state(state);
        updateStateUi();
        EventBus.getDefault().post(new EventCenter<ChargeActivityOrderModel>(55556, data));
    }

    private void toCancel() {
        // Nothing is sent until the dialog runs this Runnable.
        mDialog.showConfirmDialog("确定要取消订单吗?", null, new Runnable() {
            @Override
            public void run() {
                mDialog.showLoadingDialog();
                ApiActivityOrder.cancelActivitiesOrder(mContext, data.getOrder_code(), new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onFailure(int stastus, String message) {
                        // On failure the state and buttons stay as they were, and only a toast
                        // shows the message.
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        mDialog.closeDialog();
                        changeState(7);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request code, or a result other than RESULT_OK, leaves the order's state
        // unchanged here.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            changeState(2);
        }
    }
}
