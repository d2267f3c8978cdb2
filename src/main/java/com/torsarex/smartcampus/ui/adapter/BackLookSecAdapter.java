/*
 * Lists the second day's replay time slots, one clickable cell per slot. setBackList stores the
 * list and refreshes everything. Each bind formats the start and end times to HH:mm through clock.
 * A click reports the holder's adapter position to the listener, if one is set.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarex.smartcampus.model.BackLookmeDetailModel;
import com.torsarex.smartcampus.parent.R;

import java.util.List;

/**
 * 回看第二天的时间段：每格一个时间段，显示“HH:mm-HH:mm”
 */
public class BackLookSecAdapter extends RecyclerView.Adapter<BackLookSecAdapter.MyViewHolder> {
    private final LayoutInflater mLayoutInflater;
    private List<BackLookmeDetailModel> backList;
    private onSecAdapterListener listener;

    public BackLookSecAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public interface onSecAdapterListener {
        void onBackLookListener(int position);
    }

    public void setOnSecAdapterListener(onSecAdapterListener listener) {
        this.listener = listener;
    }

    /** 保存列表并刷新 */
    public void setBackList(List<BackLookmeDetailModel> backList) {
        this.backList = backList;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_backlook_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition can be NO_POSITION (-1) while the data is changing,
                        // so listeners should check it before indexing.
                        listener.onBackLookListener(getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_backlook_time, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BackLookmeDetailModel model = backList.get(position);
        holder.tv_time.setText(clock(model.getStartTime()) + "-" + clock(model.getEndTime()));
    }

    /** "yyyy-MM-dd HH:mm:ss" 中的 HH:mm */
    private static String clock(String time) {
        // Takes characters 11 to 15, so "yyyy-MM-dd 17:05:00" gives "17:05". Text shorter than 16
        // characters is shown unchanged, and null becomes "null".
        return time != null && time.length() >= 16 ? time.substring(11, 16) : String.valueOf(time);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing binds before setBackList is called.
        return backList == null ? 0 : backList.size();
    }
}
