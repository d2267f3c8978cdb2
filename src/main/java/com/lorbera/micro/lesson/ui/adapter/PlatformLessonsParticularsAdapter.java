/*
 * Renders a lesson detail page as one flat RecyclerView list of LessonDirItemType entries. The
 * list mixes a cover and introduction header, title rows, unit headers, chapter rows with video
 * counts, video rows and an empty placeholder. Each entry's getViewType picks the layout in
 * onCreateViewHolder. onBindViewHolder fills a holder only when both the holder class and the
 * entry class match the expected pair. replaceData replaces the list as a whole, and taps on video
 * rows and on a chapter's courseware entry go by layout position to the onItemClickListener set by
 * the host.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.FirstMoudel;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;
import com.lorbera.micro.lesson.model.LessonDirChapterContentModel;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirItemType;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;
import com.lorbera.micro.lesson.model.LessonIntroModel;
import com.lorbera.micro.lesson.model.MicroInfoStatisticsModel;
import com.lorbera.micro.lesson.model.MicroStudentVO;
import com.lorbera.micro.lesson.ui.fragment.LessonLearningModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlatformLessonsParticularsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each entry's getViewType must return 0 to 5. A row's position here is the same index that
     * the click callbacks receive.
     */
    private ArrayList<LessonDirItemType> list = new ArrayList<>();
    private Context context;
    private int allVideoSize;
    private onItemClickListener onItemClickListener;

    public PlatformLessonsParticularsAdapter(Context context, int allVideoSize) {
        // Kept for image loading. View inflation uses the parent's context instead.
        this.context = context;
        this.allVideoSize = allVideoSize;
    }

    public void setOnItemClickListener(PlatformLessonsParticularsAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Takes the caller's list without copying it and redraws all rows, so later edits to that list
     * need another notify call.
     */
    public void replaceData(ArrayList<LessonDirItemType> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<LessonDirItemType> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Mapping: 0 is a unit header, 1 a chapter row, 2 a video row, 3 the cover and
        // introduction, 4 a title and 5 the empty placeholder. Any other type falls through to the
        // null return.
        switch (viewType) {
            case 0:
                //章标题
                view = inflater.inflate(R.layout.item_lesson_detail_chapter, parent, false);
                return new PlatformLessonsParticularsAdapter.ChapterViewHolder(view);
            case 1:
                //节标题
                view = inflater.inflate(R.layout.item_platform_lesson_detail_subchapter, parent, false);
                return new PlatformLessonsParticularsAdapter.SubchapterViewHolder(view);
            case 2:
                //视频子项
                view = inflater.inflate(R.layout.item_lesson_details_subchapter_child, parent, false);
                return new PlatformLessonsParticularsAdapter.VideoViewHolder(view);
            case 3:
                //课程封面、描述和学习情况
                view = inflater.inflate(R.layout.item_lesson_detail_top, parent, false);
                return new PlatformLessonsParticularsAdapter.TopViewHolder(view);
            case 4:
                //标题
                view = inflater.inflate(R.layout.item_lesson_detail_title, parent, false);
                return new FirstHolder(view);
            case 5:
                //空数据占位
                view = inflater.inflate(R.layout.empty_lesson, parent, false);
                return new EmptyViewHolder(view);

            default:
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LessonDirItemType item = list.get(position);
        // Each branch checks both the holder type and the item type, so an entry whose getViewType
        // disagrees with its class is left unbound instead of being cast wrongly.
        if (holder instanceof ChapterViewHolder && item instanceof LessonDirUnitModel) {
            // 组
            ChapterViewHolder chapterViewHolder = (PlatformLessonsParticularsAdapter.ChapterViewHolder) holder;
            LessonDirUnitModel unitModel = (LessonDirUnitModel) item;
            chapterViewHolder.tv_name.setText(unitModel.getName());

        }
        if (holder instanceof SubchapterViewHolder && item instanceof LessonDirChapterModel) {
            new CustomToast(context);
            SubchapterViewHolder subchapterViewHolder = (SubchapterViewHolder) holder;
            LessonDirChapterModel model = (LessonDirChapterModel) item;
            List<LessonDirVideoModel> videoList = model.getVideoList();

            // Example: sort 3 and name "X" give "第3节:X". The count line shows the video list size,
            // and a null list is shown as 0.
            subchapterViewHolder.tv_name.setText("第" + model.getSort() + "节:" + model.getName());

            if (videoList != null) {
                subchapterViewHolder.tv_video_count.setText("共" + videoList.size() + "个视频");
            } else {
                subchapterViewHolder.tv_video_count.setText("共0个视频");
            }

            LessonDirChapterContentModel microlectureContent = model.getMicrolectureContent();
            // Without a content model, the courseware entry is hidden. With one, it shows only if
            // there is at least one file. INVISIBLE keeps its
            // space so the row does not shift.
            if (microlectureContent != null) {
                List<LessonCoursewareModel> fileList = microlectureContent.getFileList();
                if (fileList != null && fileList.size() > 0) {
                    subchapterViewHolder.ll_courseware.setVisibility(View.VISIBLE);
                } else {
                    subchapterViewHolder.ll_courseware.setVisibility(View.INVISIBLE);
                }
            } else {
                subchapterViewHolder.ll_courseware.setVisibility(View.INVISIBLE);
            }

        }
        if (holder instanceof VideoViewHolder && item instanceof LessonDirVideoModel) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            LessonDirVideoModel dirVideoModel = (LessonDirVideoModel) item;
            // Example: order 2 and videoNumber 5 show "视频  2/5".
            videoViewHolder.tv_video_sort.setText("视频  " + dirVideoModel.getOrder() + "/" + dirVideoModel.getVideoNumber());

            videoViewHolder.tv_name.setText(dirVideoModel.getName());

            //封面显示
            ImageLoaderHelper.displayImage(context, dirVideoModel.getVideoImage(), videoViewHolder.im_video_cover, R.drawable.ico_defpic);
            //视频时长显示
            String videoUrl = dirVideoModel.getVideoUrl();
            // A video without a URL shows 暂无视频 and hides the status icon, and INVISIBLE keeps the
            // row layout steady. With a URL, the duration comes from getTimeStr, which gives an
            // empty string for a null or non-positive time.
            if (TextUtils.isEmpty(videoUrl)) {
                videoViewHolder.tv_time.setText("暂无视频");
                videoViewHolder.iv_lesson_status.setVisibility(View.INVISIBLE);
            } else {
                videoViewHolder.tv_time.setText(getTimeStr(dirVideoModel.getVideoTime()));
                videoViewHolder.iv_lesson_status.setVisibility(View.VISIBLE);
            }

        }
        //课程简介图标和标题
        if (holder instanceof TopViewHolder && item instanceof LessonIntroModel) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            // The learning-situation block is hidden for every bound header.
            topViewHolder.learning_situation.setVisibility(View.GONE);

            LessonIntroModel introModel = (LessonIntroModel) item;


            //最近更新chapter节中的name名字
            String chapterNew = introModel.getChapterNew();
            // A null or empty chapterNew shows 暂无更新. Otherwise the chapter name is prefixed with
            // 最近更新：.
            topViewHolder.tv_subjet.setText(TextUtils.isEmpty(chapterNew) ? "暂无更新" : "最近更新：" + chapterNew);

            topViewHolder.tv_content.setText(introModel.getIntroduceText());

            //封面显示
            ImageLoaderHelper.displayImage(context, introModel.getCoverPicture(), topViewHolder.im_cover, R.drawable.ico_defpic);
        }
        if (holder instanceof FirstHolder && item instanceof FirstMoudel) {
            FirstHolder firstHolder = (FirstHolder) holder;
            FirstMoudel moudel = (FirstMoudel) item;
            firstHolder.tv_name.setText(moudel.getTitleName());

        }

    }


    /**
     * Parses endTimeInfo as "hour:minute" and applies it to today's date, leaving seconds and
     * milliseconds at their current values. Returns true once the current time is not before that
     * moment: "18:30" checked at 19:00 gives true, and checked at 18:00 gives false. A null,
     * malformed or non-numeric value throws inside the try, and the method returns false.
     */
    private boolean isZongjieExpired(String endTimeInfo) {
        boolean isZongjieExpired = false;
        try {
            Calendar curDate = Calendar.getInstance();
            String[] split = endTimeInfo.split(":");
            Calendar endDate = Calendar.getInstance();
            endDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
            endDate.set(Calendar.MINUTE, Integer.parseInt(split[1]));
            //如果当前时间在结束时间之前，那就是没过期
            boolean isBeforeEnd = curDate.before(endDate);
            isZongjieExpired = !isBeforeEnd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isZongjieExpired;
    }

    /**
     * Within this adapter only videoItemClick and onCoursewareClick are invoked, each with the
     * tapped row's layout position.
     */
    public interface onItemClickListener {
        void onResport();

        void onChapterItemClick(MicroInfoStatisticsModel statistics, LessonDirChapterModel model);

        void videoItemClick(int position);

        void onCoursewareClick(int position);

        void onStartStudy(boolean studybg);

        void onToResport(MicroStudentVO moudel, View ssnunion, TextView tvnunion);
    }

    /**
     * A record counts only if the chapter id is neither empty nor "0" and the time is present and
     * above zero. A null lesson gives false.
     */
    private boolean hasLastLearningRecord(LessonLearningModel lesson) {
        if (lesson != null) {
            String lessonId = lesson.getChapterId();
            if (TextUtils.isEmpty(lessonId) || lessonId.equals("0") || lesson.getTime() == null || lesson.getTime() <= 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Feeds the switch in onCreateViewHolder, so it must stay within the mapping listed there.
        return list.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ChapterViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);


        }
    }

    class SubchapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_video_count;
        LinearLayout ll_courseware;
        ImageView iv_expand_status;
        RecyclerView recyclerview;

        public SubchapterViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            ll_courseware = view.findViewById(R.id.ll_courseware);
            iv_expand_status = view.findViewById(R.id.iv_expand_status);
            tv_video_count = view.findViewById(R.id.tv_video_count);
            recyclerview = view.findViewById(R.id.recyclerview);
            // onItemClickListener is called without a check, so it must be set before the
            // courseware entry can be tapped.
            ll_courseware.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onCoursewareClick(getLayoutPosition());
                }
            });
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_lesson_status, im_video_cover;
        TextView tv_name, tv_time, tv_video_sort;

        public VideoViewHolder(View view) {
            super(view);
            iv_lesson_status = view.findViewById(R.id.iv_lesson_status);
            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
            im_video_cover = view.findViewById(R.id.im_video_cover);
            tv_video_sort = view.findViewById(R.id.tv_video_sort);
            // The whole row takes the tap, not just the cover or the title.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.videoItemClick(getLayoutPosition());
                }
            });
        }
    }

    class TopViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_subjet;
        private final TextView tv_content;
        private final ImageView im_cover;
        private final LinearLayout learning_situation;

        public TopViewHolder(View view) {
            super(view);
            tv_subjet = view.findViewById(R.id.tv_subjet);
            tv_content = view.findViewById(R.id.tv_content);
            im_cover = view.findViewById(R.id.im_cover);
            learning_situation = view.findViewById(R.id.learning_situation);
        }
    }

    class FirstHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;

        public FirstHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);


        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);

        }
    }

    /**
     * Treats n as seconds and formats it as two-digit minutes and seconds, without carrying
     * minutes into hours. Examples: 125 gives "02:05" and 3725 gives "62:05". Null, 0 or a
     * negative value gives an empty string.
     */
    public static String getTimeStr(Long n) {
        String time = "";
        if (n != null && n > 0) {
            Long minute = n / 60;
            time += (minute < 10 ? "0" + minute : minute + "");
            time += ":";
            Long second = n % 60;
            time += (second < 10 ? "0" + second : second + "");
        }
        return time;
    }


}
