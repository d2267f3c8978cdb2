/*
 * Shows each subject's homework as a cell on the home screen, with the subject name and content,
 * and reports clicks by layout position. The list comes from the constructor or setList. setList
 * only swaps the reference, so the caller must notify the adapter afterward.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarex.smartcampus.model.HomeworkModel;
import com.torsarex.smartcampus.parent.R;

import java.util.List;

/**
 * 首页各科作业（横向）
 */
public class HomeHomeworkRecordAdapter extends RecyclerView.Adapter<HomeHomeworkRecordAdapter.MyViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<HomeworkModel> list;
    private OnItemClickListener mOnItemClickListener = null;

    public HomeHomeworkRecordAdapter(Context context, List<HomeworkModel> list) {
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_homework_subject;
        TextView tv_item_homework_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_item_homework_subject = (TextView) itemView.findViewById(R.id.tv_item_homework_subject);
            tv_item_homework_content = (TextView) itemView.findViewById(R.id.tv_item_homework_content);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Uses the layout position, which can differ from the adapter position
                        // while updates are pending. getItem reads from the current list with that
                        // position.
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_home_homework, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomeworkModel item = list.get(position);
        holder.tv_item_homework_subject.setText(item.getSubject_name());
        // Null content shows as empty text; the subject name is set as it is.
        holder.tv_item_homework_content.setText(item.getContent() == null ? "" : item.getContent());
    }

    public void setList(List<HomeworkModel> list) {
        // Does not call notifyDataSetChanged. Call it afterward, or the view keeps showing the old
        // rows.
        this.list = list;
    }

    public HomeworkModel getItem(int position) {
        // No bounds check: an out-of-range position throws from List.get.
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }
}
