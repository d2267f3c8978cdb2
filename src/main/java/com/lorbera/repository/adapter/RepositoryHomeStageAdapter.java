/*
 * Shows LessonStageModel entries as single-text rows and reports row taps by position to one
 * optional listener. The selected flag is read from each model only at bind time, so a changed
 * flag shows only after that row is rebound. The list reference passed to the constructor is kept
 * as is.
 */
package com.lorbera.repository.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.repository.R;
import com.lorbera.repository.model.LessonStageModel;

import java.util.List;

public class RepositoryHomeStageAdapter extends RecyclerView.Adapter<RepositoryHomeStageAdapter.MyViewHolder> {

    private Context mContext;
    private List<LessonStageModel> listData;
    /**
     * Stays null until setmOnItemClickListener is called; until then row taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private LayoutInflater mLayoutInflater;

    public RepositoryHomeStageAdapter(Context mContext, List<LessonStageModel> listData) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.listData = listData;
        this.mContext = mContext;
    }

    public void setmOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_repository_home_dic, parent,
                false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        LessonStageModel model = listData.get(position);

        // Both branches set a colour, so a recycled row never keeps the highlight of the row it
        // showed before.
        int color = model.isSelected() ? mContext.getResources().getColor(R.color.global_color) :
                mContext.getResources().getColor(R.color.text_default_color_gray);
        holder.tv_dic_name.setTextColor(color);
        holder.tv_dic_name.setText(model.getName());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with a null listData.
        return listData == null ? 0 : listData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_dic_name;

        public MyViewHolder(final View view) {
            super(view);
            tv_dic_name = view.findViewById(R.id.tv_dic_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Reports the holder's position in the current layout, which can lag the
                        // adapter's data while updates are still pending.
                        int position = getLayoutPosition();
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
