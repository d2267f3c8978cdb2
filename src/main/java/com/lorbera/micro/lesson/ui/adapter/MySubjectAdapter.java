/*
 * Shows a list of LessonSubjectModel names as tappable subject labels, with one highlighted row
 * whose index is held in the adapter's select field. A tap only reports the layout position to the
 * onSubClick callback. The highlight moves only when the host calls setSelect, which redraws every
 * row. setSubjectList swaps the list and redraws the same way.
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

public class MySubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LessonSubjectModel> subjectList = new ArrayList<>();
    /**
     * Index of the highlighted row, 0 by default. It is not checked against the list size, so a
     * value outside 0..size-1 leaves every row unhighlighted.
     */
    private int select=0;
    private Context context;
    private onSubClick onSubClick;

    public MySubjectAdapter(Context context) {
        this.context = context;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    public void setOnSubClick(onSubClick onSubClick) {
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
        return new SubjectViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubjectViewHolder viewHolder = (SubjectViewHolder) holder;
        viewHolder.tv_subject.setText(subjectList.get(position).getName());
        // Both branches set the color and the background, so a recycled view never keeps the
        // previous row's highlight.
        if (position == select) {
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
                    // Unlike setSelect, this makes no notify call, so the highlight stays put
                    // until the host changes it. onSubClick is called unconditionally and must be
                    // set before any tap.
                    onSubClick.onSubjectClickListener(getLayoutPosition());
                }
            });
        }
    }

    public interface onSubClick {
        void onSubjectClickListener(int position);
    }
}
