/*
 * Lists courseware files in a RecyclerView, one row per file showing its name, and reports a tap
 * by position. The list passed to the constructor is kept by reference, so callers change it and
 * notify the adapter themselves. The click handler is set once per holder and reads the listener
 * at tap time, so a listener set after rows exist still receives taps.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;

import java.util.List;

/**
 * 讲义课件列表：一行一个文件，点击打开
 */
public class LessonCoursewareAdapter extends RecyclerView.Adapter<LessonCoursewareAdapter.ItemViewHolder> {
    private Context context;
    private List<LessonCoursewareModel> fileList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onOpenFileClick(int position);
    }

    public LessonCoursewareAdapter(Context context, List<LessonCoursewareModel> fileList) {
        this.context = context;
        this.fileList = fileList;
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filelist, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Only the file name is bound; item_filelist must contain tv_file_name.
        holder.tv_file_name.setText(fileList.get(position).getFile_name());
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_file_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_file_name = itemView.findViewById(R.id.tv_file_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition gives the row's position as laid out, which the
                        // listener uses to index the same list.
                        mOnItemClickListener.onOpenFileClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
