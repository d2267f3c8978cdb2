/*
 * RecyclerView adapter for a filter list that shows each RepositoryDicModel's name, coloured
 * global_color when selected and grey otherwise. The caller owns both the list and the selected
 * flags; after changing them it must notify the adapter for the colours to update. Taps report the
 * row's layout position to an optional listener.
 */
package com.lorbera.repository.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.repository.R;
import com.lorbera.repository.model.RepositoryDicModel;

import java.util.List;

/**
 * 筛选项列表（版本、范围、年级、科目）：选中项为 global_color，其余为灰色；列表可为空
 */
public class RepositoryHomeDicAdapter extends RecyclerView.Adapter<RepositoryHomeDicAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, so edits to the caller's list appear after a notify call.
     */
    private List<RepositoryDicModel> listData;
    private OnItemClickListener mOnItemClickListener = null;

    public RepositoryHomeDicAdapter(Context mContext, List<RepositoryDicModel> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    public void setmOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_repository_home_dic, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RepositoryDicModel model = listData.get(position);
        // Colour is set from the model's flag on each bind, so a recycled row never keeps the
        // previous item's colour.
        holder.tv_dic_name.setTextColor(mContext.getResources().getColor(model.isSelected() ? R.color.global_color : R.color.text_default_color_gray));
        holder.tv_dic_name.setText(model.getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created with null.
        return listData == null ? 0 : listData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_dic_name;

        MyViewHolder(View view) {
            super(view);
            tv_dic_name = view.findViewById(R.id.tv_dic_name);
            // One click handler per holder, set when it is created; it reads the listener field at
            // tap time, so a listener set later still works.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition is the position as currently drawn, which can differ
                        // from the adapter position while changes are pending.
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
