/*
 * Android screen that shows one micro lesson: it fetches the lesson intro, then its catalogue, and
 * flattens both into a single row list for a RecyclerView adapter. loadInfo must succeed before
 * loadData runs, because bindViews reads the stored lessonIntro to build the header rows.
 * bindViews fills lessonList, which holds every row, and videoList, which holds only the videos,
 * numbered in catalogue order. The adapter's click callbacks read these two lists to open the
 * video, courseware, task, homework and summary screens. Results from those screens, and bus
 * events, either reload the whole page or scroll the list.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.kyd_schoollife_lib.ui.ExcellentHomeworkActivity;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.event.MicorLessonEventConstants;
import com.lorbera.micro.lesson.model.EmptyMoudel;
import com.lorbera.micro.lesson.model.FirstMoudel;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirItemType;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;
import com.lorbera.micro.lesson.model.LessonIntroModel;
import com.lorbera.micro.lesson.model.MicroInfoStatisticsModel;
import com.lorbera.micro.lesson.model.MicroStudentVO;
import com.lorbera.micro.lesson.ui.adapter.PlatformLessonsParticularsAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlatformLessonDetailsActivity extends BaseActivity {
    /**
     * dir请求码
     */
    public static int REQUEST_TO_DIR = 0x0001;

    /**
     * 请求码-发布总结
     */
    private static final int REQUEST_CODE_PUBLISH_SUMMARY = 102;

    /**
     * 调整到视频页，请求码
     */
    private static final int REQUEST_CODE_VIDEO_NOTE = 103;

    /**
     * 请求码-课前导学任务详情
     */
    private static final int REQUEST_CODE_PREVIEW_TASK = 104;

    private PlatformLessonsParticularsAdapter lessonsParticularsAdapter;

    private RecyclerView ry_dir_detail;
    private ImageView im_finish;
    private TextView tv_title_bar;
    /**
     * Flat list of every video across all chapters, in catalogue order; each video's videoListId
     * is its index here, and the list is what the video screen receives.
     */
    private List<LessonDirVideoModel> videoList = new ArrayList<>();
    private String microId;
    /**
     * Sent to the video screen when study is not resumed from the first video; nothing in this
     * class changes it from 1.
     */
    private int history = 1;
    private LessonIntroModel lessonIntro;
    private MultiStateView multiStateView;
    private TextView tv_dir;//目录

    /**
     * Rows handed to the adapter, in this order: a title row, the intro, then each unit followed
     * by its chapters and each chapter's videos, or a single empty row when there are no units.
     */
    private ArrayList<LessonDirItemType> lessonList = new ArrayList<>();


    @Override
    protected void getBundleExtras(Bundle extras) {
        // The id comes from the "micro_id" extra, and every request and child screen in this class
        // is keyed by it.
        microId = (String) extras.get("micro_id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lesson_details;
    }

    @Override
    protected void initViewsAndEvents() {
        tv_dir = (TextView) $(R.id.tv_dir);
        im_finish = (ImageView) $(R.id.im_finish);
        // The answer area is always hidden on this screen.
        $(R.id.rl_answer).setVisibility(View.GONE);
        tv_title_bar = (TextView) $(R.id.tv_title_bar);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        tv_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dirIntent = new Intent(PlatformLessonDetailsActivity.this, LessonDirActivity.class);
                dirIntent.putExtra("microId",microId);
                // The directory screen reports a row position; onActivityResult scrolls the list
                // to it.
                startActivityForResult(dirIntent,PlatformLessonDetailsActivity.REQUEST_TO_DIR);
            }
        });

        im_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ry_dir_detail = (RecyclerView) $(R.id.ry_dir_detail);
        ry_dir_detail.setLayoutManager(new LinearLayoutManager(mContext));
        loadInfo();
    }

    /**
     * First step of every (re)load: shows the loading dialog and fetches the intro. A null intro
     * switches to the empty state and stops there, so the catalogue is never requested. A failure
     * shows the server message in a dialog.
     */
    private void loadInfo() {
        mDialog.showLoadingDialog();
        ApiLesson.getMicroInfo(mContext, microId, new ApiBase.ResponseMoldel<LessonIntroModel>() {
            @Override
            public void onSuccess(LessonIntroModel lessonIntroModel) {
                mDialog.closeDialog();
                if (lessonIntroModel == null) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                lessonIntro = lessonIntroModel;
                tv_title_bar.setText(lessonIntro.getName());
                // The catalogue is requested only after lessonIntro is assigned, because bindViews
                // dereferences it.
                loadData();
            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    /**
     * Second step: puts the page in its loading state and fetches the units. On success the rows
     * are rebuilt and the content is shown; on failure the error page is shown.
     */
    private void loadData() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiLesson.getCatalogue(mContext, microId, new ApiBase.ResponseMoldel<List<LessonDirUnitModel>>() {
            @Override
            public void onSuccess(List<LessonDirUnitModel> lessonDirUserCenterModels) {
                bindViews(lessonDirUserCenterModels);
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            }

            @Override
            public void onFailure(int code, String message) {
                showErrorPage();
            }
        });
    }

    private void showErrorPage() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        // Retry restarts from loadInfo, so both the intro and the catalogue are fetched again.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInfo();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The event is posted after the activity has begun finishing, whether it closes through
        // the back icon or any other call to finish.
        EventBus.getDefault().post(new EventCenter(200));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PlatformLessonDetailsActivity.REQUEST_TO_DIR && resultCode == RESULT_OK){
          // A missing "position" extra falls back to 0, the title row; the offset of 0 puts that
          // row at the top of the list.
          int index = data.getIntExtra("position",0);
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) ry_dir_detail.getLayoutManager();
            mLayoutManager.scrollToPositionWithOffset(index, 0);
        }else if (requestCode == REQUEST_CODE_PUBLISH_SUMMARY && resultCode == RESULT_OK){
            // After a summary is published, or a preview task returns OK, the whole page reloads
            // so the adapter shows fresh state.
            loadInfo();
        } else if (requestCode == REQUEST_CODE_PREVIEW_TASK && resultCode == RESULT_OK) {
            // 刷新页面
            loadInfo();
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // A detail-refresh event from the bus triggers the same full reload as a returning child
        // screen.
        if (eventCenter.getEventCode() == MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_DETAIL)
            loadInfo();
    }

    private void bindViews(List<LessonDirUnitModel> data) {
        // On a reload both lists are replaced with new ones rather than appended to, so rows from
        // the previous load do not pile up.
        if (lessonList.size() > 0) {
            lessonList = null;
            videoList = null;
            lessonList = new ArrayList<>();
            videoList = new ArrayList<>();
        }
        FirstMoudel firstMoudel = new FirstMoudel();
        firstMoudel.setTitleName(lessonIntro.getName());
        lessonList.add(firstMoudel);
        lessonList.add(lessonIntro);
        // An empty catalogue still yields three rows: title, intro and the empty placeholder.
        if (data.size() == 0) {
            EmptyMoudel emptyMoudel = new EmptyMoudel();
            lessonList.add(emptyMoudel);
        } else {
            for (int i = 0; i < data.size(); i++) {
                LessonDirUnitModel lessonDirUserCenterModel;
                lessonDirUserCenterModel = data.get(i);
                lessonList.add(lessonDirUserCenterModel);
                for (int j = 0; j < lessonDirUserCenterModel.getList().size(); j++) {
                    // Each unit's entries are cast to chapters, so every entry in a unit's list
                    // must be a chapter model.
                    LessonDirChapterModel chapter = (LessonDirChapterModel) lessonDirUserCenterModel.getList().get(j);
                    lessonList.add(chapter);
                    // The chapter's videos are parsed first, because getVideoList is read right
                    // after this call.
                    chapter.parseVideoList();
                    List<LessonDirVideoModel> videoList = chapter.getVideoList();
                    for (int k = 0; k < chapter.getVideoList().size(); k++) {
                        lessonList.add(videoList.get(k));
                        // Order restarts at 1 in each chapter. For example, with chapter A holding
                        // 2 videos and chapter B holding 3, the orders are "1","2" then
                        // "1","2","3".
                        videoList.get(k).setOrder(String.valueOf(k + 1));
                    }
                    for (int s = 0;s<chapter.getVideoList().size();s++){
                        // The local videoList above shadows the field, so this.videoList collects
                        // the videos across all chapters.
                        this.videoList.add(chapter.getVideoList().get(s));
                    }
                }
            }
            for (int i = 0;i<this.videoList.size();i++){
                // Ids run across all chapters: in the A/B example the ids are 0–4. handleItemClick
                // sends this id so the video screen can pick the video out of the full list.
                this.videoList.get(i).setVideoListId(i);
            }
        }
        Log.d(TAG_LOG,"bindViews: "+lessonList.size());
        if (lessonsParticularsAdapter == null) {
            // The adapter is built only on the first successful load and gets the video count from
            // that moment; later loads only replace its rows.
            lessonsParticularsAdapter = new PlatformLessonsParticularsAdapter(mContext,this.videoList.size());
            lessonsParticularsAdapter.setOnItemClickListener(new PlatformLessonsParticularsAdapter.onItemClickListener() {
                @Override
                public void videoItemClick(int position) {
                    handleItemClick(position);
                }

                @Override
                public void onCoursewareClick(int position) {
                    toCoursewareActivity(position);
                }

                @Override
                public void onStartStudy(boolean upTime) {
                    if (upTime) {
                    Intent toDetaiIntent = new Intent(mContext, PlatformVideoDetailActivity.class);
                    toDetaiIntent.putExtra("microId", microId);
                    // Starting study with upTime true always opens the first video, index 0.
                    // Otherwise the history value is sent instead of a video index.
                    toDetaiIntent.putExtra("videoListId", 0);
                    toDetaiIntent.putExtra("ifBuy", getIntent().getStringExtra("ifBuy"));
                    toDetaiIntent.putParcelableArrayListExtra("videoList", (ArrayList<? extends Parcelable>) videoList);
                    startActivityForResult(toDetaiIntent, REQUEST_CODE_VIDEO_NOTE);
                } else {
                    Intent toDetaiIntent = new Intent(mContext, PlatformVideoDetailActivity.class);
                    toDetaiIntent.putExtra("microId", microId);
                    toDetaiIntent.putExtra("history",history);
                    toDetaiIntent.putExtra("ifBuy", getIntent().getStringExtra("ifBuy"));
                    toDetaiIntent.putParcelableArrayListExtra("videoList", (ArrayList<? extends Parcelable>) videoList);
                    startActivityForResult(toDetaiIntent, REQUEST_CODE_VIDEO_NOTE);
                    }
                }

                @Override
                public void onToResport(MicroStudentVO zongjie, View etInput, TextView tvSummaryContent) {
                    // Once today's cut-off time has passed, the input is hidden and no editor
                    // opens. If nothing was written, a "no summary today" note is shown.
                    if (isZongjieExpired(zongjie.getPushTime())) {
                        etInput.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(zongjie.getSummaryContent())) {
                            tvSummaryContent.setText("已过发布时间，今日未总结");
                        }
                        return;
                    }
                    // Before the cut-off, the editor opens with the existing content and tip, and
                    // a successful publish reloads the page.
                    Intent intent = new Intent(PlatformLessonDetailsActivity.this.mContext, SubjectRepresentativeAddActivity.class);
                    intent.putExtra("micro_id", microId);
                    intent.putExtra("summary_content", zongjie.getSummaryContent());
                    intent.putExtra("tip", zongjie.getTip());
                    startActivityForResult(intent, REQUEST_CODE_PUBLISH_SUMMARY);
                }

                @Override
                public void onResport() {
                    FrameworkLibManager.getLibListener().startNativeWeb(PlatformLessonDetailsActivity.this.mContext, "micro-statistics", null);
                }

                @Override
                public void onChapterItemClick(MicroInfoStatisticsModel type,
                                               LessonDirChapterModel chapter) {
                    // Type 1 is the pre-class preview task. An ifPublish of 1 opens the task and
                    // reloads on return. An ifPublish of 0 shows "not yet published", and any
                    // other value shows "completed". Type 4 opens the excellent-homework list for
                    // the chapter. Other types do nothing.
                    switch (type.getType()) {
                        case 1:
                            if (type.getIfPublish() == 1) {
                                // 显示
                                Intent intent = new Intent(mContext, TaskDetailsActivity.class);
                                intent.putExtra("taskId", type.getCommonId() + "");
                                startActivityForResult(intent, REQUEST_CODE_PREVIEW_TASK);
                            } else if (type.getIfPublish() == 0) {
                                mToast.showMessage("课前导学还未发布");
                            } else {
                                mToast.showMessage("课前导学已完成");
                            }
                            break;
                        case 4:
                            Intent intent = new Intent(mContext, ExcellentHomeworkActivity.class);
                            intent.putExtra("chapterId", chapter.getId());
                            startActivity(intent);
                            break;
                    }
                }
            });
            ry_dir_detail.setAdapter(lessonsParticularsAdapter);
            // Added once together with the adapter, so reloads do not stack extra spacing. The
            // 20dp gap is converted to pixels.
            ry_dir_detail.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 20)));
        }
        // Runs on every load, so a reload refreshes the adapter's rows in place.
        lessonsParticularsAdapter.replaceData(lessonList);
    }

    /**
     * 判断总结是否过期
     * eg: 20:20
     */
    private boolean isZongjieExpired(String endTime) {
        try {
            Calendar now = Calendar.getInstance();
            String[] times = endTime.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(times[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
            // Seconds and milliseconds keep the current values, so the cut-off minute itself
            // already counts as expired.
            return !now.before(calendar);
        } catch (Exception e) {
            // A null time, a missing colon or a non-numeric part ends up here, and the summary is
            // treated as not expired.
            e.printStackTrace();
        }
        return false;
    }

    private void handleItemClick(int position) {
        // The position indexes the adapter's rows, so it must point to a video row. Its
        // videoListId is the flat index that bindViews assigned.
        Integer videoListId = ((LessonDirVideoModel)lessonsParticularsAdapter.getList().get(position)).getVideoListId();
        Intent toDetaiIntent = new Intent(mContext, PlatformVideoDetailActivity.class);
        toDetaiIntent.putExtra("microId", microId);
        toDetaiIntent.putExtra("videoListId", videoListId);
        toDetaiIntent.putExtra("ifBuy", getIntent().getStringExtra("ifBuy"));
        toDetaiIntent.putParcelableArrayListExtra("videoList", (ArrayList<? extends Parcelable>) videoList);
        startActivityForResult(toDetaiIntent, REQUEST_CODE_VIDEO_NOTE);
    }

    private void toCoursewareActivity(int position){
        // The position is read from lessonList, the same rows given to the adapter, and must point
        // to a chapter row.
        LessonDirChapterModel chapterModel = (LessonDirChapterModel) lessonList.get(position);
        List<LessonCoursewareModel> coursewareList =  chapterModel.getMicrolectureContent().getFileList();
        // The courseware screen opens only when the chapter has at least one file; otherwise the
        // click is ignored.
        if (coursewareList != null && coursewareList.size() > 0) {
            Intent toCoursewareIntent = new Intent(mContext, lessonCoursewareActivity.class);
            toCoursewareIntent.putParcelableArrayListExtra("fileList", (ArrayList<? extends Parcelable>) coursewareList);
            startActivity(toCoursewareIntent);
        }
    }

    /**
     * Adds the given pixel gap below every row except the one at layout position 0, the title row,
     * which gets no gap.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.bottom = 0;
            } else {

                outRect.bottom = space;
            }
        }
    }
}
