/*
 * Shows one micro-lesson's detail page: a header row, the lesson intro and a flattened catalogue
 * of units, chapters and videos in a single RecyclerView. Loading is a chain of network callbacks
 * that starts at loadInfo, and the whole chain runs again on retry, on results from several child
 * screens and on the lesson-detail event. bindViews rebuilds lessonList (the adapter's rows) and
 * videoList (every video in catalogue order, each stamped with its index as videoListId); the
 * click handlers pass videoList to VideoDetailActivity so it can move across all videos.
 * Per-chapter statistics arrive after the catalogue and are merged into chapter rows already
 * shown. Scrolling swaps a large answer button for a title bar with a small one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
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
import com.lorbera.micro.lesson.model.OperationPrincipleModel;
import com.lorbera.micro.lesson.ui.adapter.LessonsParticularsAdapter;
import com.lorbera.micro.lesson.util.WebStart;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:
 * 课程详情
 */
public class LessonDetailsActivity extends BaseActivity {

    /**
     * Request codes for child screens. onActivityResult reloads the page for these three, while
     * REQUEST_TO_DIR, declared at the end of the class, scrolls the list instead.
     */
    private static final int REQUEST_CODE_PUBLISH_SUMMARY = 102;
    private static final int REQUEST_CODE_VIDEO_NOTE = 103;
    private static final int REQUEST_CODE_PREVIEW_TASK = 104;
    /**
     * Every video of the catalogue in order; a video's index here is its videoListId, which is how
     * VideoDetailActivity is told where to start in this list.
     */
    private List<LessonDirVideoModel> videoList = new ArrayList<>();
    //源数据
    private ArrayList<LessonDirItemType> lessonList = new ArrayList<>();
    private TextView tv_dir;
    private ImageView im_finish;
    private TextView tv_title_bar;
    private RecyclerView ry_dir_detail;
    private LessonsParticularsAdapter lessonsParticularsAdapter;
    private LessonIntroModel lessonIntro;
    private String microId;
    private RelativeLayout rl_answer;
    private RelativeLayout rl_answer_small;
    private MultiStateView multiStateView;
    /**
     * Sent as "history" when study is resumed rather than started; nothing here assigns it again,
     * so it stays 1.
     */
    private int history = 1;
    /**
     * Taken from the operation principle. It reaches the adapter only when the adapter is first
     * created in bindViews.
     */
    private int type;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The id must arrive as a String under "micro_id", or the cast throws; the screens started
        // from here receive it under "microId".
        microId = (String) extras.get("micro_id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lesson_details;
    }

    @Override
    protected void initViewsAndEvents() {
        tv_dir = $(R.id.tv_dir);
        im_finish = $(R.id.im_finish);
        tv_title_bar = $(R.id.tv_title_bar);
        rl_answer = $(R.id.rl_answer);
        rl_answer_small = $(R.id.rl_answer_small);
        multiStateView = $(R.id.multiStateView);
        // Bringing both answer buttons to the front keeps them drawn over the list.
        rl_answer.bringToFront();
        rl_answer_small.bringToFront();
        // Both answer buttons open the question screen for the whole lesson, with chapterId "0"
        // and is_all 0. A chapter's question item sends its own id with is_all 1 instead. The
        // buttons read lessonIntro, which is set only after micro info has loaded.
        rl_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessonDetailsActivity.this,LessonQuestionActivity.class);
                intent.putExtra("microId",microId);
                intent.putExtra("isBuy",lessonIntro.getIfBuy());
                intent.putExtra("chapterId","0");
                intent.putExtra("is_all",0);
                startActivity(intent);
            }
        });
        rl_answer_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessonDetailsActivity.this,LessonQuestionActivity.class);
                intent.putExtra("microId",microId);
                intent.putExtra("isBuy",lessonIntro.getIfBuy());
                intent.putExtra("chapterId","0");
                intent.putExtra("is_all",0);
                startActivity(intent);
            }
        });
        // The catalogue screen reports a row position back under REQUEST_TO_DIR, and
        // onActivityResult scrolls to that row.
        tv_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去目录界面
                Intent intent = new Intent(LessonDetailsActivity.this, LessonDirActivity.class);
                intent.putExtra("microId", microId);
                startActivityForResult(intent, REQUEST_TO_DIR);
            }
        });
        im_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonDetailsActivity.this.finish();
            }
        });
        ry_dir_detail = $(R.id.ry_dir_detail);
        ry_dir_detail.setLayoutManager(new LinearLayoutManager(mContext));
        // Header chrome follows the first visible row, where row 0 is the FirstMoudel header added
        // by bindViews.
        ry_dir_detail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) ry_dir_detail.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                // When scrolling up, the large button returns only once row 0 is first visible
                // again. For example, dy -12 with position 3 changes nothing, and dy -12 with
                // position 0 restores it.
                if (dy < 0) {//上滑
                    if (position == 0) {
                        tv_title_bar.setVisibility(View.GONE);
                        rl_answer.setVisibility(View.VISIBLE);
                        rl_answer_small.setVisibility(View.GONE);
                    }
                } else {//下滑
                    // Zero or positive dy lands here. Once the header is scrolled off and row 1 or a
                    // later row is first, the title bar and the small button are shown.
                    if (position >= 1) {//判断当前位置是否适合
                        tv_title_bar.setVisibility(View.VISIBLE);
                        rl_answer.setVisibility(View.GONE);
                        rl_answer_small.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Starts the load chain.
        loadInfo();
    }

    private void loadInfo() {
        // Loading is a chain: operation principle, then micro info, then representative, then
        // catalogue, then statistics. Each step starts from the previous one's onSuccess, except
        // that the catalogue also loads when the representative request fails. If this first call
        // fails, the error page is shown.
        ApiLesson.getOperationPrinciple(mContext, new ApiBase.ResponseMoldel<OperationPrincipleModel>() {
            @Override
            public void onSuccess(OperationPrincipleModel data) {
                // type is stored before initData so the adapter that bindViews creates later
                // receives it.
                type = data.getType();
                initData();

            }

            @Override
            public void onFailure(int code, String msg) {
                showErrorPage();
            }
        });
    }

    private void initData() {
        // The dialog covers only the micro-info request; the catalogue request shows the
        // MultiStateView loading state.
        mDialog.showLoadingDialog();
        ApiLesson.getMicroInfo(mContext, microId, new ApiBase.ResponseMoldel<LessonIntroModel>() {
            @Override
            public void onSuccess(LessonIntroModel data) {
                mDialog.closeDialog();
                // A null intro shows the empty state and ends the chain, so no catalogue is
                // requested.
                if (data == null) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    lessonIntro = data;
                    tv_title_bar.setText(lessonIntro.getName());
                    // Runs only after lessonIntro is set, because the representative is written
                    // into it and bindViews reads its name.
                    getSubjectRepresentative();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only a message is shown and the chain stops, leaving the state view
                // as it was.
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * 课代表
     */
    private void getSubjectRepresentative() {
        ApiLesson.getSubjectRepresentative(mContext, microId, new ApiBase.ResponseMoldel<MicroStudentVO>() {
            @Override
            public void onSuccess(MicroStudentVO data) {
                // A studentId that is null or "0" counts as no representative, and in that case
                // the intro keeps its current value.
                loadData();
                if (data != null && data.getStudentId() != null && !data.getStudentId().equals("0")) {
                    lessonIntro.setMicroStudentVO(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the catalogue is still loaded, keeping the intro's current representative.
                Log.d(TAG_LOG, msg + "," + code);
                loadData();
            }
        });
    }

    private void loadData() {
        // Shows the loading state before the request; success switches to content and failure
        // switches to the error page.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiLesson.getCatalogue(mContext, microId, new ApiBase.ResponseMoldel<List<LessonDirUnitModel>>() {
            @Override
            public void onSuccess(List<LessonDirUnitModel> data) {
                // bindViews must run before getCatalogueStatistics, because the statistics are
                // merged into the chapter rows that bindViews creates in lessonList.
                bindViews(data);
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                getCatalogueStatistics();//每位家长课程目录、作业统计
            }

            @Override
            public void onFailure(int code, String msg) {
                showErrorPage();
            }
        });
    }

    /**
     * 每位家长课程目录、作业统计
     */
    private void getCatalogueStatistics() {
        ApiLesson.getCatalogueStatistics(mContext, microId, new ApiBase.ResponseMoldel<List<LessonDirUnitModel>>() {
            @Override
            public void onSuccess(List<LessonDirUnitModel> data) {
                // Flattens the chapter lists of every statistics unit into one raw list; its
                // elements are cast to LessonDirChapterModel when matched below.
                List list = new ArrayList<LessonDirUnitModel>();
                for (int i = 0; i < data.size(); i++) {
                    list.addAll(data.get(i).getList());
                }
                // For each chapter row in lessonList, copies the statistics list from every
                // statistics chapter with an equal id. If several share the id, the last one wins.
                // For example, the row with id "7" takes the list from the entry whose id is "7",
                // and rows with no match keep theirs.
                for (int i = 0; i < lessonList.size(); i++) {
                    if (lessonList.get(i) instanceof LessonDirChapterModel) {
                        for (int a = 0; a < list.size(); a++) {
                            if (((LessonDirChapterModel) lessonList.get(i)).getId().equals(((LessonDirChapterModel) list.get(a)).getId())) {
                                ((LessonDirChapterModel) lessonList.get(i)).setMicroInfoStatisticsVOList(((LessonDirChapterModel) list.get(a)).getMicroInfoStatisticsVOList());
                            }
                        }
                    }
                }
                // The whole list is refreshed because any chapter row may have changed.
                lessonsParticularsAdapter.notifyDataSetChanged();
            }

            // A failure is ignored, so chapter rows keep the statistics that came with the
            // catalogue, if any.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Shows the error state with a retry that restarts the full chain from loadInfo, not just the
     * step that failed.
     */
    private void showErrorPage() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        // The retry listener is set each time the error page is shown, replacing the previous one.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInfo();
            }
        });
    }

    @Override
    public void finish() {
        // Event code 200 is posted every time finish() runs, after the activity is marked
        // finishing.
        super.finish();
        EventBus.getDefault().post(new EventCenter<>(200));
    }

    /**
     * Row order is: FirstMoudel header (row 0), the intro (row 1), then each unit row followed by
     * its chapter rows, with each chapter row followed by its video rows. An empty catalogue gives
     * one EmptyMoudel row instead. For example, one unit with chapters of 2 and 1 videos gives 8
     * rows, and the videos get videoListIds 0, 1 and 2.
     */
    private void bindViews(List<LessonDirUnitModel> data) {

        // On a reload both lists are replaced with new ones, so rows and videos from the previous
        // load do not pile up.
        if (lessonList.size() > 0) {
            lessonList = null;
            videoList = null;
            lessonList = new ArrayList<>();
            videoList = new ArrayList<>();
        }
        FirstMoudel model0 = new FirstMoudel();
        model0.setTitleName(lessonIntro.getName());
        lessonList.add(model0);
        lessonList.add(lessonIntro);
        //add到adapter的data(lists)
        if (data.size() == 0) {
            EmptyMoudel model3 = new EmptyMoudel();
            lessonList.add(model3);
        } else {
            for (int j = 0; j < data.size(); j++) {
                LessonDirUnitModel model = data.get(j);
                lessonList.add(model);
                //每条目录
                for (int k = 0; k < model.getList().size(); k++) {
                    LessonDirChapterModel chapterModel = (LessonDirChapterModel) model.getList().get(k);
                    lessonList.add(chapterModel);
                    // parseVideoList runs before getVideoList is read, which fills the chapter's
                    // video list.
                    chapterModel.parseVideoList();
                    // This local videoList shadows the field; the later loop adds to the field
                    // through this.videoList.
                    List<LessonDirVideoModel> videoList = chapterModel.getVideoList();
                    for (int p = 0; p < chapterModel.getVideoList().size(); p++) {
                        lessonList.add(videoList.get(p));
                        LessonDirVideoModel videoModel = videoList.get(p);
                        // order is 1-based and restarts in each chapter, while videoListId below
                        // counts across all chapters.
                        videoModel.setOrder(String.valueOf(p + 1));
                    }
                    for (int v = 0; v < chapterModel.getVideoList().size(); v++) {
                        this.videoList.add((LessonDirVideoModel) chapterModel.getVideoList().get(v));
                    }
                }
            }
            // Each video's videoListId equals its position in videoList, the list passed together
            // with that id to VideoDetailActivity.
            for (int x = 0; x < videoList.size(); x++) {
                videoList.get(x).setVideoListId(x);
            }
        }
        Log.d(TAG_LOG, "bindViews: " + lessonList.size());
        // The adapter is built, wired and attached only once. Later loads only call replaceData,
        // so its video count and type stay those of the first load.
        if (lessonsParticularsAdapter == null) {
            lessonsParticularsAdapter = new LessonsParticularsAdapter(mContext, videoList.size(), microId, type);
            lessonsParticularsAdapter.setOnItemClickListener(new LessonsParticularsAdapter.onItemClickListener() {
                @Override
                public void videoItemClick(int position) {
                    handleItemClick(position);
                }

                @Override
                public void onCoursewareClick(int position) {
                    toCoursewareActivity(position);
                }

                @Override
                public void onStartStudy(boolean isFirst) {
                    // A first start opens at videoListId 0; otherwise no start index is sent, only
                    // history.
                    if (isFirst) {
                        Intent intent2 = new Intent(mContext, VideoDetailActivity.class);
                        //把videoId传过去
                        intent2.putExtra("microId", microId);
                        intent2.putExtra("videoListId", 0);
                        // The cast holds because the field is always assigned an ArrayList.
                        intent2.putParcelableArrayListExtra("videoList", (ArrayList<? extends Parcelable>) videoList);
                        startActivityForResult(intent2, REQUEST_CODE_VIDEO_NOTE);
                    } else {
                        Intent intent2 = new Intent(mContext, VideoDetailActivity.class);
                        intent2.putExtra("microId", microId);
                        intent2.putExtra("history", history);
                        intent2.putParcelableArrayListExtra("videoList", (ArrayList<? extends Parcelable>) videoList);
                        startActivityForResult(intent2, REQUEST_CODE_VIDEO_NOTE);
                    }
                }

                @Override
                public void onToResport(MicroStudentVO microStudentVO, View view, TextView summaryContentTxt) {
                    // Once today's push time has passed, the publish button is hidden and, if no
                    // summary exists, a note is shown. Before that time, the editor opens with the
                    // current summary and tip, and its OK result reloads the page.
                    if (isZongjieExpired(microStudentVO.getPushTime())) {
                        //当前不允许发布总结了
                        view.setVisibility(View.GONE);
                        if (microStudentVO.getSummaryContent() == null || microStudentVO.getSummaryContent().length() == 0) {
                            summaryContentTxt.setText("已过发布时间，今日未总结");
                        }
                    } else {
                        Intent intent = new Intent(mContext, SubjectRepresentativeAddActivity.class);
                        intent.putExtra("micro_id", microId);
                        intent.putExtra("summary_content", microStudentVO.getSummaryContent());
                        intent.putExtra("tip", microStudentVO.getTip());
                        startActivityForResult(intent, REQUEST_CODE_PUBLISH_SUMMARY);
                    }
                }

                @Override
                public void onResport() {
                    FrameworkLibManager.getLibListener().startNativeWeb(mContext, "micro-statistics", null);
                }

                // 0 无法跳转 1 课前导学 2 视频直播；3 作业；4 编辑优秀作业；5 发表问题
                @Override
                public void onChapterItemClick(MicroInfoStatisticsModel statisticsModel, LessonDirChapterModel data) {
                    // Dispatches on the item type listed above. For type 1, ifPublish 1 opens the
                    // task, 0 shows that it is not published, and any other value shows that it is
                    // done.
                    switch (statisticsModel.getType()) {
                        case 1:
                            if (statisticsModel.getIfPublish() == 1) {
                                Intent taskIntent = new Intent(mContext, TaskDetailsActivity.class);
                                taskIntent.putExtra("taskId", statisticsModel.getCommonId() + "");
                                startActivityForResult(taskIntent, REQUEST_CODE_PREVIEW_TASK);
                            } else if (statisticsModel.getIfPublish() == 0) {
                                mToast.showMessage("课前导学还未发布");
                            } else {
                                mToast.showMessage("课前导学已完成");
                            }
                            break;
                        case 2:
                            // Opens the video screen at the chapter's first video by its global
                            // videoListId. For example, a chapter whose first video is third
                            // overall opens at 2.
                            if (ArrayUtil.isEmpty(data.getVideoList())) {
                                mToast.showMessage("该目录下没有视频");
                                return;
                            }
                            Intent intent2 = new Intent(mContext, VideoDetailActivity.class);
                            intent2.putExtra("microId", microId);
                            intent2.putExtra("videoListId", ((LessonDirVideoModel) data.getVideoList().get(0)).getVideoListId());
                            intent2.putExtra("nowUpdate", TextUtils.isEmpty(lessonIntro.getChapterNew()) ? "暂无更新" : lessonIntro.getChapterNew());
                            intent2.putExtra("chapterId", data.getId());
                            intent2.putParcelableArrayListExtra("videoList", (ArrayList<? extends Parcelable>) videoList);
                            startActivity(intent2);
                            break;
                        case 3:
                            // For type 3, ifPublish 0 means no homework yet. A value of 1 opens
                            // the work page with string parameters. Any other value opens the
                            // record page, adding tabStatus and if_push "1" and passing
                            // arrange_type and submit_mode as they come.
                            if (statisticsModel.getIfPublish() == 0) {
                                mToast.showMessage("该课节下还没有发布作业");
                                return;
                            } else if (statisticsModel.getIfPublish() == 1) {
                                Map<String, Object> param = new HashMap<>();
                                param.put("microId", microId);
                                param.put("arrange_id", statisticsModel.getCommonId() + "");
                                param.put("chapterId", data.getId());
                                param.put("chapterName", data.getName());
                                param.put("catalogueId", data.getCatalogueId());
                                param.put("arrange_type", statisticsModel.getArrangeType() + "");
                                param.put("submit_mode", statisticsModel.getSubmitMode() + "");
                                param.put("subjectId", lessonIntro.getSubjectId());
                                WebStart.startAppWeb(mContext, "homework-dowork-parent", param);
                            } else {
                                Map<String, Object> param = new HashMap<>();
                                param.put("microId", microId);
                                param.put("arrange_id", statisticsModel.getCommonId() + "");
                                param.put("chapterId", data.getId());
                                param.put("chapterName", data.getName());
                                param.put("catalogueId", data.getCatalogueId());
                                param.put("tabStatus", statisticsModel.getTabStatus());
                                param.put("arrange_type", statisticsModel.getArrangeType());
                                param.put("submit_mode", statisticsModel.getSubmitMode());
                                param.put("subjectId", lessonIntro.getSubjectId());
                                param.put("if_push", "1");
                                WebStart.startAppWeb(mContext, "homework-record-parent", param);
                            }
                            break;
                        case 4:
                            Intent intent4 = new Intent(mContext, ExcellentHomeworkActivity.class);
                            intent4.putExtra("chapterId", data.getId());
                            startActivity(intent4);
                            break;
                        case 5:
                            Intent intent = new Intent(mContext, LessonQuestionActivity.class);
                            intent.putExtra("microId", microId);
                            intent.putExtra("isBuy", lessonIntro.getIfBuy());
                            intent.putExtra("is_all", 1);
                            intent.putExtra("chapterId",data.getId());
                            startActivity(intent);
                            break;
                            // Type 0 and any unlisted type do nothing.
                            default:

                    }
                }
            });
            ry_dir_detail.setAdapter(lessonsParticularsAdapter);
            ry_dir_detail.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 20)));
        }
        lessonsParticularsAdapter.replaceData(lessonList);
    }

    /**
     * 判断发表时间是否已过
     */
    private boolean isZongjieExpired(String pushTime) {
        // Reads pushTime as hour and minute separated by a colon and sets those on today's date.
        // It returns true once now is not before that time. For example, "18:00" gives true at
        // 18:05 and false at 17:59.
        try {
            Calendar ca = Calendar.getInstance();
            String[] timeArray = pushTime.split(":");
            Calendar nd = Calendar.getInstance();
            nd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeArray[0]));
            nd.set(Calendar.MINUTE, Integer.parseInt(timeArray[1]));
            return !ca.before(nd);//前一个时间在后一个时间之前，返回结果
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 处理item 点击
     */
    private void handleItemClick(int position) {
        // position indexes the adapter's list, which replaceData set to lessonList, and the row
        // there must be a video model.
        Integer id = ((LessonDirVideoModel) lessonsParticularsAdapter.getList().get(position)).getVideoListId();
        Intent intent2 = new Intent(mContext, VideoDetailActivity.class);
        intent2.putExtra("microId", microId);
        intent2.putExtra("videoListId", id);
        intent2.putParcelableArrayListExtra("videoList", (ArrayList<? extends Parcelable>) videoList);
        startActivityForResult(intent2, REQUEST_CODE_VIDEO_NOTE);
    }

    /**
     * 获取讲义课件列表并点击
     */
    private void toCoursewareActivity(int position) {
        // position must be a chapter row in lessonList. Nothing opens when its file list is null
        // or empty.
        List<LessonCoursewareModel> fileList = ((LessonDirChapterModel) lessonList.get(position))
                .getMicrolectureContent().getFileList();
        if (fileList != null && fileList.size() > 0) {
            //打开讲义课件列表
            Intent intent = new Intent(mContext, lessonCoursewareActivity.class);
            intent.putParcelableArrayListExtra("fileList", (ArrayList<? extends Parcelable>) fileList);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The directory result gives a row position, defaulting to 0, and offset 0 puts that row
        // at the top.
        if (requestCode == REQUEST_TO_DIR && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            LinearLayoutManager layoutManager = (LinearLayoutManager) ry_dir_detail.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, 0);
        } else if (requestCode == REQUEST_CODE_PUBLISH_SUMMARY && resultCode == RESULT_OK) {//发布总结
            loadInfo();
        } else if (requestCode == REQUEST_CODE_PREVIEW_TASK && resultCode == RESULT_OK) {//课前导学
            loadInfo();
        } else if (requestCode == REQUEST_CODE_VIDEO_NOTE) {
            loadInfo();
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        int eventCode = eventCenter.getEventCode();
        // Other parts of the app can force a full reload by posting this event code.
        if (eventCode == MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_DETAIL) {
            loadInfo();
        }
    }

    /**
     * 分割线 item
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The header row gets no bottom gap, and every other row gets the space, 20dp as
                // set in bindViews.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = space;
                }
        }
    }

    /**
     * Request code for the catalogue screen, which is handled first in onActivityResult.
     */
    public static int REQUEST_TO_DIR = 1;

}
