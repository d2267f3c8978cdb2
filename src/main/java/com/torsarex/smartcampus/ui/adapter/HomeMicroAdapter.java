/*
 * Shows micro-lesson subjects as named cells. Tapping one opens MainMicroLessonActivity with that
 * subject's sid as defaultSubjectId. setList stores the list without refreshing, so the caller
 * must notify the adapter.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.model.LessonSubjectModel;
import com.lorbera.micro.lesson.ui.MainMicroLessonActivity;
import com.torsarex.smartcampus.parent.R;

import java.util.List;

/**
 * 首页微课科目（横向），点击进入该科目的微课
 */
public class HomeMicroAdapter extends RecyclerView.Adapter<HomeMicroAdapter.MyViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<LessonSubjectModel> list;
    private final Context mContext;

    public HomeMicroAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_home_micro;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_item_home_micro = (TextView) itemView.findViewById(R.id.tv_item_home_micro);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context passed to the constructor must be an Activity context, since no
                    // FLAG_ACTIVITY_NEW_TASK is added.
                    Intent intent = new Intent(mContext, MainMicroLessonActivity.class);
                    // Reads the item at the layout position from the current list at click time,
                    // so the tapped cell's subject is sent.
                    intent.putExtra("defaultSubjectId", list.get(getLayoutPosition()).getSid());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_home_micro, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_item_home_micro.setText(list.get(position).getName());
    }

    public void setList(List<LessonSubjectModel> list) {
        // No notify here; call notifyDataSetChanged after setting.
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
