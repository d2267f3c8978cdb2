/*
 * Shows MyOrderModel purchases in rows inflated from item_lesson_order_2 and exposes a refund
 * action through OnAdapterListener. Each bind first formats the price, order number, time,
 * purchase type and info. It then hides the refund button, the refund-status text, the refunded
 * icon and the divider, and lets payState decide which of them to show. Taps on the refund button
 * go to whatever listener was last set with setOnAdapterListener; with none set, taps do nothing.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.MyOrderModel;

public class LessonOrderListAdapter2 extends BaseAdapter<MyOrderModel, LessonOrderListAdapter2.ItemViewHolder> {

    private Context mContext;

    public LessonOrderListAdapter2(Context context) {
        super(context);
        mContext = context;
    }

    private OnAdapterListener onAdapterListener;

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    /**
     * Callback the hosting screen implements to start a refund; it receives the bound order model
     * itself, not a row position.
     */
    public interface OnAdapterListener {
        void clickRefund(MyOrderModel orderModel);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_order_2, viewGroup, false);
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        MyOrderModel orderModel = getList().get(i);

        // The price string is parsed to a double and shown with two decimals after a yuan sign, so
        // "12.5" becomes ¥12.50. A non-numeric price makes Double.valueOf throw
        // NumberFormatException.
        viewHolder.tv_price.setText("¥" + String.format("%.2f", Double.valueOf(orderModel.getPrice())));
        viewHolder.tv_order_code.setText("订单编号：" + orderModel.getOrderNumber());
        viewHolder.tv_order_time.setText("购买时间：" + orderModel.getPayTime());
        viewHolder.tv_order_type.setText("购买方式：" + orderModel.getBuyType());
        viewHolder.tv_order_term.setText(orderModel.getInfo());

        // Every refund-related view is hidden first because a recycled row may still show another
        // order's state; each branch below only switches on what its state needs.
        viewHolder.tv_order_refund.setVisibility(View.GONE);
        viewHolder.tv_order_refunding.setVisibility(View.GONE);
        viewHolder.iv_order_refunded.setVisibility(View.GONE);
        viewHolder.view_line.setVisibility(View.GONE);

        // A payState of 1 shows the refund button and divider only when ifRefund is also 1. States
        // 2 and 3 show the text label with different wording, and 4 shows the refunded image. Any
        // other value leaves all four views hidden.
        if (orderModel.getPayState() == 1) {    //支付成功
            if (orderModel.getIfRefund() == 1) {    //可退
                viewHolder.view_line.setVisibility(View.VISIBLE);
                viewHolder.tv_order_refund.setVisibility(View.VISIBLE);
            }
        } else if (orderModel.getPayState() == 2) {  //退款申请中
            viewHolder.tv_order_refunding.setText("退款申请中");
            viewHolder.tv_order_refunding.setVisibility(View.VISIBLE);
        } else if (orderModel.getPayState() == 3) { //退款进行中
            viewHolder.tv_order_refunding.setText("退款进行中");
            viewHolder.tv_order_refunding.setVisibility(View.VISIBLE);
        } else if (orderModel.getPayState() == 4) { //已退款
            viewHolder.tv_order_refunding.setText("已退款");
            viewHolder.tv_order_refunding.setVisibility(View.GONE);
            viewHolder.iv_order_refunded.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind so the click captures this row's orderModel.
        // onAdapterListener is checked at tap time, so a listener set after binding still receives
        // clicks.
        viewHolder.tv_order_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdapterListener != null) {
                    onAdapterListener.clickRefund(orderModel);
                }
            }
        });

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_price;
        TextView tv_order_refunding;
        TextView tv_order_code;
        TextView tv_order_time;
        TextView tv_order_type;
        TextView tv_order_term;
        View view_line;
        TextView tv_order_refund;
        ImageView iv_order_refunded;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_order_refunding = itemView.findViewById(R.id.tv_order_refunding);
            tv_order_code = itemView.findViewById(R.id.tv_order_code);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_order_type = itemView.findViewById(R.id.tv_order_type);
            tv_order_term = itemView.findViewById(R.id.tv_order_term);
            view_line = itemView.findViewById(R.id.view_line);
            tv_order_refund = itemView.findViewById(R.id.tv_order_refund);
            iv_order_refunded = itemView.findViewById(R.id.iv_order_refunded);

        }
    }
}
