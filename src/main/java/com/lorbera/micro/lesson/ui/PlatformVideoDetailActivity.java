/*
 * Shows one micro-lesson video with like and collect counters and three tabs below it: notes,
 * knowledge points and exercises. The flow starts in getBundleExtras, which picks the current
 * entry of videoList. initViewsAndEvents then loads exercises and the operation type, and after
 * that the lesson info, whose answer drives bindViews to choose full playback, a time-limited
 * trial or an order for the chapter. videoListId, chapterId, lessonIntro, type and tryToSeeSecond
 * are shared by nearly every handler, so they must be set before playback or note loading starts.
 * Purchases go through placeOrder, the payment screen and onActivityResult, ending in buySuccess.
 */
package com.lorbera.micro.lesson.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.ExercisesModel;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;
import com.lorbera.micro.lesson.model.LessonIntroModel;
import com.lorbera.micro.lesson.model.LessonNoteModel;
import com.lorbera.micro.lesson.model.LessonNoteResultModel;
import com.lorbera.micro.lesson.model.LessonPlaceOrderModel;
import com.lorbera.micro.lesson.model.OperationPrincipleModel;
import com.lorbera.micro.lesson.model.StudentLikeVideoModel;
import com.lorbera.micro.lesson.ui.adapter.LessonsNoteAdapter;
import com.lorbera.micro.lesson.ui.adapter.LessonsPointAdapter;
import com.lorbera.micro.lesson.ui.adapter.VideoDetailAdapter;
import com.lorbera.micro.lesson.ui.fragment.LessonLearningModel;
import com.lorbera.micro.lesson.ui.fragment.PlatformExercisesFragment;
import com.lorbera.micro.lesson.ui.fragment.VideoPointDialogFragment;
import com.lorbera.micro.lesson.ui.widget.CustomViewPager;
import com.lorbera.micro.lesson.ui.widget.TryToSeeVideo;
import com.lorbera.micro.lesson.util.ScreenRotateUtils;
import com.lorbera.paylib.activity.PayModeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformVideoDetailActivity extends BaseActivity {
    private ImageView iv_zan;
    private ImageView iv_collect;
    private CustomViewPager vp_exercises;
    private TextView tv_note;
    private TextView tv_point;
    private TextView tv_exercises;
    private TextView zan_number;
    private TextView look_number;
    private TextView collect_number;
    private TextView tv_next;
    private LinearLayout ll_empty;
    private TryToSeeVideo videoplayer;
    private TextView tv_try_finish;
    private TextView tv_lesson_try_to_see;
    private TextView tv_lesson_buy;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout ll_lesson_try_to_see;
    private View view_lesson_temp;
    private ImageView iv_title_back;
    private LinearLayout ll_more_teacher;
    private TextView tv_title;
    private TextView tv_update;
    private RecyclerView ry_video;
    private NestedScrollView nes_all;
    private RecyclerView ry_note;
    private VideoDetailAdapter videoDetailAdapter;


    /**
     * Lesson id sent with most API calls; read from the launch extras.
     */
    private String microId;
    /**
     * Index into videoList of the video being shown; chapterId, the title and the knowledge points
     * all follow it.
     */
    private int videoListId;
    private ArrayList<LessonDirVideoModel> videoList;
    private LessonIntroModel lessonIntro;
    private RecyclerView recyclerView_point;
    private TextView tv_add_note;
    private MultiStateView multiStateView;
    private EditText ed_title;
    private EditText ed_content;
    private android.app.AlertDialog finDialog;
    private TextView tv_mark;
    private TextView tv_empty_msg;

    public static final int BUY_TYPE_SINGLE = 1;
    public static final int BUY_TYPE_ALL = 2;

    private AlertDialog alertDialog;

    /**
     * Like and collect flags copied from the server by getVideoState; the toggle requests send the
     * opposite value and never flip these fields locally.
     */
    private boolean isZan;
    private boolean isCollect;
    /**
     * Count of answered exercises, rebuilt on each isFinish call.
     */
    private int isFinish;
    /**
     * Pager index that the next-question button moves to, set by showNextButton.
     */
    private int nextFragment;
    /**
     * Number of exercises judged correct by showMark.
     */
    private int tureNubmber;
    /**
     * Number of choices in the current exercise whose isTrue flag is 3, counted when the confirm
     * button is pressed.
     */
    private int isChooise;
    private LessonsNoteAdapter mAdapter;
    private LessonsPointAdapter pointAdapter;
    private ArrayList<Fragment> fragmentArrayList;
    private ArrayList<ExercisesModel> exercises;
    private ExercisesAdapter exercisesAdapter;
    private String contentId;
    /**
     * 0 means the video comes from videoListId in the extras; 1 means initData resolves it from
     * the lesson's learning record.
     */
    private int history;
    /**
     * Operation type from getOperationPrinciple; the value 2 unlocks notes, exercises and full
     * playback as if the lesson were bought.
     */
    private int type;
    /**
     * When true the buy button under the player is hidden; set from the lesson's VIP flag or type
     * 2.
     */
    private boolean vipMode;
    /**
     * Set once playback completes, so addLearningRecord still sends a record when playedSecond is
     * 0.
     */
    private boolean playFinish;

    /**
     * 播放视频时的高
     */
    int playerHeightPortrait = 100;

    /**
     * Page size for the note list requests.
     */
    private int PAGE_SIZE = 10;
    /**
     * Kept at "0" until a real chapter id is read from the extras or resolved in initData.
     */
    private String chapterId = "0";
    /**
     * Sentinel compared with tryToSeeSecond to mean no trial limit.
     */
    private final int NO_LIMIT = -1;
    private static final int REQUEST_CODE_BUY_ALL = 100;
    private static final int REQUEST_CODE_BUY_SINGLE = 101;
    private int tryToSeeSecond = -1; // 已购买或不可试看的视频，时长为-1
    /**
     * Last playback position in seconds reported by the player; it is sent with new notes and
     * learning records.
     */
    private long playedSecond;
    private int REQUEST_CODE_ADD_NOTE = 102;
    /**
     * Current note page, 1-based; refresh resets it and load-more increments it before calling
     * loadData.
     */
    private int page = 1;
    private int mDianPingPosition;
    private int isBig;


    /**
     * Reads the lesson id, the video list and the history flag. With history 0 the index and its
     * chapter id come from the extras. With any other value the index stays 0 and chapterId stays
     * "0" until initData resolves them from the learning record.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        microId = (String) extras.get("microId");
        videoList = extras.getParcelableArrayList("videoList");

        history = extras.getInt("history", 0);
        if (history == 0) {
            // extras.get returns an Object, so the cast unboxes an Integer; the extra must be
            // present when history is 0.
            videoListId = (int) extras.get("videoListId");
            chapterId = videoList.get(videoListId).getChapterId();
        }
        Log.d(TAG_LOG, "getBundleExtras: " + videoList.get(videoListId).getChapterId());

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_video_detail;
    }

    /**
     * initView must bind the views before initRecycle and the network callbacks touch them. The
     * exercise and operation-type requests run independently, and the lesson info is fetched only
     * after the type arrives.
     */
    @Override
    protected void initViewsAndEvents() {
        initView();
        initRecycle();
        loadExercises();
        getOperationPrinciple();
        getVideoState();
    }

    /**
     * Fetches the like, view and collect counts and flags for the current video and redraws the
     * two icons; failures leave the previous state shown.
     */
    private void getVideoState() {
        ApiLesson.getStudnetLikeVideo(mContext, videoList.get(videoListId).getId(), new ApiBase.ResponseMoldel<StudentLikeVideoModel>() {
            @Override
            public void onSuccess(final StudentLikeVideoModel studentLikeVideoModel) {
                zan_number.setText(studentLikeVideoModel.getLikeCount());
                look_number.setText(studentLikeVideoModel.getLookCount());
                collect_number.setText(studentLikeVideoModel.getCollectCount());
                isCollect = studentLikeVideoModel.getIsCollect() == 1;
                isZan = studentLikeVideoModel.getIsLike() == 1;
                iv_collect.setImageResource(isCollect ? R.drawable.video_detail_collect_select : R.drawable.video_detail_collect_default);
                iv_zan.setImageResource(isZan ? R.drawable.video_detail_zan_select : R.drawable.video_detail_zan_default);
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    /**
     * The type must be known before getMicroInfo, because the VIP and access checks in its
     * callback read it. On failure a confirm dialog calls this method again, so it keeps retrying
     * while the user confirms.
     */
    private void getOperationPrinciple() {
        ApiLesson.getOperationPrinciple(mContext, new ApiBase.ResponseMoldel<OperationPrincipleModel>() {
            @Override
            public void onSuccess(OperationPrincipleModel operationPrincipleModel) {
                type = operationPrincipleModel.getType();
                getMicroInfo();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mDialog.showConfirmDialog("提示", message, new Runnable() {
                    @Override
                    public void run() {
                        getOperationPrinciple();
                    }
                });
            }
        });
    }

    /**
     * Sends "0" to remove the collect when the video is already collected, otherwise "1". The
     * toast reads isCollect before getVideoState refreshes it, so it names the action just done.
     * The EventBus post with code 999 notifies subscribers elsewhere that the collection changed.
     */
    private void studentCollectVideo() {
        ApiLesson.studnetCollectVideo(mContext, microId, chapterId, videoList.get(videoListId).getId(), "1",
                isCollect ? "0" : "1", new ApiBase.ResponseMoldel<StudentLikeVideoModel>() {
            @Override
            public void onSuccess(final StudentLikeVideoModel studentLikeVideoModel) {
                mToast.showMessage(isCollect ? "取消收藏成功" : "收藏成功");
                getVideoState();
                EventBus.getDefault().post(new EventCenter<>(999));
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    /**
     * Same toggle pattern as collecting: the request sends the inverse of isZan, then the state is
     * re-read from the server.
     */
    private void studentLikeVideo() {
        ApiLesson.studnetLikeVideo(mContext, videoList.get(videoListId).getId(), isZan ? "0" : "1", new ApiBase.ResponseMoldel<StudentLikeVideoModel>() {
            @Override
            public void onSuccess(final StudentLikeVideoModel studentLikeVideoModel) {
                mToast.showMessage(isZan ? "取消点赞成功" : "点赞成功");
                getVideoState();
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    /**
     * Sets up three lists: the horizontal strip of the lesson's videos, the swipeable note list
     * and the knowledge-point list for the current video.
     */
    private void initRecycle() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ry_video.setLayoutManager(linearLayoutManager);
        videoDetailAdapter = new VideoDetailAdapter(mContext);
        // Adds 12dp of left spacing before every video card; see SpacesItemDecoration.
        ry_video.addItemDecoration(new PlatformVideoDetailActivity.SpacesItemDecoration(DensityUtil.dip2px(mContext, 12)));
        ry_video.setAdapter(videoDetailAdapter);
        videoDetailAdapter.setLessonDirVideoModels(videoList);
        videoDetailAdapter.notifyDataSetChanged();
        // Tapping a card re-launches this activity with the chosen index and chapter; onNewIntent
        // reads exactly these extras when it receives them on this instance.
        videoDetailAdapter.setItemClick(new VideoDetailAdapter.ItemClick() {
            @Override
            public void onItemListener(int position) {
                Log.d(TAG_LOG, "onItemListener: " + videoList.get(position).getChapterId());
                if (microId != null) {

                    Intent intent = new Intent(mContext, PlatformVideoDetailActivity.class);
                    intent.putExtra("microId", microId);
                    intent.putExtra("videoListId", position);
                    intent.putExtra("history", 0);
                    intent.putExtra("chapterId", videoList.get(position).getChapterId());
                    startActivity(intent);

                }
            }
        });


        ry_note.setLayoutManager(new LinearLayoutManager(mContext));
        // Lets note rows be swiped open to show their row actions.
        ry_note.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        mAdapter = new LessonsNoteAdapter(mContext);
        mAdapter.setOnItemClickListener(new LessonsNoteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                expandOrCloseNote(position);
            }

            @Override
            public void onItemMore(int position, View view) {
                showMoreDialog(position, view);
            }

            @Override
            public void onVideoClick(int position) {

            }
        });
        ry_note.setAdapter(mAdapter);


        recyclerView_point.setLayoutManager(new LinearLayoutManager(mContext));
        // This first adapter uses the index from the extras; initData replaces it once the index
        // is final, for example after a history lookup.
        recyclerView_point.setAdapter(new LessonsPointAdapter(R.layout.adapter_lesson_video_point, videoList.get(videoListId).getContentKnowledgeVOList()));
    }
    /**
     * 初始化试看状态
     */
    public void prepareForPlay() {
        // Rewinds and resets the player so no earlier source keeps playing under the trial
        // overlay.
        videoplayer.setSeekToInAdvance(0);
        videoplayer.reset();
        view_lesson_temp.setVisibility(View.GONE); // gone封面页
        videoplayer.startButton.setVisibility(View.GONE);
        ll_lesson_try_to_see.setVisibility(View.VISIBLE);
        int studyTime;
        // Structure 1 takes the single-lesson trial minutes; any other structure takes the series
        // minutes.
        if (lessonIntro.getStructure() == 1) {
            studyTime = lessonIntro.getMicrolectureSystemVO().getSingleMinue(); //单节课时长
        } else {
            studyTime = lessonIntro.getMicrolectureSystemVO().getRoutineMinue();//系列课时长
        }
        // Example: 3 minutes gives tryToSeeSecond 180, which the progress listener uses to stop
        // playback. When the minutes are 0 or less, tryToSeeSecond keeps its earlier value, -1
        // after a reset, and no limit applies.
        if (studyTime > 0) {
            tryToSeeSecond = studyTime * 60;
            tv_try_finish.setVisibility(View.GONE);
            tv_lesson_try_to_see.setText("试看" + studyTime + "分钟");
            tv_lesson_buy.setText(lessonIntro.getChapterPrice() + "元解锁本节");
        }
    }

    /**
     * Opens a drop-down popup under the row's more button with edit and delete actions for the
     * note at position.
     */
    private void showMoreDialog(int position, View view) {
        View popupView = View.inflate(mContext, R.layout.popup_note_more, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view, 0, 0);
        TextView change = (TextView) popupView.findViewById(R.id.tv_change);
        TextView delete = (TextView) popupView.findViewById(R.id.tv_delete);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit goes to AddNoteActivity with is_add 1 and the note's id, title and content.
                // Its OK result reloads page 1 in onActivityResult.
                Intent intent = new Intent(mContext, AddNoteActivity.class);
                intent.putExtra("is_add", 1);
                intent.putExtra("note_id", ((LessonNoteModel) mAdapter.getList().get(position)).getId());
                intent.putExtra("video_name", ((LessonNoteModel) mAdapter.getList().get(position)).getTitle());
                intent.putExtra("video_content", ((LessonNoteModel) mAdapter.getList().get(position)).getContent());
                startActivityForResult(intent, REQUEST_CODE_ADD_NOTE);
                popupWindow.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mDialog.showConfirmDialog("提示", "确定要删除吗？", new Runnable() {
                    @Override
                    public void run() {
                        deleteNote(position);
                    }
                });

            }
        });
    }

    /**
     * Deletes the note on the server, then removes only that row from the adapter instead of
     * reloading the list.
     */
    private void deleteNote(final int position) {
        mDialog.showLoadingDialog();
        LessonNoteModel lessonNoteModel = (LessonNoteModel) mAdapter.getList().get(position);
        ApiLesson.deletedMicroNote(mContext, lessonNoteModel.getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object obj) {
                mDialog.closeDialog();
                mAdapter.dataSetChangeItemRemoved(position);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    /**
     * Flips the expanded state only when showExpandTxt reports that the content needs expanding;
     * short notes ignore taps.
     */
    private void expandOrCloseNote(int pos) {
        LessonNoteModel model = (LessonNoteModel) mAdapter.getList().get(pos);
        if (!LessonsNoteAdapter.showExpandTxt(model.getContent()))
            return;
        model.setExpand(!model.isExpand());
        mAdapter.dataSetChangeItemChanged(pos);
    }

    /**
     * Loads one page of notes for the current video and chapter. Page 1 replaces the list, or
     * switches to the empty state when nothing comes back. Later pages append, unless the view is
     * already in the empty state. Every path calls finishRefresh and finishLoadMore so the refresh
     * layout's spinners stop. Example: after page 2 is shown, load-more asks for page 3 and
     * appends it.
     */
    private void loadData(final int page) {
        Log.d(TAG_LOG, "loadData: " + chapterId + "===videoListId:" + videoList.get(videoListId).getId() + "=====page:" + page);
        if (page == 1) {
            // The loading state is shown only for the first page; load-more keeps the current list
            // on screen.
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }

        ApiLesson.getMicroNoteList(mContext, videoList.get(videoListId).getId(), microId, chapterId, page, PAGE_SIZE, new ApiBase.ResponseMoldel<LessonNoteResultModel>() {
            @Override
            public void onSuccess(LessonNoteResultModel lessonAllNoteModel) {
                if (page == 1) {
                    if (lessonAllNoteModel.getDatas().size() == 0) {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        return;
                    }
                    mAdapter.setList(lessonAllNoteModel.getDatas());
                } else {
                    if (multiStateView.getViewState() == MultiStateView.VIEW_STATE_EMPTY) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        return;
                    }
                    mAdapter.addList(lessonAllNoteModel.getDatas());
                }
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                mAdapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                // The retry button on the error view restarts from page 1.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(1);
                    }
                });
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });

    }


    /**
     * Fetches the exercises for the lesson and rebuilds the pager; the finish dialog's continue
     * button calls it again to start a fresh round.
     */
    private void loadExercises() {
        ApiLesson.getAiExercises(mContext, microId, new ApiBase.ResponseMoldel<ArrayList<ExercisesModel>>() {
            @Override
            public void onSuccess(ArrayList<ExercisesModel> exercisesModels) {
                exercises = new ArrayList<>();
                exercises = exercisesModels;
                setViewpager();
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    /**
     * Builds one fragment per exercise and attaches a new adapter. Each exercise's state is reset
     * to 0, which isFinish counts as unanswered.
     */
    private void setViewpager() {
        if (fragmentArrayList != null)
            fragmentArrayList.clear();
        else
            fragmentArrayList = new ArrayList<>();

        // Each fragment gets its exercise, the total count and a 1-based order, so the third of
        // five gets order 3 and sum 5.
        for (int i = 0; i < exercises.size(); i++) {
            exercises.get(i).setState(0);
            PlatformExercisesFragment fragment = new PlatformExercisesFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("exercises", exercises.get(i));
            bundle.putInt("sum", exercises.size());
            bundle.putInt("order", i + 1);
            fragment.setArguments(bundle);
            fragmentArrayList.add(fragment);
        }

        exercisesAdapter = new ExercisesAdapter(getSupportFragmentManager());
        vp_exercises.setAdapter(exercisesAdapter);
        // This listener is added on every rebuild, so after a new round more than one listener
        // reacts to page changes.
        vp_exercises.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Scrolls the outer view so the pager starts at the bottom of the video strip when
                // a page is selected.
                nes_all.scrollTo(0, ry_video.getBottom());
                // A fragment whose isVisiableSure is 1 brings back the button in its confirm
                // state, pointing at the following page; otherwise the button is hidden.
                if (((PlatformExercisesFragment) fragmentArrayList.get(position)).isVisiableSure != 1) {
                    tv_next.setVisibility(View.GONE);
                } else {
                    showNextButton(position + 1, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to 4 pages on each side alive, so the answer state of nearby pages is kept
        // while swiping.
        vp_exercises.setOffscreenPageLimit(4);
    }

    /**
     * Moves the pager to index next, except when next equals the fragment count, which is one past
     * the last page.
     */
    public void onNextFragment(int next) {
        if (next == fragmentArrayList.size()) {
            return;
        } else {
            vp_exercises.setCurrentItem(next);
        }
    }

    /**
     * Acts only while the exercises tab is selected. isSure 0 shows the confirm label and marks
     * the current fragment so the button returns on reselection. Any other value shows the
     * next-question label. next is stored for the button's click handler.
     */
    public void showNextButton(int next,int isSure) {
        if (tv_exercises.isSelected()) {
            if(isSure==0){
                tv_next.setText("确认答案");
                int currentItem = vp_exercises.getCurrentItem();
                ((PlatformExercisesFragment) fragmentArrayList.get(currentItem)).isVisiableSure = 1;
            }else
                tv_next.setText("下一题");
            nextFragment = next;
            tv_next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置其他可视布局
     */
    private void initData() {
        videoplayer.posterImageView.setImageResource(R.drawable.lesson_default_cover);
        tv_update.setText(TextUtils.isEmpty(lessonIntro.getChapterNew()) ? "暂无更新" : "最近更新：" + lessonIntro.getChapterNew());
        if (history == 0) {
            tv_title.setText(videoList.get(videoListId).getName());
        } else if (history == 1) {
            // The record's content id is matched against each video id. On a match the title,
            // chapter and index follow that video, and the last match wins. With no match the
            // defaults from getBundleExtras stay.
            contentId = lessonIntro.getMicrolectureLearningRecordVO().getContentId();
            for (int i = 0; i < videoList.size(); i++) {
                if (contentId.equals(videoList.get(i).getId())) {
                    tv_title.setText(videoList.get(i).getName());
                    chapterId = videoList.get(i).getChapterId();
                    videoListId = i;
                }
            }
            // Re-reads the like and collect state because the index may have moved off the one
            // used at start.
            getVideoState();
        }
        recyclerView_point.setAdapter(new LessonsPointAdapter(R.layout.adapter_lesson_video_point, videoList.get(videoListId).getContentKnowledgeVOList()));

        loadData(1);
        page = 1;
    }

    /**
     * 获取课程信息
     */
    private void getMicroInfo() {
        mDialog.showLoadingDialog();
        ApiLesson.getMicroInfo(mContext, microId, new ApiBase.ResponseMoldel<LessonIntroModel>() {
            @Override
            public void onSuccess(LessonIntroModel model) {
                mDialog.closeDialog();
                lessonIntro = model;
                // An ifBuy extra overrides the server's purchase flag: an empty or missing value
                // gives 0 and "1" gives 1. A non-numeric value makes Integer.valueOf throw.
                int ifBuy = TextUtils.isEmpty(getIntent().getStringExtra("ifBuy")) ? 0 : Integer.valueOf(getIntent().getStringExtra("ifBuy"));
                lessonIntro.setIfBuy(ifBuy);
                //整个vip模式使用的判断标准
                Integer ifVip = lessonIntro.getIfMicroVip();
                if (ifVip == null || ifVip == 0) {
                    vipMode = false;
                } else {
                    vipMode = true;
                }

                // Operation type 2 always turns VIP mode on, whatever the lesson reports.
                if (type == 2) {
                    vipMode = true;
                }
                bindViews();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    /**
     * Counts exercises whose state is not 0; when the count equals the total, for example 5 of 5,
     * the result dialog opens.
     */
    public void isFinish() {
        isFinish = 0;
        for (int i = 0; i < exercises.size(); i++) {
            if (exercises.get(i).getState() != 0) {
                isFinish = isFinish + 1;
            }
        }
        if (isFinish == exercises.size()) {
            showFinDialog();
        }
    }

    /**
     * The score dialog cannot be closed by tapping outside. Every button hides the next-question
     * button; continue also reloads the exercises for another round.
     */
    private void showFinDialog() {
        View view = View.inflate(mContext, R.layout.dialog_fin_exercises, null);
        finDialog = new android.app.AlertDialog.Builder(mContext)
                .setView(view)
                .create();
        finDialog.show();
        finDialog.setCanceledOnTouchOutside(false);
        finDialog.getWindow().setBackgroundDrawable(null);
        // tv_mark has to be assigned before showMark writes the score into it.
        tv_mark = view.findViewById(R.id.tv_mark);
        TextView tv_history = view.findViewById(R.id.tv_history);
        TextView tv_continue = view.findViewById(R.id.tv_continue);
        ImageView iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        showMark();

        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_next.setVisibility(View.GONE);
                finDialog.dismiss();
            }
        });

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_next.setVisibility(View.GONE);
                loadExercises();
                finDialog.dismiss();
            }
        });
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_next.setVisibility(View.GONE);
                finDialog.dismiss();

            }
        });
    }

    /**
     * Scores all exercises. Type 1 adds one for every choice whose isTrue is 1. Any other type is
     * correct when the comma-split answer equals, in order, the type values of the choices whose
     * isTrue is non-zero. Example: answer "A,C" and flagged choices A then C give equal arrays and
     * one more point.
     */
    private void showMark() {
        tureNubmber = 0;
        for (int i = 0; i < exercises.size(); i++) {
            if (exercises.get(i).getType() == 1) {
                for (int j = 0; j < exercises.get(i).getAiExercisesChoiceVOList().size(); j++) {
                    if (exercises.get(i).getAiExercisesChoiceVOList().get(j).getIsTrue() == 1) {
                        tureNubmber = tureNubmber + 1;
                    }
                }
            } else {
                ArrayList<String> strings = new ArrayList<String>();
                String stes = exercises.get(i).getAnswer();
                String[] s = stes.split(",");
                for (int j = 0; j < exercises.get(i).getAiExercisesChoiceVOList().size(); j++) {
                    if (exercises.get(i).getAiExercisesChoiceVOList().get(j).getIsTrue() != 0) {
                        strings.add(exercises.get(i).getAiExercisesChoiceVOList().get(j).getType());
                    }
                }
                if (Arrays.equals(s, strings.toArray())) {
                    tureNubmber = tureNubmber + 1;
                }
            }

        }

        // The last term here is integer division, so it logs 0 unless every exercise is correct.
        Log.d(TAG_LOG, "showMark: " + tureNubmber + exercises.size() + tureNubmber / exercises.size());
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        // The result is a percentage with at most two decimals: 3 of 4 gives 75 and 1 of 3 gives
        // 33.33.
        String result = numberFormat.format((float) tureNubmber / (float) exercises.size() * 100);

        tv_mark.setText("您本次成绩为" + result + "％，需要再次练习吗？");

    }

    /**
     * Applies the lesson info to the screen and chooses how the video starts. A resumed record
     * seeks to the saved time. A bought lesson, or type 2, plays in full. Positive trial minutes
     * set up a trial. Otherwise an order for the current chapter starts at once.
     */
    private void bindViews() {
        if (vipMode)
            tv_lesson_buy.setVisibility(View.GONE);
        else
            tv_lesson_buy.setVisibility(View.VISIBLE);

        view_lesson_temp.setVisibility(View.VISIBLE);
        // Notes and exercises are offered only when the purchase flag is 1 or the operation type
        // is 2.
        if ((lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() == 1) || type == 2) {
            tv_add_note.setVisibility(View.VISIBLE);
            tv_exercises.setVisibility(View.VISIBLE);
        } else {
            tv_add_note.setVisibility(View.GONE);
            tv_exercises.setVisibility(View.GONE);
        }
        videoplayer.posterImageView.setImageResource(R.drawable.lesson_default_cover);

        if (history == 1) {
            // These early returns for a missing lesson or record also skip initData, so the title
            // and notes stay unloaded.
            if (lessonIntro == null)
                return;
            LessonLearningModel learningModel = lessonIntro.getMicrolectureLearningRecordVO(); // 观看记录
            if (learningModel == null)
                return;

            videoplayer.reset();
            // The record's time is multiplied by 1000 to give the player a millisecond seek
            // position, so 90 becomes 90000.
            videoplayer.setSeekToInAdvance(learningModel.getTime() * 1000L);
            getVideoUrlAndSetUpVideo(learningModel.getVideoUrl());
            view_lesson_temp.setVisibility(View.GONE);
        } else {
            if ((lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() == 1) || type == 2) {
                playVideo();
            } else {
                // Only the single-lesson minutes decide between a trial and an order here, while
                // prepareForPlay picks its minutes by structure.
                Integer studyTime = lessonIntro.getMicrolectureSystemVO().getSingleMinue();
                if (studyTime != null && studyTime > 0) {
                    prepareForPlay();
                }else {
                    placeOrder(1);
                }
            }
        }
        initData();
    }

    /**
     * Marks the lesson bought after payment, or at once for a free order. A package purchase also
     * sets the package flag. It then removes the trial overlay and plays in full.
     */
    private void buySuccess(int requestCode) {
        mToast.showMessage("购买成功");
        lessonIntro.setIfBuy(1);
        if (requestCode == REQUEST_CODE_BUY_ALL) {
            lessonIntro.setIfPackage(1);
        }
        view_lesson_temp.setVisibility(View.VISIBLE);
        ll_lesson_try_to_see.setVisibility(View.GONE);
        videoplayer.startButton.setVisibility(View.GONE);
        // The add-note button is shown only when the notes tab is the active one, matching
        // clickNote.
        if (tv_note.isSelected())
            tv_add_note.setVisibility(View.VISIBLE);
        else
            tv_add_note.setVisibility(View.GONE);

        tv_exercises.setVisibility(View.VISIBLE);
        playVideo();
    }

    /**
     * Binds every view, sizes the player and selects the notes tab by default before attaching the
     * listeners.
     */
    private void initView() {
        tv_note = (TextView) $(R.id.tv_note);
        tv_point = (TextView) $(R.id.tv_point);
        tv_exercises = (TextView) $(R.id.tv_exercises);
        vp_exercises = (CustomViewPager) $(R.id.vp_exercises);
        collect_number = (TextView) $(R.id.collect_number);
        recyclerView_point = (RecyclerView) $(R.id.recyclerView_point);
        zan_number = (TextView) $(R.id.zan_number);
        iv_zan = (ImageView) $(R.id.iv_zan);
        iv_collect = (ImageView) $(R.id.iv_collect);
        look_number = (TextView) $(R.id.look_number);
        ll_more_teacher = (LinearLayout) $(R.id.ll_more_teacher);
        tv_note.setSelected(true);
        tv_note.setTypeface(Typeface.DEFAULT_BOLD);

        tv_next = (TextView) $(R.id.tv_next);
        ll_empty = (LinearLayout) $(R.id.ll_empty);

        videoplayer = (TryToSeeVideo) $(R.id.videoplayer);
        tv_add_note = (TextView) $(R.id.tv_add_note);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        ll_lesson_try_to_see = (LinearLayout) $(R.id.ll_lesson_try_to_see);
        tv_try_finish = (TextView) $(R.id.tv_try_finish);
        tv_lesson_try_to_see = (TextView) $(R.id.tv_lesson_try_to_see);
        tv_lesson_buy = (TextView) $(R.id.tv_lesson_buy);
        view_lesson_temp = (View) $(R.id.view_lesson_temp);
        iv_title_back = (ImageView) $(R.id.iv_title_back);
        tv_title = (TextView) $(R.id.tv_title);
        tv_update = (TextView) $(R.id.tv_update);
        ry_video = (RecyclerView) $(R.id.ry_video);
        nes_all = (NestedScrollView) $(R.id.nes_all);
        ry_note = (RecyclerView) $(R.id.ry_note);
        // The answer area in this layout is always hidden on this screen.
        $(R.id.rl_answer).setVisibility(View.GONE);

        // Integer arithmetic: a 1080 px wide screen gives 1080 * 720 / 1280 = 607 px for the
        // portrait player.
        playerHeightPortrait = DensityUtil.getDisplayWidth(mContext) * 720 / 1280;
        //按1280x720的比例设置竖屏播放器的高度
        RelativeLayout rl_surfaceview_container = (RelativeLayout) findViewById(R.id.rl_surfaceview_container);
        ViewGroup.LayoutParams layoutParams = rl_surfaceview_container.getLayoutParams();
        layoutParams.height = playerHeightPortrait;
        rl_surfaceview_container.setLayoutParams(layoutParams);

        videoplayer.setSpeedControlEnable(this, true);
        videoplayer.addNoteView(true);
        videoplayer.startButton.setVisibility(View.GONE);

        initListener();
    }

    /**
     * Attaches every click, player, refresh and orientation listener; called once from initView.
     */
    private void initListener() {

        ll_more_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getMoreTeacherActivity()));
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label decides the action: the next-question label moves to the
                // stored page, and any other label confirms the answer.
                if (tv_next.getText().toString().equals("下一题")) {
                    tv_next.setVisibility(View.GONE);
                    vp_exercises.setCurrentItem(nextFragment);
                    nes_all.scrollTo(0, ry_video.getBottom());

                } else {
                    // The confirm path requires at least one choice with isTrue 3 in the current
                    // exercise. On the last exercise the button is hidden; otherwise its label
                    // turns to next question before the fragment confirms the answer.
                    isChooise = 0;
                    int currentItem = vp_exercises.getCurrentItem();
                    for (int i = 0; i < exercises.get(currentItem).getAiExercisesChoiceVOList().size(); i++) {
                        if (exercises.get(currentItem).getAiExercisesChoiceVOList().get(i).getIsTrue() == 3) {
                            isChooise = isChooise + 1;
                        }
                    }
                    if (isChooise > 0) {
                        if (currentItem == exercises.size() - 1) {
                            tv_next.setVisibility(View.GONE);
                        } else {
                            tv_next.setText("下一题");
                        }
                        ((PlatformExercisesFragment) fragmentArrayList.get(currentItem)).sureAnswer();
                    } else {
                        mToast.showMessage("请选择答案后提交！");
                    }
                }
            }
        });

        // The three tab handlers select their own tab, clear the other two, bold only the active
        // label and then switch the content area.
        tv_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_note.setSelected(true);
                tv_exercises.setSelected(false);
                tv_point.setSelected(false);
                if (tv_note.isSelected()) {
                    tv_note.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_exercises.setTypeface(Typeface.DEFAULT);
                    tv_point.setTypeface(Typeface.DEFAULT);
                    clickNote();
                }
            }
        });
        tv_exercises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_exercises.setSelected(true);
                tv_note.setSelected(false);
                tv_point.setSelected(false);
                if (tv_exercises.isSelected()) {
                    tv_exercises.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_note.setTypeface(Typeface.DEFAULT);
                    tv_point.setTypeface(Typeface.DEFAULT);
                    clickExercises();
                }
            }
        });
        tv_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_point.setSelected(true);
                tv_note.setSelected(false);
                tv_exercises.setSelected(false);
                if (tv_point.isSelected()) {
                    tv_point.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_note.setTypeface(Typeface.DEFAULT);
                    tv_exercises.setTypeface(Typeface.DEFAULT);
                    clickPoint();
                }
            }
        });


        // Pull-to-refresh starts from page 1 again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadData(page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page = page + 1;
                loadData(page);
            }
        });


        // Adding a note from the tab needs lesson info and either the purchase flag 1 or type 2.
        // The new note gets the current title, video, chapter and playback second.
        tv_add_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessonIntro == null) {
                    return;
                }

                if ((lessonIntro.getIfBuy() == null || lessonIntro.getIfBuy() != 1) && type != 2) {
                    //无权限
                    mToast.showMessage("购买课程才能添加笔记哦！");
                    return;
                }
                Intent intent = new Intent(mContext, AddNoteActivity.class);
                intent.putExtra("is_add", 0);
                intent.putExtra("micro_id", microId);
                intent.putExtra("video_name", tv_title.getText().toString());
                intent.putExtra("video_id", videoList.get(videoListId).getId());
                intent.putExtra("chaper_id", chapterId);
                intent.putExtra("played_second", playedSecond);

                startActivityForResult(intent, REQUEST_CODE_ADD_NOTE);
            }
        });
        // Raises the button above sibling views so the lists do not cover it.
        tv_add_note.bringToFront();

        tv_lesson_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder(1); //当前课节
            }
        });

        // Starts the trial from the current entry's video path; the progress listener then cuts
        // playback at tryToSeeSecond.
        tv_lesson_try_to_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoList.get(videoListId) != null && !TextUtils.isEmpty(videoList.get(videoListId).getVideoUrl())) {
                    ll_lesson_try_to_see.setVisibility(View.GONE);
                    getVideoUrlAndSetUpVideo(videoList.get(videoListId).getVideoUrl());
                } else {
                    mToast.showMessage("地址为空");
                }


            }
        });

        // On completion a bought lesson, or type 2, asks for a grade when the video has not been
        // graded. If the first knowledge point has type 0, the point dialog is also shown.
        videoplayer.setOnCompleteListener(new TryToSeeVideo.OnCompleteListener() {
            @Override
            public void onComplete() {
                TLog.i(TAG_LOG, "onComplete");
                playFinish = true;

                if (chapterId == null)
                    return;
                /**
                 * 已购买弹评分页
                 */
                if (lessonIntro.getIfBuy() != null && (lessonIntro.getIfBuy() != 0 || type == 2)) {
                    if (lessonIntro == null || videoList.get(videoListId).getIfGrade() == 0) {
                        showPingFenDialog();
                        if (!ArrayUtil.isEmpty(videoList.get(videoListId).getContentKnowledgeVOList()) && videoList.get(videoListId).getContentKnowledgeVOList().get(0).getType() == 0) {
                            (new VideoPointDialogFragment()).setData(videoList.get(videoListId).getContentKnowledgeVOList()).show(getSupportFragmentManager(), "video");
                        }
                    }
                }
            }
        });

        // Adding a note from the player stops the rotation sensor and pauses playback; the note
        // dialog's dismiss listener restarts both.
        videoplayer.setOnAddNoteListener(new TryToSeeVideo.OnAddNoteListener() {
            @Override
            public void onAddNote() {
                if ((lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() == 1) || type == 2) {
                    showAddNoteDia();
                    ScreenRotateUtils.getInstance(mContext).stop();
                    JzvdStd.goOnPlayOnPause();
                } else {
                    mToast.showMessage("购买课程才能添加笔记哦！");
                }
            }
        });

        // 用户手动切换全屏后，暂停重力感应3秒
        videoplayer.setOnScreenChangedListener(new Jzvd.OnScreenChangedListener() {
            @Override
            public void screenChangedByUser() {
                ScreenRotateUtils.getInstance(mContext).setOpenSensor(false);
                // Removing the pending task first makes repeated toggles restart the 3-second
                // pause rather than stack.
                mHandler.removeCallbacks(sensorRunnable);
                mHandler.postDelayed(sensorRunnable, 3000);
            }
        });

        // Stores every reported position and enforces the trial limit. Example: with
        // tryToSeeSecond 180, the report of second 180 resets the player, leaves fullscreen and
        // shows the overlay with the label for trying again.
        videoplayer.setOnProgressChangeListener(new TryToSeeVideo.OnProgressChangeListener() {
            @Override
            public void onProgress(long playedSecond) {
                PlatformVideoDetailActivity.this.playedSecond = playedSecond;
                TLog.i(TAG_LOG, "playedSecond : " + playedSecond);
                if (tryToSeeSecond == NO_LIMIT) { //当前选择的视频已购买，不需要做试看时长限制
                    return;
                }
                if (playedSecond >= tryToSeeSecond) {
                    //视频试看时长已经结束
                    videoplayer.reset(); //调用reset防止自动播放下一个
                    if (videoplayer.screen == Jzvd.SCREEN_FULLSCREEN)
                        Jzvd.backPress(); // 直接关闭重新开始
                    videoplayer.startButton.setVisibility(View.GONE);
                    tv_try_finish.setVisibility(View.VISIBLE);
                    ll_lesson_try_to_see.setVisibility(View.VISIBLE);
                    tv_lesson_try_to_see.setText("再次试看");
                }
            }
        });

        // The listener is set on the singleton built from the application context, so finish
        // clears it again.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(new ScreenRotateUtils.OrientationChangeListener() {
            @Override
            public void orientationChange(int orientation) {
                TLog.i(TAG_LOG, "orientationChange(): " + orientation + " --- mJzvdStd.screen: " + videoplayer.screen);

                /*
                 * 正在播放且不是小窗时，按重力感应的方向切换横屏全屏或竖屏
                 */
                if(Jzvd.CURRENT_JZVD == null) return;
                // Rotation is followed only while playing and not in the tiny window. 45 to 315
                // degrees enters fullscreen from normal, unless the grade dialog is open. Below 45
                // or above 315 leaves fullscreen. Example: 90 enters landscape; 350 returns to
                // portrait.
                if (videoplayer.state == JzvdStd.STATE_PLAYING && videoplayer.screen != JzvdStd.SCREEN_TINY) {
                    if (orientation >= 45 && orientation <= 315 && videoplayer.screen == JzvdStd.SCREEN_NORMAL) {

                        /**
                         * 进入横屏
                         */
                        if(!pingFenDialogIsShowing){
                            changeScreenFullLandscape(ScreenRotateUtils.orientationDirection);
                        }
                    } else if (((orientation >= 0 && orientation < 45) || orientation > 315) && videoplayer.screen == JzvdStd.SCREEN_FULLSCREEN) {

                        changeScrenNormal();
                    }
                }
            }
        });

        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        $(R.id.zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentLikeVideo();
            }
        });

        $(R.id.collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentCollectVideo();
            }
        });

    }

    /**
     * Shows the note list and hides the exercise and point views; add-note follows the same access
     * rule as bindViews.
     */
    private void clickNote() {
        multiStateView.setVisibility(View.VISIBLE);
        vp_exercises.setVisibility(View.GONE);
        ll_empty.setVisibility(View.GONE);
        tv_next.setVisibility(View.GONE);
        recyclerView_point.setVisibility(View.GONE);
        if ((lessonIntro != null && lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() == 1) || type == 2) {
            tv_add_note.setVisibility(View.VISIBLE);
        } else {
            tv_add_note.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the pager when exercises exist, restoring the next button from the current fragment's
     * isVisiableSure flag. Otherwise it shows the empty view.
     */
    private void clickExercises() {
        multiStateView.setVisibility(View.GONE);
        tv_add_note.setVisibility(View.GONE);
        recyclerView_point.setVisibility(View.GONE);
        if (exercises != null && exercises.size() > 0) {
            int currentItem = vp_exercises.getCurrentItem();
            // fragmentArrayList is indexed by the pager's current item, so the two lists must come
            // from the same setViewpager call.
            if (((PlatformExercisesFragment) fragmentArrayList.get(currentItem)).isVisiableSure == 1) {
                tv_next.setVisibility(View.VISIBLE);
            } else {
                tv_next.setVisibility(View.GONE);
            }
            vp_exercises.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the knowledge-point list.
     */
    private void clickPoint() {
        multiStateView.setVisibility(View.GONE);
        tv_add_note.setVisibility(View.GONE);
        vp_exercises.setVisibility(View.GONE);
        ll_empty.setVisibility(View.GONE);
        tv_next.setVisibility(View.GONE);
        recyclerView_point.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the quick note dialog used from the player and puts focus on the title field.
     * Dismissing it by cancel, save or an outside tap restarts the sensor and resumes playback.
     */
    private void showAddNoteDia() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dia_add_note, null);

        alertDialog = new AlertDialog
                .Builder(mContext, R.style.dialog_soft_input)
                .setView(view)
                .create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(null);
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ScreenRotateUtils.getInstance(PlatformVideoDetailActivity.this.mContext).start(PlatformVideoDetailActivity.this);
                JzvdStd.goOnPlayOnResume();
                view_lesson_temp.setVisibility(View.GONE);
            }
        });

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
        ed_title = view.findViewById(R.id.ed_title);
        showInput(ed_title);
        ed_content = view.findViewById(R.id.ed_content);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Focuses the field and asks the input method to show the keyboard; SHOW_IMPLICIT lets the
     * system ignore the request.
     */
    public void showInput(EditText et) {

        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Requires a non-blank title and content after trimming, then saves the note at the current
     * playback second. On success it reloads notes from page 1 and dismisses the dialog, which
     * resumes playback.
     */
    private void save() {
        String title = ed_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            mToast.showMessage("请输入视频名称");
            return;
        }
        String content = ed_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mToast.showMessage("请输入笔记内容");
            return;
        }
        KeyboardUtil.hideSoftKeyboard(mContext, ed_content);
        mDialog.showLoadingDialog();
        ApiLesson.addMicroNote(mContext, microId, videoList.get(videoListId).getChapterId(), videoList.get(videoListId).getId(),
                1, title, content, playedSecond, new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mDialog.closeDialog();
                        mToast.showMessage("添加成功");

                        loadData(1);
                        page = 1;
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, message);
                    }
                });
    }
    /**
     * Turns the rotation sensor back on after the 3-second pause set in screenChangedByUser.
     */
    Runnable sensorRunnable = new Runnable() {
        @Override
        public void run() {
            ScreenRotateUtils.getInstance(mContext).setOpenSensor(true);
        }
    };

    /**
     * True while the grade dialog is open; the orientation listener checks it to block automatic
     * fullscreen.
     */
    boolean pingFenDialogIsShowing;

    /**
     * Shows a grade dialog that back and outside taps cannot close. Only its two buttons dismiss
     * it, and both clear pingFenDialogIsShowing.
     */
    private void showPingFenDialog() {
        final AlertDialog mFollowDialog = new AlertDialog.Builder(mContext).create();
        mFollowDialog.show();
        pingFenDialogIsShowing = true;
        mFollowDialog.setCanceledOnTouchOutside(false);
        mFollowDialog.setCancelable(false);

        Window window = mFollowDialog.getWindow();
        window.setContentView(R.layout.dialog_pingfen);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(DensityUtil.dip2px(mContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);

        CustomRatingBar ratingBar = window.findViewById(R.id.custom_rating_bar);
        // A one-element array holds the grade, default 5, so the listener can change it. The cast
        // truncates, so 3.5 stars gives 3.
        final int[] mGrade = {5};
        ratingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                //这里接收分数
                mGrade[0] = (int) ratingCount;
            }
        });
        final TextView dialog_pingfen_cancel = (TextView) window.findViewById(R.id.tv_pingfen_cancel);
        final TextView dialog_pingfen_confirm = (TextView) window.findViewById(R.id.tv_pingfen_confirm);

        dialog_pingfen_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFollowDialog.dismiss();
                pingFenDialogIsShowing=false;

            }
        });
        dialog_pingfen_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFollowDialog.dismiss();
                pingFenDialogIsShowing=false;
                addMicroGrade(mGrade[0]);
            }
        });
    }

    /**
     * Sends the grade for the current chapter. The local type shadows the field: structure 1 maps
     * to 2 and any other structure to 1.
     */
    private void addMicroGrade(int grade) {
        if (lessonIntro == null || chapterId == null) {
            mToast.showMessage("评分异常，请稍后再试");
            return;
        }
        Integer structure = lessonIntro.getStructure(); //1单节课，2系列课
        if (structure == null) {
            mToast.showMessage("获取不到微课类型");
            return;
        }
        mDialog.showLoadingDialog();
        int type = structure == 1 ? 2 : 1; //microType微课类型(1:系列课;2:单节课)
        ApiLesson.addMicroGrade(mContext, type, lessonIntro.getId(), chapterId, grade, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object obj) {
                mDialog.closeDialog();
                mToast.showMessage("评分成功");
                // On success every video in the same chapter is marked graded, so completion does
                // not ask again for any of them.
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(videoListId).getChapterId().equals(videoList.get(i).getChapterId())) {
                        videoList.get(i).setIfGrade(1);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    /**
     * 单个课节下单，或课程包下单
     *
     * @param buyType 1：单个课节购买；2：课程包购买
     */
    public void placeOrder(final int buyType) {
        // Checks that a chapter, the lesson info and a price exist before creating an order.
        if (buyType == 1 && chapterId == null) {
            mToast.showMessage("当前课节为空");
            return;
        }
        if (lessonIntro == null) {
            mToast.showMessage("课程信息不存在，请稍后再试");
            CrashReportUtil.postCatchedException("lessonIntro == null");
            return;
        }
        String buyChapterId = "";
        final Integer price;
        if (buyType == 2) {
            price = lessonIntro.getMicroPresentPrice(); // 该系列课的现价
        } else {
            price = lessonIntro.getChapterPrice(); // 该节课的现价
            buyChapterId = chapterId; //购买当前点击的课节
        }
        if (price == null) {
            mToast.showMessage("价格为空");
            return;
        }

        if (buyType == 1 && TextUtils.isEmpty(buyChapterId)) {
            mToast.showMessage("当前课节di为空");
            return;
        }
        // Each call sends a fresh random UUID as the order id.
        final String orderId = UUID.randomUUID().toString();
        Integer structure = lessonIntro.getStructure(); //1为单节课，2为系列课
        int microType = buyType;
        // A structure 1 lesson always orders with type 2, even when buying a single chapter. Its
        // result then uses REQUEST_CODE_BUY_ALL and buySuccess sets the package flag.
        if (structure != null && structure == 1) { //单节课按购买类型2下单
            microType = 2;
        }
        final int orderType = microType;
        mDialog.showLoadingDialog();
        ApiLesson.addMicroOrder(mContext, microId, buyChapterId, orderType, price, orderId, new ApiBase.ResponseMoldel<LessonPlaceOrderModel>() {
            @Override
            public void onSuccess(LessonPlaceOrderModel lessonPlaceOrderModel) {
                mDialog.closeDialog();
                int requestCode = orderType == 2 ? REQUEST_CODE_BUY_ALL : REQUEST_CODE_BUY_SINGLE;
                //价格为零时,跳过支付页面直接按购买成功处理
                if (price != null && price == 0) {
                    buySuccess(requestCode);
                } else {
                    toPayActivity(lessonPlaceOrderModel.getOrderCode(), price, requestCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    /**
     * Opens the payment screen; its result comes back through onActivityResult with requestCode.
     */
    protected void toPayActivity(String orderCode, Integer price, int requestCode) {
        if (price == null) {
            mToast.showMessage("价格为空");
        } else {
            PayModeActivity.actionStart(this, requestCode, "微课购买", "微课详情", orderCode, price);
        }
    }


    /**
     * 隐藏媒体控制器及封面页面等
     */
    private void setVideoCoverViewsGone() {
        view_lesson_temp.setVisibility(View.GONE);
        ll_lesson_try_to_see.setVisibility(View.GONE);
    }

    /**
     * Clears the trial limit and plays the current video from the start; an empty path only shows
     * a toast.
     */
    public void playVideo() {
        setVideoCoverViewsGone();
        tryToSeeSecond = -1; // 已购买或不可试看的视频，时长为-1
        LessonDirVideoModel video = videoList.get(videoListId);
        if (video == null || TextUtils.isEmpty(video.getVideoUrl())) {
            mToast.showMessage("视频地址为空");
            return;
        }

        videoplayer.setSeekToInAdvance(0);
        videoplayer.reset();
        getVideoUrlAndSetUpVideo(video.getVideoUrl());
    }

    /**
     * Resolves the object name to a playable URL through the API. It then starts the thumbnail
     * fetch and plays from that URL in normal screen mode.
     */
    private void getVideoUrlAndSetUpVideo(String objectName) {
        ApiLesson.getMicroUrlByObjectName(objectName, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String videoUrl) {

                videoplayer.posterImageView.setImageResource(R.drawable.lesson_default_cover);
                updateVideoThumb(videoUrl);
                videoplayer.setUp(videoUrl, "", JzvdStd.SCREEN_NORMAL); //更换片源
                videoplayer.startVideo();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    /**
     * Written on the main thread before the thumbnail thread starts and read inside it; reset to
     * null on every updateVideoThumb call.
     */
    String videoRealUrl = null;

    /**
     * Extracts a cover frame off the main thread. URLs starting with http are used as they are;
     * any other path is resolved through the API first. The thread is started on only one of these
     * paths.
     */
    private void updateVideoThumb(String uploadPath) {
        videoRealUrl = null;
        final Thread getThumbThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = null;
                try {
                    if (videoRealUrl == null) {
                        return;
                    }
                    retriever = new MediaMetadataRetriever();
                    Map<String, String> headers = new HashMap<>();
                    retriever.setDataSource(videoRealUrl, headers);
                    // getFrameAtTime takes microseconds, so 1000 asks for the sync frame closest
                    // to 1 ms.
                    final Bitmap bitmap = retriever.getFrameAtTime(1000 * 1,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // Skips the UI update when the activity is finishing or destroyed by the time
                    // the frame arrives.
                    if (PlatformVideoDetailActivity.this.isFinishing() || PlatformVideoDetailActivity.this.isDestroyed()) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoplayer.posterImageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure during extraction puts the default cover back on the main
                    // thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoplayer.posterImageView.setImageResource(R.drawable.lesson_default_cover);
                        }
                    });
                } finally {
                    // The retriever is released in finally so it is freed on success, early return
                    // or error.
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

        if (uploadPath.startsWith("http")) {
            videoRealUrl = uploadPath;
            getThumbThread.start();
        } else {
            ApiLesson.getMicroUrlByObjectName(uploadPath, new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onSuccess(String realUrl) {
                    videoRealUrl = realUrl;
                    getThumbThread.start();
                }

                @Override
                public void onFailure(int errorCode, String errorString) {
                    videoplayer.posterImageView.setImageResource(R.drawable.lesson_default_cover);
                }
            });
        }
    }

    /**
     * 跳转至新课节页面时，初始化播放用的相关变量
     */
    private void resetDataAndViews() {
        tryToSeeSecond = -1; // 已购买或不可试看的视频，时长为-1
        ll_lesson_try_to_see.setVisibility(View.GONE);
        playedSecond = 0;
        videoplayer.reset();
    }

    /**
     * Sends the watch position for a bought lesson or type 2. It does nothing when nothing was
     * watched and playback never finished, or when lesson info or chapter is missing.
     */
    private void addLearningRecord() {
        if (playedSecond == 0 && !playFinish)
            return;
        LessonIntroModel introModel = lessonIntro;
        if (introModel == null)
            return;

        if (chapterId == null) {
            TLog.i(TAG_LOG, "addLearningRecord - 当前课节为空");
            return;
        }

        /**
         * 观看记录
         */
        if (videoList != null && (introModel.getIfBuy() != 0 || type == 2)) {
            ApiLesson.addLearningRecord(lessonIntro.getStructure(), microId, chapterId,
                    videoList.get(videoListId).getId(), 1, playedSecond, new ApiBase.ResponseMoldel<Object>() {
                        @Override
                        public void onSuccess(Object recordId) {
                            try {
                                Integer.parseInt(recordId.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            // 这里不提示失败
                        }
                    });
        }

    }

    /**
     * A saved note reloads notes from page 1; a finished payment for either request code runs
     * buySuccess.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_NOTE) {
            mToast.showMessage("添加成功");
            page = 1;
            loadData(1);

        } else if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_BUY_ALL || requestCode == REQUEST_CODE_BUY_SINGLE)) {
            buySuccess(requestCode);
        }
    }

    /**
     * 重力感应检测到的当前设备朝向 当屏幕重力感应向上时，调用
     */
    private void changeScrenNormal() {

        TLog.i(TAG_LOG, "changeScrenNormal()");
        if (videoplayer != null && videoplayer.screen == JzvdStd.SCREEN_FULLSCREEN)
            videoplayer.autoQuitFullscreen();
    }

    /**
     * 重力感应检测到的当前设备朝向 当屏幕重力感应向平横、向左、向右时，调用
     *
     * @param direction 横屏方向
     */
    private void changeScreenFullLandscape(float direction) {
        // Allows at most one automatic fullscreen every 2000 ms through the shared timestamp, so a
        // rotation at 1.5 s after the last one is ignored.
        TLog.i(TAG_LOG, "changeScreenFullLandscape()");

        if (videoplayer != null && videoplayer.screen != JzvdStd.SCREEN_FULLSCREEN
                && System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime > 2000) {
            videoplayer.autoFullscreen(direction);
            Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
        }
    }

    /**
     * Starts the rotation sensor, resumes a paused video and hides the cover each time the screen
     * returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 开启重力感应，绑定屏幕方向监听
        ScreenRotateUtils.getInstance(this).start(PlatformVideoDetailActivity.this);
        JzvdStd.goOnPlayOnResume();
        view_lesson_temp.setVisibility(View.GONE);
    }

    /**
     * Switches to another video of the same list when an intent reaches this instance. The index,
     * chapter and history fields change before the null check. The video list itself is not
     * replaced. Without a chapter or loaded lesson info nothing else happens.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent == null) {
            return;
        }

        videoListId = intent.getIntExtra("videoListId", 0);
        chapterId = intent.getStringExtra("chapterId");
        history = intent.getIntExtra("history", 0);

        if (chapterId == null || lessonIntro == null)
            return;

        resetDataAndViews();
        if (mAdapter != null)
            mAdapter.clearList();

        initData();
        getVideoState();

        // Same choice as bindViews: full play when bought or type 2, a trial when trial minutes
        // are positive, otherwise an order for the chapter.
        if ((lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() == 1) || type == 2) {
            playVideo();
        } else {
            Integer studyTime = lessonIntro.getMicrolectureSystemVO().getSingleMinue(); //单节课时长
            if (studyTime != null && studyTime > 0) {
                prepareForPlay();
            }else {
                placeOrder(1); //当前课节
            }
        }

    }

    /**
     * Stops the sensor and pauses playback while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // 关闭重力感应
        ScreenRotateUtils.getInstance(this).stop();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void finish() {
        super.finish();
        TLog.i(TAG_LOG, "finish() -- playedSecond: " + playedSecond);
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(null);
        mHandler.removeCallbacks(sensorRunnable);
        videoplayer.setOnScreenChangedListener(null);
        Jzvd.releaseAllVideos();

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled back itself, such as leaving
        // fullscreen, so the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Hands out the fragments already built in fragmentArrayList; the count is the exercise list
     * size, which matches the fragment count after setViewpager.
     */
    public class ExercisesAdapter extends FragmentStatePagerAdapter {
        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;

        public ExercisesAdapter(FragmentManager fm) {
            super(fm);
            this.mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return exercises.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed and rebuild them on each
            // data change.
            return POSITION_NONE;
        }


    }

    /**
     * Puts a fixed gap to the left of every item, including the first.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
        }
    }
}
