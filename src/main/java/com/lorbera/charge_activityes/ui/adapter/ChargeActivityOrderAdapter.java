/*
 * Binds ChargeActivityOrderModel rows and passes taps on the row, the pay button and the cancel
 * button to a single OnItemListener. The adapter only reports which order was tapped; paying,
 * cancelling and updating the list are left to the listener. stateText is static so that the order
 * detail screen labels states the same way.
 */
package com.lorbera.charge_activityes.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.charge_activityes.model.ChargeActivityOrderModel;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.kyd_charge_activities.R;

/**
 * 活动订单列表：待支付的订单显示剩余时间和支付、取消按钮
 */
public class ChargeActivityOrderAdapter extends BaseAdapter<ChargeActivityOrderModel, ChargeActivityOrderAdapter.ViewHolder> {

    public interface OnItemListener {
        void onItemClick(ChargeActivityOrderModel data);

        void onItemPay(ChargeActivityOrderModel data);

        void onItemCancel(ChargeActivityOrderModel data);
    }

    /**
     * May stay null; every click handler checks it, so taps are ignored until setOnItemListener is
     * called.
     */
    private OnItemListener onItemListener;

    public ChargeActivityOrderAdapter(Context context) {
        super(context);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge_activity_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // data is final so the three click handlers capture this row's order; the handlers are
        // reset on every bind, so a recycled row reports the order it now shows.
        final ChargeActivityOrderModel data = getList().get(position);
        holder.tv_order_title.setText(data.getActivity_title());
        holder.tv_order_code.setText("订单号：" + data.getOrder_code());
        // The price is a double joined to text, so 50 shows as ¥50.0.
        holder.tv_order_price.setText("¥" + data.getPrice());
        holder.tv_order_state.setText(stateText(data));
        // Only state 1 shows the button bar; every other state, including unknown ones, hides it.
        holder.ll_order_buttons.setVisibility(data.getOrder_state() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(data);
                }
            }
        });
        holder.btn_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItemPay(data);
                }
            }
        });
        holder.btn_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItemCancel(data);
                }
            }
        });
    }

    /** 待支付时显示剩余的分:秒，如 125 秒为 "待支付 02:05" */
    public static String stateText(ChargeActivityOrderModel data) {
        switch (data.getOrder_state()) {
            case 1:
                // Minutes are time / 60 with no hour part, so 3600 gives "待支付 60:00" and 0 gives
                // "待支付 00:00".
                return String.format("待支付 %02d:%02d", data.getTime() / 60, data.getTime() % 60);
            case 2:
                return "已支付";
            case 6:
                return "已过期";
            case 7:
                return "已取消";
            // Any state other than 1, 2, 6 or 7 gets an empty label, not an error.
            default:
                return "";
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * btn_order_pay and btn_order_cancel are held as TextViews, so those views in the layout
         * must be TextViews or subclasses of TextView.
         */
        TextView tv_order_title, tv_order_code, tv_order_price, tv_order_state, btn_order_pay, btn_order_cancel;
        View ll_order_buttons;

        ViewHolder(View view) {
            super(view);
            tv_order_title = view.findViewById(R.id.tv_order_title);
            tv_order_code = view.findViewById(R.id.tv_order_code);
            tv_order_price = view.findViewById(R.id.tv_order_price);
            tv_order_state = view.findViewById(R.id.tv_order_state);
            ll_order_buttons = view.findViewById(R.id.ll_order_buttons);
            btn_order_pay = view.findViewById(R.id.btn_order_pay);
            btn_order_cancel = view.findViewById(R.id.btn_order_cancel);
        }
    }
}
