/*
 * Shows a list of LessonSubjectModel entries as tappable subject labels and marks one as selected.
 * The host passes the list through setSubjectList and a callback through setOnSubClick. A tap
 * reports the row position to that callback and then redraws every row. The adapter stores no
 * selection of its own: a row is highlighted when its model's getMicroClickId returns that row's
 * position, so the callback has to update those model fields before the redraw.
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

/**
 * 功能描述: 科目切换adapter
 */
public class MicSubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced wholesale by setSubjectList, and getSubjectList returns this same instance, so
     * edits made through it show only after a notify call.
     */
    private List<LessonSubjectModel> subjectList = new ArrayList<>();
    private Context context;
    private onSubClick onSubClick;

    public MicSubjectAdapter(Context context) {
        this.context = context;
    }

    public void setOnSubClick(MicSubjectAdapter.onSubClick onSubClick) {
        this.onSubClick = onSubClick;
    }

    public List<LessonSubjectModel> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<LessonSubjectModel> subjectList) {
        this.subjectList = subjectList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_subject, parent, false);
        return new MicSubjectAdapter.SubjectViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MicSubjectAdapter.SubjectViewHolder viewHolder = (MicSubjectAdapter.SubjectViewHolder) holder;
        viewHolder.tv_subject.setText(subjectList.get(position).getName());

        // Example: row 2 is highlighted only if subjectList.get(2).getMicroClickId() returns 2.
        // Every other row gets the plain color and background, which also resets recycled views.
        if (position == subjectList.get(position).getMicroClickId()) {
            viewHolder.tv_subject.setTextColor(Color.parseColor("#FE5C13"));
            viewHolder.tv_subject.setBackgroundResource(R.drawable.bg_subject_select);
        } else {
            viewHolder.tv_subject.setTextColor(Color.parseColor("#333333"));
            viewHolder.tv_subject.setBackgroundResource(R.drawable.bg_subject);
        }
    }

    @Override
    public int getItemCount() {
        return subjectList.size();
    }

    class SubjectViewHolder extends RecyclerView.ViewHolder {

        TextView tv_subject;

        public SubjectViewHolder(View inflate) {
            super(inflate);
            tv_subject = inflate.findViewById(R.id.tv_subject);
            tv_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs first and the full rebind second, so model changes made in
                    // the callback are picked up by onBindViewHolder. onSubClick is called without
                    // a check, so it must be set before any tap.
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
