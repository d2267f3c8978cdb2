/*
 * Displays a flat lesson directory in a RecyclerView, where each row's layout comes from the
 * item's own getViewType(): 0 is a unit heading, 1 a chapter section and 2 a single video.
 * setLessonList replaces the whole backing list and redraws everything. onCreateViewHolder picks
 * the holder by type, and onBindViewHolder fills only the name, casting the item to the model
 * class that the type implies. Every holder reports taps with its layout position to one shared
 * onDirItemListener, which must look the row up in getLessonList() to tell what was tapped.
 */
package com.lorbera.micro.lesson.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.R;

import java.util.ArrayList;

public class LessonDirVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order, mixing units, chapters and videos; getItemCount, the view type and
     * binding all read it by position.
     */
    private ArrayList<LessonDirItemType> lessonList;    //当前已加载的数据源集合
    private onDirItemListener onDirItemListener;

    private Context context;

    public LessonDirVideoAdapter( Context context) {
        lessonList = new ArrayList<>();
        this.context = context;
    }

    public onDirItemListener getOnDirItemListener() {
        return onDirItemListener;
    }

    public void setOnDirItemListener(onDirItemListener onDirItemListener) {
        this.onDirItemListener = onDirItemListener;
    }

    public ArrayList<LessonDirItemType> getLessonList() {
        return lessonList;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list must be
     * followed by a notify call.
     */
    public void setLessonList(ArrayList<LessonDirItemType> lessonList) {
        this.lessonList = lessonList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return lessonList.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Types outside 0 to 2 create no holder, so every item's getViewType must return one of
        // these three values.
        switch (viewType) {
            case 0:   //章节  类似16-18讲
                view = inflater.inflate(R.layout.item_lesson_dir_chapters, parent, false);
                holder = new ChapterViewHolder(view);
                break;
            case 1:   //节 类似 第一讲
                view = inflater.inflate(R.layout.item_lesson_dir_selction, parent, false);
                holder = new SubchapterViewHolder(view);
                break;
            case 2:   //单个视频
                view = inflater.inflate(R.layout.item_lesson_dir_video_child, parent, false);
                holder = new VideoViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LessonDirItemType lessonDirItemType = lessonList.get(position);

        // Each branch relies on the item at this position matching the holder type: a type 0 item
        // must be a LessonDirUnitModel, type 1 a LessonDirChapterModel and type 2 a
        // LessonDirVideoModel, or the cast throws ClassCastException.
        if (holder instanceof ChapterViewHolder) {
            ChapterViewHolder unitViewHolder = (ChapterViewHolder) holder;
            LessonDirUnitModel unitModel = (LessonDirUnitModel) lessonDirItemType;
            unitViewHolder.tv_name.setText(unitModel.getName());
        }

        if (holder instanceof SubchapterViewHolder) {
            SubchapterViewHolder subchapterViewHolder = (SubchapterViewHolder) holder;
            LessonDirChapterModel lessonDirChapterModel = (LessonDirChapterModel) lessonDirItemType;
            subchapterViewHolder.tv_name.setText(lessonDirChapterModel.getName());
            //有子内容才可以点击，否则灰显
            if (lessonDirChapterModel.getVideoList().size() > 0){
                subchapterViewHolder.tv_name.setTextColor(Color.parseColor("#333333"));
            }else {
                subchapterViewHolder.tv_name.setTextColor(Color.parseColor("#999999"));
            }
        }

        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            LessonDirVideoModel lessonDirVideoModel = (LessonDirVideoModel) lessonDirItemType;
            videoViewHolder.tv_name.setText(lessonDirVideoModel.getName());
        }
    }

    @Override
    public int getItemCount() {
        return lessonList.size();
    }

    /**
     * Video, section and unit holders all call the same videoClickListener with
     * getLayoutPosition(), so the callback gets no hint of the row kind.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public VideoViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDirItemListener != null) {
                        onDirItemListener.videoClickListener(getLayoutPosition());
                    }
                }
            });
        }
    }

    class SubchapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public SubchapterViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDirItemListener != null) {
                        onDirItemListener.videoClickListener(getLayoutPosition());
                    }
                }
            });
        }
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDirItemListener != null) {
                        onDirItemListener.videoClickListener(getLayoutPosition());
                    }
                }
            });
        }
    }


    /**
     * One callback serves every row kind; the position indexes getLessonList().
     */
    public interface onDirItemListener {
        //View item点击监听接口
        void videoClickListener(int position);
    }

}
