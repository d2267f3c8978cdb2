/*
 * Supplies a RecyclerView with rows inflated from item_attention and holds each row's image and
 * text views in ItemViewHolder. A row tap is forwarded to the optional OnItemClickListener with
 * the row's adapter position read at the moment of the tap.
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
import com.lorbera.micro.lesson.model.LessonOrderModel;

public class SearchAdapter extends BaseAdapter<LessonOrderModel, SearchAdapter.ItemViewHolder> {

    /**
     * Null until setmOnItemClickListener is called; taps are ignored while it is unset because the
     * click handler checks for null.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public SearchAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_attention, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 5;
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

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
            // One listener per holder, set at creation, so it survives rebinding to other
            // positions.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition is read at click time and may be
                        // RecyclerView.NO_POSITION (-1) while a row is being removed; the value is
                        // passed through unchanged.
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }
}
