/*
 * Binds a list of LessonOrderModel orders into RecyclerView rows inflated from item_lesson_order.
 * Each row copies the order's price, name, student, payment type, pay time, status and order code
 * into seven TextViews, and colours the status text. The view holder looks those views up once per
 * inflated row, so binding only sets text and colour. Rows come from the list held by BaseAdapter.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonOrderModel;

public class LessonOrderListAdapter extends BaseAdapter<LessonOrderModel, LessonOrderListAdapter.ItemViewHolder> {

    /**
     * Kept so the inflater and the colour lookups use the same context that was passed to the base
     * adapter.
     */
    private Context mContext;

    public LessonOrderListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_order, viewGroup, false);
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        // Position i indexes the base adapter's list directly, so that list must stay in step with
        // what the adapter has been told about its size.
        LessonOrderModel orderModel = getList().get(i);
        viewHolder.tv_money.setText(orderModel.getPrice());
        viewHolder.tv_subject_name.setText(orderModel.getName());
        viewHolder.tv_student_name.setText(orderModel.getStudentName());
        viewHolder.tv_pay_way.setText(orderModel.getPayType());
        viewHolder.tv_pay_time.setText(orderModel.getPayTime());
        viewHolder.tv_pay_status.setText(orderModel.getStatus());

        // Only an order state exactly equal to "2" turns the status green; any other string, such
        // as "1", gets the default text colour. The colour is set on both branches because a
        // recycled row otherwise keeps the colour of the order it last showed. getOrderState must
        // not return null, since equals is called on it.
        if (orderModel.getOrderState().equals("2")) {   //付款成功
            viewHolder.tv_pay_status.setTextColor(mContext.getResources().getColor(R.color.lesson_order_green));
        } else {    //未支付
            viewHolder.tv_pay_status.setTextColor(mContext.getResources().getColor(R.color.text_default_color));
        }

        viewHolder.tv_order_num.setText(orderModel.getOrderCode());
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_money;
        TextView tv_subject_name;
        TextView tv_student_name;
        TextView tv_pay_way;
        TextView tv_pay_time;
        TextView tv_pay_status;
        TextView tv_order_num;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_subject_name = itemView.findViewById(R.id.tv_subject_name);
            tv_student_name = itemView.findViewById(R.id.tv_student_name);
            tv_pay_way = itemView.findViewById(R.id.tv_pay_way);
            tv_pay_time = itemView.findViewById(R.id.tv_pay_time);
            tv_pay_status = itemView.findViewById(R.id.tv_pay_status);
            tv_order_num = itemView.findViewById(R.id.tv_order_num);
        }
    }
}
