/*
 * Lists the packages in the charge-info dialog, each with a name, a price and optional offer text,
 * and reports taps by adapter position. The list is fixed at construction and never replaced. Any
 * change to it must be made by the caller and followed by a notify.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarex.smartcampus.model.CameraVipTypeModel;
import com.torsarex.smartcampus.parent.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 收费说明弹框里的套餐列表
 */
public class LookmeChagesAdapter extends RecyclerView.Adapter<LookmeChagesAdapter.MyViewHolder> {
    protected final LayoutInflater mLayoutInflater;
    private final List<CameraVipTypeModel> list;
    private OnItemClickListener onItemClickListener;
    /**
     * The pattern #.## keeps at most two decimals and drops trailing zeros. For example, 30.0
     * shows as 30, 12.5 as 12.5, and 9.999 rounds to 10.
     */
    private final DecimalFormat df = new DecimalFormat("#.##");

    public LookmeChagesAdapter(Context context, List<CameraVipTypeModel> list) {
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_price, tv_concession;

        MyViewHolder(View itemView) {
            super(itemView);
            // The name view id comes from the shared repository module's R, unlike the other two,
            // which use this app's R.
            tv_name = (TextView) itemView.findViewById(com.lorbera.repository.R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_concession = (TextView) itemView.findViewById(R.id.tv_concession);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_lookme_chages, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CameraVipTypeModel model = list.get(position);
        holder.tv_name.setText(model.getNameInfo());
        holder.tv_price.setText("¥" + df.format(model.getPrice()));
        // Empty or null offer text hides the view entirely; otherwise it is made visible again.
        // Recycled holders keep the visibility set for earlier rows, so both branches set it.
        if (TextUtils.isEmpty(model.getConcessionCopy())) {
            holder.tv_concession.setVisibility(View.GONE);
        } else {
            holder.tv_concession.setVisibility(View.VISIBLE);
            holder.tv_concession.setText(model.getConcessionCopy());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }
}
