/*
 * Lists the lesson's videos by name and tells the caller which one was tapped, by layout position.
 * setLessonDirVideoModels keeps the given list reference without notifying the adapter, so the
 * caller refreshes it. Until a list is set, getItemCount reports zero and no rows are bound.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;

import java.util.List;

/**
 * The strip of the lesson's videos under the player; a tap opens that video.
 */
public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.VideoHolder> {

    public interface ItemClick {
        void onItemListener(int position);
    }

    private Context mContext;
    private List<LessonDirVideoModel> lessonDirVideoModels;
    private ItemClick itemClick;

    public VideoDetailAdapter(Context context) {
        mContext = context;
    }

    public void setLessonDirVideoModels(List<LessonDirVideoModel> lessonDirVideoModels) {
        this.lessonDirVideoModels = lessonDirVideoModels;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        // Only the name is bound. The tapped position indexes this same list.
        holder.tv_name.setText(lessonDirVideoModels.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return lessonDirVideoModels == null ? 0 : lessonDirVideoModels.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        VideoHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) {
                        // The adapter keeps no selected index, so each tap only reports the
                        // position.
                        itemClick.onItemListener(getLayoutPosition());
                    }
                }
            });
        }
    }
}
