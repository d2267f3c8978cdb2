/*
 * Shows a list of subject names; the row whose position equals its model's taskClickId is drawn
 * with the selected colour and background, and the others with the plain style. A tap calls
 * onSubClick with the tapped position and then redraws every row. Since bind compares positions
 * with taskClickId, the highlight moves only if the callback changes those values.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonSubjectModel;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setOnSubClick is called; the tap handler calls it without a null check, so it
     * must be set before a row can be tapped.
     */
    private onSubClick onSubClick;

    public void setOnSubClick(SubjectAdapter.onSubClick onSubClick) {
        this.onSubClick = onSubClick;
    }
    /**
     * Starts empty so getItemCount is 0 before setSubjectList is called.
     */
    private List<LessonSubjectModel> subjectList = new ArrayList<>();

    public List<LessonSubjectModel> getSubjectList() {
        return subjectList;
    }

    /**
     * Keeps the given list reference and redraws all rows.
     */
    public void setSubjectList(List<LessonSubjectModel> subjectList) {
        this.subjectList = subjectList;
        notifyDataSetChanged();
    }

    private Context context;

    public SubjectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_subject, parent, false);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubjectViewHolder subjectViewHolder = (SubjectViewHolder) holder;
        subjectViewHolder.tv_subject.setText(subjectList.get(position).getName());

        // Example: if the item at position 2 has taskClickId 2 it is highlighted; an item at
        // position 1 with taskClickId 2 is drawn plain.
        if (position == subjectList.get(position).getTaskClickId()) {
            subjectViewHolder.tv_subject.setTextColor(Color.parseColor("#FE5C13"));
            subjectViewHolder.tv_subject.setBackgroundResource(R.drawable.bg_subject_select);
        } else {
            subjectViewHolder.tv_subject.setTextColor(Color.parseColor("#333333"));
            subjectViewHolder.tv_subject.setBackgroundResource(R.drawable.bg_subject);
        }

    }

    @Override
    public int getItemCount() {
        return subjectList.size();
    }

    class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subject;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time; notifyDataSetChanged afterward rebinds
                    // all rows so the highlight reflects any taskClickId changes made in the
                    // callback.
                    onSubClick.onSubjectClickListener(getLayoutPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface onSubClick {
        void onSubjectClickListener(int position);
    }
}
