/*
 * Renders a lesson's detail page as one mixed RecyclerView list: a header with cover, counters, a
 * start or continue button and today's class representative, then title rows, unit names, numbered
 * sections with courseware and task tiles, and video entries. Each LessonDirItemType row reports
 * its own view type. getItemViewType passes that type to onCreateViewHolder, which picks the
 * layout and holder class. onBindViewHolder fills a holder only when the holder class and the
 * model class match. User taps are not acted on here but forwarded through the onItemClickListener
 * callbacks, while allVideoSize and type, fixed at construction, decide whether the header's study
 * button appears.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.utils.ArrayUtil;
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
import com.lorbera.user.UserPreferences;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//课程详情说class  adpter
public class LessonsParticularsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callbacks for the taps this adapter exposes; videoItemClick and onCoursewareClick receive
     * layout positions in the whole mixed list, so callers index getList() with them, header and
     * title rows included.
     */
    public static interface onItemClickListener {
        void videoItemClick(int position);

        void onChapterItemClick(MicroInfoStatisticsModel item, LessonDirChapterModel chapterModel);

        void onStartStudy(boolean boo);

        void onCoursewareClick(int position);

        void onResport();

        void onToResport(MicroStudentVO microStudentVO, View imageView, TextView textView);
    }

    /**
     * Called straight from the click handlers with no null check, so a listener has to be
     * registered before any row can be tapped.
     */
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rows in display order; this adapter never edits it and only swaps it as a whole through
     * replaceData.
     */
    private ArrayList<LessonDirItemType> list = new ArrayList<LessonDirItemType>();
    private Context context;
    /**
     * Total number of videos in the lesson; zero hides the header's study button whatever the
     * purchase state or type.
     */
    private int allVideoSize;
    private String microId;
    /**
     * Compared with 2 when the header binds: with type 2 the study button shows without a
     * purchase, provided allVideoSize is above zero.
     */
    private int type;

    public LessonsParticularsAdapter(Context context, int allSize, String microId, int type) {
        this.context = context;
        this.allVideoSize = allSize;
        this.microId = microId;
        this.type = type;
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later changes to it by the caller
     * appear on the next bind; notifyDataSetChanged redraws every row because no diff is computed.
     */
    public void replaceData(ArrayList<LessonDirItemType> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter draws from, which lets a click position be mapped back to
     * its row model.
     */
    public ArrayList<LessonDirItemType> getList() {
        return list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                view = layoutInflater.inflate(R.layout.item_lesson_detail_chapter, parent, false);
                viewHolder = new ChapterViewHolder(view);
                break;
            case 1:
                view = layoutInflater.inflate(R.layout.item_lesson_detail_subchapter, parent, false);
                viewHolder = new SubchapterViewHolder(view);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.item_lesson_details_subchapter_child, parent, false);
                viewHolder = new VideoViewHolder(view);
                break;

            case 3:
                view = layoutInflater.inflate(R.layout.item_lesson_detail_top, parent, false);
                viewHolder = new TopViewHolder(view);
                break;

            case 5:
                view = layoutInflater.inflate(R.layout.empty_lesson, parent, false);
                viewHolder = new EmptyViewHolder(view);
                break;

            case 4:
                view = layoutInflater.inflate(R.layout.item_lesson_detail_title, parent, false);
                viewHolder = new FirstHolder(view);
                break;


        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every block below tests both the holder class and the model class, so a row whose view
        // type and model disagree is left showing whatever the layout or a recycled view already
        // holds.
        LessonDirItemType dirItemType = list.get(position);
        if (holder instanceof ChapterViewHolder && dirItemType instanceof LessonDirUnitModel) {
            ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
            LessonDirUnitModel unitModel = (LessonDirUnitModel) dirItemType;
            chapterViewHolder.tv_name.setText(unitModel.getName());
        }
        if (holder instanceof SubchapterViewHolder && dirItemType instanceof LessonDirChapterModel) {
            CustomToast customToast = new CustomToast(context);
            SubchapterViewHolder subchapterViewHolder = (SubchapterViewHolder) holder;
             LessonDirChapterModel unitModel = (LessonDirChapterModel) dirItemType;
             List<LessonDirVideoModel> videoModels = unitModel.getVideoList();
            // Builds a heading such as 第3节:name from the section's sort value; a null video list
            // is shown as zero videos.
            subchapterViewHolder.tv_name.setText("第" + unitModel.getSort() + "节:" + unitModel.getName());
            if (videoModels != null) {
                subchapterViewHolder.tv_video_count.setText("共" + videoModels.size() + "个视频");
            } else {
                subchapterViewHolder.tv_video_count.setText("共0个视频");
            }
            LessonDirChapterContentModel microlectureContent = unitModel.getMicrolectureContent();
            if (microlectureContent != null) {
                List<LessonCoursewareModel> fileList = microlectureContent.getFileList();
                // The courseware link is hidden with INVISIBLE rather than GONE, so section rows
                // keep the same height with or without files; its tap is wired once in the
                // holder's constructor.
                if (fileList != null && fileList.size() > 0) {
                    subchapterViewHolder.ll_courseware.setVisibility(View.VISIBLE);
                } else {
                    subchapterViewHolder.ll_courseware.setVisibility(View.INVISIBLE);
                }
            } else {
                subchapterViewHolder.ll_courseware.setVisibility(View.INVISIBLE);
            }

            // The task strip needs an online section (ifOnline == 1) with at least one video,
            // otherwise it is GONE; online with videos but no statistics makes it INVISIBLE and
            // keeps its space.
            if (unitModel.getIfOnline() == 1 && !ArrayUtil.isEmpty(unitModel.getVideoList())) {
                if (!ArrayUtil.isEmpty(unitModel.getMicroInfoStatisticsVOList())) {
                    subchapterViewHolder.recyclerView_data.setVisibility(View.VISIBLE);
                    // The span count equals the number of statistics entries, so all tiles share
                    // one row, e.g. 4 entries give 4 equal columns. A fresh inner adapter is made
                    // on every bind because holders are recycled across sections.
                    subchapterViewHolder.recyclerView_data.setLayoutManager(new GridLayoutManager(subchapterViewHolder.recyclerView_data.getContext(),  unitModel.getMicroInfoStatisticsVOList().size()));
                    LessonsParticularsDataAdapter dataAdapter = new LessonsParticularsDataAdapter(R.layout.adapter_lessons_particulars, unitModel.getMicroInfoStatisticsVOList());
                    subchapterViewHolder.recyclerView_data.setAdapter(dataAdapter);
                    dataAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            // The inner adapter's position picks the tapped statistics entry, and
                            // the whole section model goes along with it.
                            onItemClickListener.onChapterItemClick(unitModel.getMicroInfoStatisticsVOList().get(position), unitModel);
                        }
                    });
                } else {
                    subchapterViewHolder.recyclerView_data.setVisibility(View.INVISIBLE);
                }
            } else {
                subchapterViewHolder.recyclerView_data.setVisibility(View.GONE);
            }

        }
        if (holder instanceof VideoViewHolder && dirItemType instanceof LessonDirVideoModel) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            LessonDirVideoModel dirVideoModel = (LessonDirVideoModel) dirItemType;
            // Shows a label such as 视频  2/5, built from the video's order and the count stored on
            // the model.
            videoViewHolder.tv_video_sort.setText("视频" + "  " + dirVideoModel.getOrder() + "/" + dirVideoModel.getVideoNumber());
            videoViewHolder.tv_name.setText(dirVideoModel.getName());
            ImageLoaderHelper.displayImage(context, dirVideoModel.getVideoImage(), videoViewHolder.im_video_cover, R.drawable.ico_defpic);
            // An empty URL means nothing to play: the duration gives way to a placeholder text and
            // the status icon is hidden but keeps its space.
            if (TextUtils.isEmpty(dirVideoModel.getVideoUrl())) {
                videoViewHolder.tv_time.setText("暂无视频");
                videoViewHolder.iv_lesson_status.setVisibility(View.INVISIBLE);
            } else {
                videoViewHolder.tv_time.setText(getTimeStr(dirVideoModel.getVideoTime()));
                videoViewHolder.iv_lesson_status.setVisibility(View.VISIBLE);
            }
        }
        if (holder instanceof TopViewHolder && dirItemType instanceof LessonIntroModel) {
            TopViewHolder itemHolder = (TopViewHolder) holder;
            LessonIntroModel introModel = (LessonIntroModel) dirItemType;
            // Shows the newest chapter name, or a no-update text when it is empty.
            itemHolder.tv_subjet.setText(TextUtils.isEmpty(introModel.getChapterNew()) ? "暂无更新" : "最近更新：" + introModel.getChapterNew());
            itemHolder.tv_content.setText(introModel.getIntroduceText());
            ImageLoaderHelper.displayImage(context, introModel.getCoverPicture(), itemHolder.im_cover, R.drawable.ico_defpic);
            itemHolder.tv_student_num.setText(introModel.getStudyTime());
            itemHolder.tv_new_note.setText(introModel.getNoteNumber() + "篇");
            itemHolder.tv_talk_num.setText(introModel.getCommentNumber() + "人次");
            RequestOptions recommendedDrawable = RequestOptions.circleCropTransform();
            LessonLearningModel microlectureLearningRecordVO = introModel.getMicrolectureLearningRecordVO();
            // The button shows when the lesson is bought (ifBuy == 1) or type is 2, and in both
            // cases only when allVideoSize is above zero; e.g. ifBuy 1 with allVideoSize 0 hides
            // it.
            if ((introModel.getIfBuy() != null && introModel.getIfBuy() == 1 && allVideoSize > 0) || (type == 2 && allVideoSize > 0)) {
                itemHolder.tv_star.setVisibility(View.VISIBLE);
                // Without a usable last record (see hasLastLearningRecord) the label offers to
                // start; otherwise it names the chapter to continue from.
                if (!hasLastLearningRecord(microlectureLearningRecordVO)) {
                    itemHolder.tv_star.setText("开始学习");
                } else {
                    itemHolder.tv_star.setText("继续学习(" + microlectureLearningRecordVO.getChapterName() + ")");
                }
            } else {
                itemHolder.tv_star.setVisibility(View.GONE);
            }
            itemHolder.tv_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // The handler reads the label back instead of keeping a flag, so this text
                     // must stay identical to the start label set above; it passes true for the
                     // start label and false for the continue label.
                     String text = itemHolder.tv_star.getText().toString();
                    if (text.equals("开始学习")) {
                        onItemClickListener.onStartStudy(true);
                    } else {
                        onItemClickListener.onStartStudy(false);
                    }
                }
            });
            itemHolder.ll_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onResport();

                }
            });

            // The report texts show only when the representative is the current student, matched
            // by student id; for any other student both are GONE.
            MicroStudentVO microStudentVO = introModel.getMicroStudentVO();
            if (microStudentVO != null) {
                itemHolder.student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(microStudentVO.getRankLevel()));
                ImageLoaderHelper.displayImage(context, microStudentVO.getImageUrl(), itemHolder.im_represent, R.drawable.default_user_head);
                itemHolder.tv_represent_name.setText("今日课代表：" + microStudentVO.getName());
                if (microStudentVO.getStudentId().equals(UserPreferences.getCurrentStudentId())) {
                    itemHolder.tv_resport.setVisibility(View.VISIBLE);
                    itemHolder.tv_to_resport.setVisibility(View.VISIBLE);
                    // Text priority: the tip first, replaced by a done text when a summary exists.
                    // Once the push time has passed, the write-report entry is hidden, and an
                    // expired text appears if there is still no summary.
                    itemHolder.tv_resport.setText(microStudentVO.getTip());
                    if (microStudentVO.getSummaryContent() != null && microStudentVO.getSummaryContent().length() > 0) {
                        itemHolder.tv_resport.setText("今日总结已完成");
                    }
                    //过了发布时间
                    if (isZongjieExpired(microStudentVO.getPushTime())) {
                        itemHolder.tv_to_resport.setVisibility(View.GONE);
                        if (microStudentVO.getSummaryContent() == null || microStudentVO.getSummaryContent().length() == 0) {
                            itemHolder.tv_resport.setText("已过发布时间，今日未总结");
                        }
                    }
                } else {
                    itemHolder.tv_resport.setVisibility(View.GONE);
                    itemHolder.tv_to_resport.setVisibility(View.GONE);
                }
            } else {
                // With no representative, the grade badge is cleared with a transparent color, the
                // default head image is shown and the name becomes a placeholder.
                itemHolder.student_grade.setImageResource(R.color.transparent);
                itemHolder.im_represent.setImageResource(R.drawable.default_user_head);
                itemHolder.tv_represent_name.setText("暂无课代表");
            }

            itemHolder.tv_to_resport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the listener the representative (null when there is none), the tapped
                    // view and the status text view.
                    onItemClickListener.onToResport(microStudentVO, v, itemHolder.tv_resport);

                }
            });

        }
        if (holder instanceof FirstHolder && dirItemType instanceof FirstMoudel) {
            FirstHolder itemHolder = (FirstHolder) holder;
            FirstMoudel introModel = (FirstMoudel) dirItemType;
            // Title rows (view type 4) only show the FirstMoudel's title name.
            itemHolder.tv_name.setText(introModel.getTitleName());

        }
    }

    /**
     * Tells whether today's push time, written as hour:minute, has passed. It sets that hour and
     * minute on today's date and returns true when now is not before it, e.g. "20:30" gives true
     * at 21:00 and false at 20:00. A null or malformed value throws inside the try, is printed and
     * yields false.
     */
    private boolean isZongjieExpired(String pushTime) {
        boolean boo = false;
        try {
            Calendar calendar = Calendar.getInstance();
            String[] pushTime_ = pushTime.split(":");
            int pushHour = Integer.parseInt(pushTime_[0]);
            int pushMinute = Integer.parseInt(pushTime_[1]);
            Calendar pushCalendar = Calendar.getInstance();
            pushCalendar.set(Calendar.HOUR_OF_DAY, pushHour);
            pushCalendar.set(Calendar.MINUTE, pushMinute);
            boolean isBefore = calendar.before(pushCalendar);
            if (isBefore) {
                boo = false;
            } else {
                boo = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return boo;

    }

    //是否展示《最近一次学习》
    private boolean hasLastLearningRecord(LessonLearningModel learningModel) {
        // Counts as a record only with a chapter id that is neither empty nor "0" and a time above
        // zero; a null model, a null time or a zero time all give false, which turns the header
        // button to the start label.
        if (learningModel != null) {
            String chapterId = learningModel.getChapterId();
            if (TextUtils.isEmpty(chapterId) || chapterId.equals("0")) {
                return false;
            }
            Long time = learningModel.getTime();
            if (time == null || time <= 0) {
                return false;
            }
            return true;
        }
        return false;
    }


    @Override
    public int getItemViewType(int position) {
        // The view type comes from the row model itself, so a new row kind needs its own value
        // here and a matching case in onCreateViewHolder.
        return list.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    class SubchapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_video_count;
        ImageView iv_expand_status;
        RecyclerView recyclerView_data;
        RecyclerView recyclerview;
        private LinearLayout ll_courseware;


        public SubchapterViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            recyclerView_data = itemView.findViewById(R.id.recyclerView_data);
            iv_expand_status = itemView.findViewById(R.id.iv_expand_status);
            tv_video_count = itemView.findViewById(R.id.tv_video_count);
            ll_courseware = itemView.findViewById(R.id.ll_courseware);
            recyclerview = itemView.findViewById(R.id.recyclerview);
            // Wired once per holder; getLayoutPosition is read at tap time, so the reported
            // position follows whichever section the holder is bound to.
            ll_courseware.setOnClickListener(new View.OnClickListener() { // 课程资料
                @Override
                public void onClick(View v) {
                    onItemClickListener.onCoursewareClick(getLayoutPosition());
                }
            });
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_lesson_status, im_video_cover;
        TextView tv_name, tv_video_sort, tv_time;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv_lesson_status = itemView.findViewById(R.id.iv_lesson_status);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            im_video_cover = itemView.findViewById(R.id.im_video_cover);
            tv_video_sort = itemView.findViewById(R.id.tv_video_sort);
            // A tap anywhere on the video row reports its current layout position, which indexes
            // getList().
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {  //视频
                    onItemClickListener.videoItemClick(getLayoutPosition());
                }
            });
        }
    }

    /**
     * Views are looked up once here; all text, images and click handlers are set in
     * onBindViewHolder each time the header binds.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_subjet;
        private final TextView tv_content;
        private final ImageView im_cover;
        private final TextView tv_student_num;
        private final ImageView student_grade;
        private final TextView tv_new_note;
        private final TextView tv_talk_num, tv_question_num;
        private final TextView tv_star, tv_represent_name, tv_resport, tv_to_resport;
        private final RoundedImageView im_represent;
        private final LinearLayout ll_report;


        public TopViewHolder(View itemView) {
            super(itemView);
            tv_subjet = itemView.findViewById(R.id.tv_subjet);
            tv_content = itemView.findViewById(R.id.tv_content);
            im_cover = itemView.findViewById(R.id.im_cover);
            tv_student_num = itemView.findViewById(R.id.tv_student_num);
            student_grade = itemView.findViewById(R.id.student_grade);
            tv_new_note = itemView.findViewById(R.id.tv_new_note);
            tv_talk_num = itemView.findViewById(R.id.tv_talk_num);
            tv_star = itemView.findViewById(R.id.tv_star);
            im_represent = itemView.findViewById(R.id.im_represent);
            tv_represent_name = itemView.findViewById(R.id.tv_represent_name);
            tv_resport = itemView.findViewById(R.id.tv_resport);
            tv_to_resport = itemView.findViewById(R.id.tv_to_resport);
            ll_report = itemView.findViewById(R.id.ll_report);
            tv_question_num = itemView.findViewById(R.id.tv_question_num);


        }
    }


    /**
     * Holds the empty-state layout (view type 5); onBindViewHolder has no branch for it, so it
     * shows the layout as inflated.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Formats a duration in seconds as zero-padded mm:ss without folding minutes into hours, so
     * 125 gives "02:05" and 3725 gives "62:05"; null or non-positive input gives an empty string.
     */
    public static String getTimeStr(Long time) {
        if (time == null || time <= 0) {
            return "";
        }
        String minute;
        String temp;
        Long minuteNum = time / 60;
        if (minuteNum < 10) {
            minute = "0" + minuteNum;
        } else {
            minute = minuteNum + "";
        }
        temp = minute;
        Long secondNum = time % 60;
        String second;
        if (secondNum < 10) {
            second = "0" + secondNum;
        } else {
            second = secondNum + "";
        }
        temp = temp + ":" + second;
        return temp;
    }

    class FirstHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;

        public FirstHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }


}
