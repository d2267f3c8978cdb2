/*
 * Shows purchased orders in item_order rows with a picture, name, price, pay time and order
 * number. The list is supplied later through setList rather than in the constructor, and the
 * adapter reads the stored reference directly. Row clicks are wired once per holder and passed,
 * with the adapter position, to the listener set through setmOnItemClickListener.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.OrderModel;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ItemViewHolder> {

    private List<OrderModel> mList;
    private OrderListAdapter.OnItemClickListener mOnItemClickListener = null;

    //define interface
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setmOnItemClickListener(OrderListAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private Context mContext;

    public OrderListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only the reference is stored and RecyclerView is not notified, so the caller must trigger a
     * refresh, such as notifyDataSetChanged, after calling this.
     */
    public void setList(List<OrderModel> pop) {
        mList = pop;
    }

    @NonNull
    @Override
    public OrderListAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false));
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderListAdapter.ItemViewHolder holder, int position) {
        OrderModel data = mList.get(position);
        ImageLoaderHelper.displayImage(mContext, data.getPic(), holder.iv_img, null);
        holder.tv_name.setText(data.getName());
        holder.tv_money.setText(data.getPrice());
        // A null pay time is shown as an empty string, so a recycled row does not keep an older
        // time.
        holder.tv_time.setText(data.getPay_time()==null ?"" : data.getPay_time());
        holder.tv_order_num.setText(data.getOrder_no());
    }

    @Override
    public int getItemCount() {
        // Until setList is first called the list is null and the count is 0, so onBindViewHolder
        // is never reached with a null list.
        return mList == null ? 0 : mList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_money;
        TextView tv_time;
        TextView tv_order_num;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_order_num = itemView.findViewById(R.id.tv_order_num);
            // The whole row is clickable; the position is read at click time, and the click does
            // nothing until a listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

}
