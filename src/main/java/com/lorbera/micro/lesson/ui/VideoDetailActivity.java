/*
 * Plays one video from a lesson's video list and shows three tabs under it: notes, exercises and
 * key points. The list and the current index come from the extras. On start the views are wired,
 * the exercises are loaded and the access type is fetched, which then fetches the lesson info.
 * bindViews uses that info to choose one of four paths: resume from a learning record, play in
 * full, play a timed trial, or place an order. The access type, lessonIntro and the current
 * videoListId/chapterId are shared state read by nearly every handler. playedSecond, fed by the
 * player's progress listener, is sent with new notes and with the learning record posted on finish
 * or when another video is opened. Purchase and note-editing results return through
 * onActivityResult.
 */
package com.lorbera.micro.lesson.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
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
import com.lorbera.micro.lesson.ui.fragment.ExercisesFragment;
import com.lorbera.micro.lesson.ui.fragment.LessonLearningModel;
import com.lorbera.micro.lesson.ui.fragment.VideoPointDialogFragment;
import com.lorbera.micro.lesson.ui.widget.CustomViewPager;
import com.lorbera.micro.lesson.ui.widget.TryToSeeVideo;
import com.lorbera.micro.lesson.util.ScreenRotateUtils;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.user.UserPreferences;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

public class VideoDetailActivity extends BaseActivity {
    /**
     * Placeholder height only; initView overwrites it with a 16:9 height derived from the display
     * width before any layout uses it.
     */
    int playerHeightPortrait = 100;

    /**
     * True while the rating dialog is open; the orientation listener checks it so the player is
     * not forced into landscape fullscreen over the dialog.
     */
    boolean pingFenDialogIsShowing;

    private TextView tv_note, tv_exercises, tv_point, tv_next, look_number;
    private CustomViewPager vp_exercises;
    private ImageView iv_zan, iv_collect;
    private TextView zan_number, collect_number;
    private MultiStateView multiStateView;
    private SmartRefreshLayout refreshLayout;
    private LessonsNoteAdapter mAdapter;
    private AlertDialog alertDialog;
    private EditText ed_title;
    private EditText ed_content;
    /**
     * page is the next note page to request: refresh and every reload reset it to 1, and load-more
     * increments it. Each request asks for PAGE_SIZE notes.
     */
    private int PAGE_SIZE = 10, page = 1;
    /**
     * Kept apart from the purchase codes 100 and 101 so onActivityResult can tell a returning note
     * editor from a returning payment screen.
     */
    private int REQUEST_CODE_ADD_NOTE = 102;
    /**
     * Filled by loadExercises and null until that succeeds; the pager, the finish check and the
     * score all index into it in the same order as fragmentArrayList.
     */
    private ArrayList<ExercisesModel> exercises;
    /**
     * Parallel to exercises: entry i is the fragment built for exercise i, so a pager position
     * indexes both lists.
     */
    private ArrayList<Fragment> fragmentArrayList;
    private ArrayList<LessonDirVideoModel> videoList;
    /**
     * When 1, initData replaces videoListId and chapterId with the video named in the lesson's
     * learning record, and bindViews resumes playback from the recorded time.
     */
    private int history;
    private RelativeLayout rl_answer, rl_answer_small;
    /**
     * Mirrors of the server's like and collect state, refreshed by getVideoState; each toggle
     * request sends the opposite of the current value.
     */
    private boolean isZan, isCollect;

    /*用于判断是否有未完成的做题*/
    private int isFinish, nextFragment, isChooise;
    private String microId;
    private String contentId;
    private LessonIntroModel lessonIntro;
    /**
     * Set in getMicroInfo; when true the per-chapter buy button is hidden.
     */
    private boolean vipMode;//观看模式
    /**
     * Stays "0" when history is 1 until initData finds the recorded video; onNewIntent can set it
     * to null, which makes the order, rating and record paths return early.
     */
    private String chapterId = "0";
    private LinearLayout ll_empty;
    private TryToSeeVideo videoplayer;
    private TextView tv_title, tv_update;
    private RecyclerView recyclerView_point;
    private LessonsPointAdapter pointAdapter;
    /**
     * Access type returned by getOperationPrinciple. A value of 2 is treated everywhere as full
     * access, the same as a bought lesson: it enables notes, exercises, direct playback and
     * learning records.
     */
    private int type;
    private static final int REQUEST_CODE_BUY_ALL = 100;
    private static final int REQUEST_CODE_BUY_SINGLE = 101;
    private TextView tv_lesson_try_to_see, tv_lesson_buy, tv_empty_msg;
    // 试看秒数
    private final int NO_LIMIT = -1;
    /**
     * Trial limit in seconds, compared with playedSecond on every progress callback.
     * prepareForPlay sets it to minutes × 60 (3 minutes → 180); playVideo and resetDataAndViews
     * put it back to NO_LIMIT.
     */
    private int tryToSeeSecond = NO_LIMIT;
    /**
     * Passed to placeOrder and sent as the order type: 1 buys the current chapter, 2 buys the
     * whole lesson.
     */
    public static final int BUY_TYPE_SINGLE = 1, BUY_TYPE_ALL = 2;
    private LinearLayout ll_lesson_try_to_see, ll_more_teacher;
    /**
     * Latest progress reported by the player, in the same unit as tryToSeeSecond. New notes and
     * learning records carry it; resetDataAndViews zeroes it when another video is opened.
     */
    private long playedSecond;
    /**
     * Index of the current video in videoList; every per-video request reads
     * videoList.get(videoListId).
     */
    private int videoListId;
    private VideoDetailAdapter videoDetailAdapter;
    private NestedScrollView nes_all;
    private RecyclerView ry_video, ry_note;
    /**
     * 0 while the horizontal video strip is on screen, so the large answer entry is used; 1 when
     * it has scrolled away, so the small one is used. The scroll listener keeps it up to date, and
     * the tab handlers read it.
     */
    private int isBig;
    private ImageView iv_title_back;
    /**
     * Turns gravity rotation back on; screenChangedByUser posts it 3 seconds after a manual
     * fullscreen change so the sensor cannot undo the user's choice at once.
     */
    Runnable sensorRunnable = new Runnable() {
        @Override
        public void run() {
            ScreenRotateUtils.getInstance(mContext).setOpenSensor(true);
        }
    };
    private TextView tv_mark, tv_add_note;
    /**
     * Count of correctly answered exercises, rebuilt from zero by each call to showMark.
     */
    private int tureNubmber;
    private View view_lesson_temp;
    private TextView tv_try_finish;
    private android.app.AlertDialog finDialog;
    /**
     * Set by the completion listener, so addLearningRecord still posts when progress is 0; cleared
     * with the progress when another video is opened.
     */
    private boolean playFinish;

    /**
     * Reads the lesson id, the video list and the history flag. Only when history is 0 do the
     * index and chapter come from the extras; otherwise videoListId stays 0 until initData locates
     * the recorded video.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        microId = (String) extras.get("microId");
        videoList = extras.getParcelableArrayList("videoList");
        history = extras.getInt("history", 0); //0 是正常 1 是继续学习
        if (history == 0) {
            // The extra is cast to int and unboxed, so in the normal (history 0) path the key must
            // be present.
            videoListId = (int) extras.get("videoListId");
            chapterId = videoList.get(videoListId).getChapterId();
        }
        Log.d(TAG_LOG, "getBundleExtras: " + videoList.get(videoListId).getChapterId());
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first because initRecycle and the listeners use the views it finds.
        // getOperationPrinciple starts the chain that leads to getMicroInfo and bindViews.
        initView();
        initRecycle();
        loadExercises();
        getOperationPrinciple();//获取学员所有微课权限
        // Uses the index from the extras. In the history 1 path initData calls it again once the
        // real index is known.
        getVideoState();
    }

    /**
     * 获取视频点赞、收藏状态
     */
    private void getVideoState() {
        // Fills the like, view and collect counters and sets both icons from the returned flags,
        // where 1 means set. On failure nothing changes, so the previous values stay on screen.
        ApiLesson.getStudnetLikeVideo(mContext, videoList.get(videoListId).getId(), new ApiBase.ResponseMoldel<StudentLikeVideoModel>() {
            @Override
            public void onSuccess(StudentLikeVideoModel studentLikeVideoModel) {
                zan_number.setText(studentLikeVideoModel.getLikeCount());
                look_number.setText(studentLikeVideoModel.getLookCount());
                collect_number.setText(studentLikeVideoModel.getCollectCount());

                isCollect = studentLikeVideoModel.getIsCollect() == 1;
                isZan = studentLikeVideoModel.getIsLike() == 1;
                iv_collect.setImageResource(isCollect ? R.drawable.video_detail_collect_select :
                        R.drawable.video_detail_collect_default);
                iv_zan.setImageResource(isZan ? R.drawable.video_detail_zan_select : R.drawable.video_detail_zan_default);
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    private void getOperationPrinciple() {
        // type must be stored before getMicroInfo runs, because bindViews and getMicroInfo read
        // it. A failure offers a confirm dialog that repeats this same request, as many times as
        // the user confirms.
        ApiLesson.getOperationPrinciple(mContext, new ApiBase.ResponseMoldel<OperationPrincipleModel>() {
            @Override
            public void onSuccess(OperationPrincipleModel operationPrincipleModel) {
                type = operationPrincipleModel.getType();
                getMicroInfo();
            }

            @Override
            public void onFailure(int i, String s) {
                mDialog.showConfirmDialog("提示", s, new Runnable() {
                    @Override
                    public void run() {
                        getOperationPrinciple();
                    }
                });
            }
        });
    }

    /**
     * 收藏/取消收藏视频
     */
    private void studentCollectVideo() {
        // Sends the target state, the opposite of isCollect. The toast reads isCollect before
        // getVideoState refreshes it, so the message describes the action just taken. An
        // EventCenter with code 999 is then posted on the default EventBus for any subscriber.
        ApiLesson.studnetCollectVideo(mContext, microId, chapterId, videoList.get(videoListId).getId(), "1", isCollect ? "0" : "1", new ApiBase.ResponseMoldel<StudentLikeVideoModel>() {
            @Override
            public void onSuccess(StudentLikeVideoModel studentLikeVideoModel) {
                mToast.showMessage(isCollect ? "取消收藏成功" : "收藏成功");
                getVideoState();
                EventBus.getDefault().post(new EventCenter(999));
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * 视频点赞/取消点赞
     */
    private void studentLikeVideo() {
        // Same pattern as collecting: the request sends the opposite of isZan, the toast reflects
        // the old value, and getVideoState reloads the counters and icons.
        ApiLesson.studnetLikeVideo(mContext, videoList.get(videoListId).getId(), isZan ? "0" : "1", new ApiBase.ResponseMoldel<StudentLikeVideoModel>() {
            @Override
            public void onSuccess(StudentLikeVideoModel studentLikeVideoModel) {
                mToast.showMessage(isZan ? "取消点赞成功" : "点赞成功");
                getVideoState();
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Sets up three lists: a horizontal strip of the lesson's videos with a 12dp left gap per
     * item, the note list with swipeable rows, and the key-point list for the current video.
     */
    private void initRecycle() {
        //视频列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ry_video.setLayoutManager(layoutManager);
        videoDetailAdapter = new VideoDetailAdapter(mContext);
        ry_video.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 12)));
        ry_video.setAdapter(videoDetailAdapter);
        videoDetailAdapter.setLessonDirVideoModels(videoList);
        videoDetailAdapter.notifyDataSetChanged();
        videoDetailAdapter.setItemClick(new VideoDetailAdapter.ItemClick() {
            @Override
            public void onItemListener(int position) {
                // Opens the chosen video by starting this activity with its index and chapter. The
                // intent carries no video list; onNewIntent reads only the index, chapter and
                // history from it and keeps the list it already holds.
                Log.d(TAG_LOG, "onItemListener: " + videoList.get(position).getChapterId());
                if (microId != null) {
                    Intent intent = new Intent(mContext, VideoDetailActivity.class);
                    intent.putExtra("microId", microId);
                    intent.putExtra("videoListId", position);
                    intent.putExtra("history", 0); //0 是正常 1 是继续学习
                    intent.putExtra("chapterId", videoList.get(position).getChapterId());
                    startActivity(intent);
                }
            }
        });
        //笔记列表
        ry_note.setLayoutManager(new LinearLayoutManager(mContext));
        // Lets SwipeItemLayout rows in the note list be swiped open to reveal their actions.
        ry_note.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        mAdapter = new LessonsNoteAdapter(mContext);
        mAdapter.setOnItemClickListener(new LessonsNoteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                expandOrCloseNote(i);
            }

            @Override
            public void onVideoClick(int i) {

            }

            @Override
            public void onItemMore(final int i, View v) {
                showMoreDialog(i, v);
            }
        });
        ry_note.setAdapter(mAdapter);
        //要点列表
        recyclerView_point.setLayoutManager(new LinearLayoutManager(mContext));
        // Initial points come from the index in the extras; initData replaces the list once the
        // index may have changed.
        pointAdapter = new LessonsPointAdapter(R.layout.adapter_lesson_video_point, videoList.get(videoListId).getContentKnowledgeVOList());
        recyclerView_point.setAdapter(pointAdapter);
    }

    /**
     * Sets up trial mode: the start position is reset to 0, the cover overlay is hidden, the
     * player's own start button is hidden so playback begins only from the trial bar, and the
     * trial bar is shown. Structure 1 uses the single-purchase minutes and anything else uses the
     * routine minutes. Only a positive value sets the limit and the labels; with 0, tryToSeeSecond
     * keeps whatever value it already had.
     */
    public void prepareForPlay() {
        videoplayer.setSeekToInAdvance(0);
        videoplayer.reset();
        view_lesson_temp.setVisibility(View.GONE);
        videoplayer.startButton.setVisibility(View.GONE);
        ll_lesson_try_to_see.setVisibility(View.VISIBLE);
        int singleMinue = 0;
        if (lessonIntro.getStructure() == 1) {//套餐
            singleMinue = lessonIntro.getMicrolectureSystemVO().getSingleMinue();
        } else
            singleMinue = lessonIntro.getMicrolectureSystemVO().getRoutineMinue();
        if (singleMinue > 0) {
            // Example: 5 minutes becomes a 300-second limit, which the progress listener enforces.
            tryToSeeSecond = singleMinue * 60;
            tv_try_finish.setVisibility(View.GONE);
            tv_lesson_try_to_see.setText("试看" + singleMinue + "分钟");
            tv_lesson_buy.setText(lessonIntro.getChapterPrice() + "元解锁本节");
        }
    }

    /**
     * @param position 笔记条目点击事件
     */
    private void showMoreDialog(final int position, View v) {
        // Opens a focusable popup anchored below the row's more button. The transparent background
        // is what lets touches outside the popup dismiss it.
        View menuView = View.inflate(mContext, R.layout.popup_note_more, null);
        final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v, 0, 0);
        TextView tv_change = menuView.findViewById(R.id.tv_change);
        TextView tv_delete = menuView.findViewById(R.id.tv_delete);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //笔记修改
                Intent intent = new Intent(mContext, AddNoteActivity.class);
                // Edit mode gets the note's id, title and content. The editor returns under
                // REQUEST_CODE_ADD_NOTE, which reloads the notes from page 1.
                intent.putExtra("is_add", 1);//0添加  1修改
                intent.putExtra("note_id", mAdapter.getList().get(position).getId());
                intent.putExtra("video_name", mAdapter.getList().get(position).getTitle());
                intent.putExtra("video_content", mAdapter.getList().get(position).getContent());
                startActivityForResult(intent, REQUEST_CODE_ADD_NOTE);
                popupWindow.dismiss();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Deletion only happens after the user confirms.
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
     * @param position 删除笔记
     */
    private void deleteNote(final int position) {
        // position is the row index captured when the popup opened. On success only that row is
        // removed locally, without reloading the list.
        mDialog.showLoadingDialog();
        LessonNoteModel noteModel = mAdapter.getList().get(position);
        ApiLesson.deletedMicroNote(mContext, noteModel.getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                mAdapter.dataSetChangeItemRemoved(position);
            }

            @Override
            public void onFailure(int i, String s) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, s);
            }
        });
    }

    /**
     * @param position 展开 关闭text
     */
    private void expandOrCloseNote(int position) {
        // Only notes long enough for the adapter's expand check are toggled; a click on a short
        // note does nothing.
        LessonNoteModel noteModel = mAdapter.getList().get(position);
        if (!LessonsNoteAdapter.showExpandTxt(noteModel.getContent())) {
            return;
        }
        noteModel.setExpand(!noteModel.isExpand());
        mAdapter.dataSetChangeItemChanged(position);
    }

    /**
     * 笔记列表
     */
    private void loadData(final int page) {
        // Page 1 replaces the list and shows the loading state first. Later pages append, but are
        // dropped if the view is showing the empty state. Every branch finishes both the refresh
        // and the load-more indicators so they stop spinning.
        Log.d(TAG_LOG, "loadData: " + chapterId + "===videoListId:" + videoList.get(videoListId).getId() + "=====page:" + page);
        if (page == 1)
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiLesson.getMicroNoteList(mContext, videoList.get(videoListId).getId(), microId, chapterId, page, PAGE_SIZE, new ApiBase.ResponseMoldel<LessonNoteResultModel>() {
            @Override
            public void onSuccess(LessonNoteResultModel lessonNoteResultModel) {

                if (page == 1) {
                    // An empty first page shows the empty state and returns before the content
                    // state is set; the old adapter contents are not touched here.
                    if (lessonNoteResultModel.getDatas().size() == 0) {
                        //没有笔记
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        return;
                    } else//有笔记
                        mAdapter.setList(lessonNoteResultModel.getDatas());
                } else {
                    if (multiStateView.getViewState() == MultiStateView.VIEW_STATE_EMPTY) {

                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        //多视图的空态
                        return;
                    } else
                        mAdapter.addList(lessonNoteResultModel.getDatas());
                }
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                mAdapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(int i, String s) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                // The retry button on the error view reloads from page 1.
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
     * 加载试题
     */
    private void loadExercises() {
        // On success the pager is rebuilt from the new list. On failure exercises keeps its
        // previous value (null on first load), and clickExercises then shows the empty view.
        ApiLesson.getAiExercises(mContext, microId, new ApiBase.ResponseMoldel<ArrayList<ExercisesModel>>() {
            @Override
            public void onSuccess(ArrayList<ExercisesModel> exercisesModels) {
                exercises = new ArrayList<>();
                exercises = exercisesModels;
                setViewpager();
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    private ExercisesAdapter exercisesAdapter;

    /**
     * Rebuilds the exercise pager: every exercise's state is reset to 0 and gets a new fragment.
     * Each fragment's arguments carry the exercise, the total and a 1-based order, so with 3
     * exercises the orders are 1, 2 and 3 with sum 3. A new adapter whose getItemPosition returns
     * POSITION_NONE makes the pager drop fragments from an earlier build.
     */
    private void setViewpager() {
        if (fragmentArrayList != null) {
            fragmentArrayList.clear();
        } else fragmentArrayList = new ArrayList<>();
        for (int i = 0; i < exercises.size(); i++) {
            exercises.get(i).setState(0);
            ExercisesFragment exercisesFragment = new ExercisesFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("exercises", exercises.get(i));
            bundle.putInt("sum", exercises.size());
            bundle.putInt("order", i + 1);
            exercisesFragment.setArguments(bundle);
            fragmentArrayList.add(exercisesFragment);
        }
        exercisesAdapter = new ExercisesAdapter(getSupportFragmentManager());
        vp_exercises.setAdapter(exercisesAdapter);
        vp_exercises.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Scrolls the page so the exercise area starts just below the video strip.
                nes_all.scrollTo(0, ry_video.getBottom());
                // The fragment's isVisiableSure flag is 1 once showNextButton has offered it the
                // confirm action. Returning to such a page shows the button again with the next
                // page as its target.
                if (((ExercisesFragment) fragmentArrayList.get(position)).isVisiableSure != 1) {
                    tv_next.setVisibility(View.GONE);
                } else showNextButton(position + 1, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to 4 pages on each side alive, so a fragment and the flags it holds survive
        // short swipes.
        vp_exercises.setOffscreenPageLimit(4);
    }

    /**
     * Moves to the given page unless it is one past the last; with 5 fragments, index 5 is
     * ignored.
     */
    public void onNextFragment(int nextFragment) {
        if (nextFragment == fragmentArrayList.size()) return;
        vp_exercises.setCurrentItem(nextFragment);
    }

    /**
     * i == 0 puts the button in confirm mode and marks the current fragment so the mode survives
     * page changes; any other i puts it in next mode. The label text is the button's state: the
     * tv_next click handler compares it to choose between moving on and confirming.
     */
    public void showNextButton(int nextFragment, int i) {

        if (i == 0) {
            tv_next.setText("确认答案");
            int index = vp_exercises.getCurrentItem();
            ((ExercisesFragment) fragmentArrayList.get(index)).isVisiableSure = 1;
        } else
            tv_next.setText("下一题");
        this.nextFragment = nextFragment;
        tv_next.setVisibility(View.VISIBLE);
    }

    /**
     * Requires lessonIntro. In the history 1 path the recorded content id is matched against every
     * video; the last match sets the title, chapter and index, and the like state is fetched again
     * for that video. The points and notes are then loaded for the resolved index.
     */
    private void initData() {
        videoplayer.posterImageView.setImageResource(R.drawable.lesson_default_cover);
        tv_update.setText(TextUtils.isEmpty(lessonIntro.getChapterNew()) ? "暂无更新" : "最近更新：" + lessonIntro.getChapterNew());
        if (history == 0) {
            tv_title.setText(videoList.get(videoListId).getName());
        } else if (history == 1) {
            contentId = lessonIntro.getMicrolectureLearningRecordVO().getContentId();
            for (int i = 0; i < videoList.size(); i++) {
                if (contentId.equals(videoList.get(i).getId())) {
                    tv_title.setText(videoList.get(i).getName());
                    chapterId = videoList.get(i).getChapterId();
                    videoListId = i;
                }
            }
            getVideoState();
        }
        pointAdapter.setList(videoList.get(videoListId).getContentKnowledgeVOList());
        loadData(1);
        // Reset after the request is sent; the request already carries page 1, so a later
        // load-more asks for page 2.
        page = 1;
    }

    /**
     * 获取微课信息，判断是否购买
     */
    private void getMicroInfo() {
        // Sets vipMode from the lesson's micro-VIP flag, where null or 0 means off. Access type 2
        // forces it on. bindViews then runs with the new lessonIntro.
        mDialog.showLoadingDialog();
        ApiLesson.getMicroInfo(mContext, microId, new ApiBase.ResponseMoldel<LessonIntroModel>() {
            @Override
            public void onSuccess(LessonIntroModel lessonIntrolModel) {
                mDialog.closeDialog();
                lessonIntro = lessonIntrolModel;
                Integer ifMicroVip = lessonIntro.getIfMicroVip();
                if (ifMicroVip != null && ifMicroVip != 0) {
                    vipMode = true;
                } else vipMode = false;
                if (type == 2) vipMode = true;
                bindViews();
            }

            @Override
            public void onFailure(int i, String s) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, s);
            }
        });
    }

    /**
     * 是否正常完成
     */
    public void isFinish() {
        // Counts the exercises whose state is not 0 and opens the result dialog only when that
        // count equals the list size. Example: states 1, 2, 0, 1 give 3 of 4, so no dialog.
        isFinish = 0;
        for (int i = 0; i < exercises.size(); i++) {
            if (exercises.get(i).getState() != 0) {
                isFinish += 1;
            }
        }
        if (isFinish == exercises.size()) {
            showFinDialog();
        }
    }

    /**
     * The dialog ignores outside touches, so it closes only through its three buttons. tv_mark
     * must be assigned before showMark writes the score. Continue reloads the exercises, which
     * rebuilds the pager with every state back at 0.
     */
    private void showFinDialog() {
        View view = View.inflate(mContext, R.layout.dialog_fin_exercises, null);
        finDialog = new android.app.AlertDialog.Builder(mContext).setView(view).create();
        finDialog.show();
        finDialog.setCanceledOnTouchOutside(false);
        finDialog.getWindow().setBackgroundDrawable(null);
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
     * For type 1 exercises, every choice with isTrue == 1 adds one. For other types, the
     * comma-separated answer is compared in order with the types of choices whose isTrue is not 0.
     * Example: answer "A,C" with A and C marked matches and adds one; A alone does not.
     */
    private void showMark() {
        tureNubmber = 0;
        for (int i = 0; i < exercises.size(); i++) {
            if (exercises.get(i).getType() == 1) {
                for (int j = 0; j < exercises.get(i).getAiExercisesChoiceVOList().size(); j++) {
                    if (exercises.get(i).getAiExercisesChoiceVOList().get(j).getIsTrue() == 1) {
                        tureNubmber += 1;
                    }
                }
            } else {
                String[] answer = exercises.get(i).getAnswer().split(",");
                ArrayList<String> answerNow = new ArrayList<>();
                for (int j = 0; j < exercises.get(i).getAiExercisesChoiceVOList().size(); j++) {
                    if (exercises.get(i).getAiExercisesChoiceVOList().get(j).getIsTrue() != 0) {
                        answerNow.add(exercises.get(i).getAiExercisesChoiceVOList().get(j).getType());
                    }
                }
                if (Arrays.equals(answer, answerNow.toArray())) {
                    tureNubmber += 1;
                }
            }
        }
        Log.d(TAG_LOG, "showMark: " + tureNubmber + exercises.size() + tureNubmber / exercises.size());
        // At most two decimals: 3 of 4 shows 75, and 2 of 3 shows 66.67.
        NumberFormat numberInstance = NumberFormat.getInstance();
        numberInstance.setMaximumFractionDigits(2);
        String result = numberInstance.format((float) tureNubmber / (float) exercises.size() * 100);
        tv_mark.setText("您本次成绩为" + result + "％，需要再次练习吗？");
    }

    /**
     * Tabs and playback follow access. Notes and exercises need a purchase (ifBuy == 1) or type 2.
     * history 1 resumes from the record; full access plays from the start; otherwise a trial runs
     * when single minutes are positive, and an order for the chapter is placed at once when they
     * are not. initData is called last, after the path is chosen.
     */
    private void bindViews() {
        if (vipMode) tv_lesson_buy.setVisibility(View.GONE);
        else tv_lesson_buy.setVisibility(View.VISIBLE);
        view_lesson_temp.setVisibility(View.VISIBLE);
        if (lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() == 1 || type == 2) {
            tv_add_note.setVisibility(View.VISIBLE);
            tv_exercises.setVisibility(View.VISIBLE);
        } else {
            tv_add_note.setVisibility(View.GONE);
            tv_exercises.setVisibility(View.GONE);
        }
        videoplayer.posterImageView.setImageResource(R.drawable.lesson_default_cover);
        if (history == 1) {//继续学习
            // Either early return skips the initData call at the end of this method.
            if (lessonIntro == null) return;
            LessonLearningModel lessonLearninModel = lessonIntro.getMicrolectureLearningRecordVO();
            if (lessonLearninModel == null) return;
            videoplayer.reset();
            // The record's time is multiplied by 1000 before seeking; a record of 90 becomes
            // 90000.
            videoplayer.setSeekToInAdvance(lessonLearninModel.getTime() * 1000L);
            getVideoUrlAndSetUpVideo(lessonLearninModel.getVideoUrl());
            view_lesson_temp.setVisibility(View.GONE);
        } else if (lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() == 1 || type == 2) {//已购买
            playVideo();
        } else {//试 看
            Integer singleMinue = lessonIntro.getMicrolectureSystemVO().getSingleMinue();
            if (singleMinue != null && singleMinue > 0) prepareForPlay();
            else placeOrder(1);
        }
        initData();
    }

    /**
     * Marks the lesson bought, and also as a package when the whole lesson was purchased. The
     * trial overlay and start button are hidden. The add-note button appears only if the notes tab
     * is selected. Playback restarts from the beginning with no trial limit.
     */
    private void buySuccess(int requestCode) {
        mToast.showMessage("购买成功");
        lessonIntro.setIfBuy(1);
        if (requestCode == REQUEST_CODE_BUY_ALL) {//全 部
            lessonIntro.setIfPackage(1);
        }
        view_lesson_temp.setVisibility(View.VISIBLE);
        ll_lesson_try_to_see.setVisibility(View.GONE);
        videoplayer.startButton.setVisibility(View.GONE);
        if (tv_note.isSelected()) {
            tv_add_note.setVisibility(View.VISIBLE);
        } else tv_add_note.setVisibility(View.GONE);
        tv_exercises.setVisibility(View.VISIBLE);
        playVideo();
    }

    /**
     * Finds every view and sets the notes tab as the initial selection. The player container is
     * sized to 16:9 and the player options are set. Listeners are attached last.
     */
    private void initView() {
        tv_note = $(R.id.tv_note);
        tv_point = $(R.id.tv_point);
        tv_exercises = $(R.id.tv_exercises);
        vp_exercises = $(R.id.vp_exercises);
        collect_number = $(R.id.collect_number);
        recyclerView_point = $(R.id.recyclerView_point);
        zan_number = $(R.id.zan_number);
        iv_zan = $(R.id.iv_zan);
        iv_collect = $(R.id.iv_collect);
        look_number = $(R.id.look_number);
        tv_note.setSelected(true);
        tv_note.setTypeface(Typeface.DEFAULT_BOLD);//加粗
        tv_next = $(R.id.tv_next);
        ll_empty = $(R.id.ll_empty);
        videoplayer = $(R.id.videoplayer);
        tv_add_note = $(R.id.tv_add_note);
        multiStateView = $(R.id.multiStateView);
        refreshLayout = findViewById(R.id.refresh_layout);
        ll_lesson_try_to_see = $(R.id.ll_lesson_try_to_see);
        tv_try_finish = $(R.id.tv_try_finish);
        tv_lesson_try_to_see = $(R.id.tv_lesson_try_to_see);
        tv_lesson_buy = $(R.id.tv_lesson_buy);
        view_lesson_temp = $(R.id.view_lesson_temp);
        ll_more_teacher = $(R.id.ll_more_teacher);
        iv_title_back = $(R.id.iv_title_back);
        tv_title = $(R.id.tv_title);
        tv_update = $(R.id.tv_update);
        ry_video = $(R.id.ry_video);
        nes_all = $(R.id.nes_all);
        ry_note = $(R.id.ry_note);
        rl_answer = $(R.id.rl_answer);
        rl_answer_small = $(R.id.rl_answer_small);
        // Raised so the floating answer entries draw above their siblings in the same parent.
        rl_answer.bringToFront();
        rl_answer_small.bringToFront();
        //视频
        playerHeightPortrait = DensityUtil.getDisplayWidth(mContext) * 720 / 1280;
        RelativeLayout rl_surfaceview_container = (RelativeLayout) findViewById(R.id.rl_surfaceview_container);
        ViewGroup.LayoutParams layoutParams = rl_surfaceview_container.getLayoutParams();
        layoutParams.height = playerHeightPortrait;
        rl_surfaceview_container.setLayoutParams(layoutParams);
        videoplayer.setSpeedControlEnable(VideoDetailActivity.this, true);//是否允许变速
        videoplayer.addNoteView(true);
        videoplayer.startButton.setVisibility(View.GONE);
        // 设置更多名师微课入口是否显示
        ll_more_teacher.setVisibility(View.GONE);
        // The more-teachers entry is shown when the home menu list is empty, or when any entry's
        // code is "goodMicro"; otherwise it stays hidden.
        if (ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())) {
            ll_more_teacher.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < UserPreferences.getHomeMenuAllList().size(); i++) {
                if ("goodMicro".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())) {
                    ll_more_teacher.setVisibility(View.VISIBLE);
                }
            }
        }
        initListener();
    }

    private void initListener() {
        ll_more_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getMoreTeacherActivity()));
            }
        });
        // The button has two modes, told apart by its label text. In next mode it moves to the
        // stored nextFragment. In confirm mode it submits the current page, but only if at least
        // one of its choices has isTrue == 3.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_next.getText().toString().equals("下一题")) {
                    tv_next.setVisibility(View.GONE);
                    vp_exercises.setCurrentItem(nextFragment);
                    nes_all.scrollTo(0, ry_video.getBottom());
                } else {
                    isChooise = 0;
                    int curPosition = vp_exercises.getCurrentItem();
                    for (int i = 0; i < exercises.get(curPosition).getAiExercisesChoiceVOList().size(); i++) {
                        if (exercises.get(curPosition).getAiExercisesChoiceVOList().get(i).getIsTrue() == 3) {
                            isChooise += 1;
                        }
                    }
                    if (isChooise > 0) {
                        // On the last exercise the button is hidden instead of offering a next
                        // page.
                        if (curPosition == exercises.size() - 1)
                            tv_next.setVisibility(View.GONE);
                        else
                            tv_next.setText("下一题");

                        ((ExercisesFragment) fragmentArrayList.get(curPosition)).sureAnswer();
                    } else {
                        mToast.showMessage("请选择答案后提交！");
                    }
                }
            }
        });
        // Each tab handler selects its own tab, bolds it and shows its content. Notes and points
        // show whichever answer entry, large or small, matches isBig; the exercises tab hides that
        // entry.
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
                if (isBig == 0) {
                    rl_answer.setVisibility(View.VISIBLE);
                } else {
                    rl_answer_small.setVisibility(View.VISIBLE);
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
                if (isBig == 0) {
                    rl_answer.setVisibility(View.GONE);
                } else {
                    rl_answer_small.setVisibility(View.GONE);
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
                if (isBig == 0) {
                    rl_answer.setVisibility(View.VISIBLE);
                } else {
                    rl_answer_small.setVisibility(View.VISIBLE);
                }
            }
        });
        //滑动监听
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View scroll listeners need API 23, so below that the answer entry stays as the tab
            // handlers last set it. The large entry is used while any part of the video strip is
            // visible, and the small one once the strip has scrolled out. The exercises tab is
            // skipped so the entry stays hidden there.
            nes_all.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (tv_exercises.isSelected()) {
                        return;
                    }
                    Rect rect = new Rect();
                    ry_video.getHitRect(rect);
                    if (ry_video.getLocalVisibleRect(rect)) {
                        rl_answer.setVisibility(View.VISIBLE);
                        rl_answer_small.setVisibility(View.GONE);
                        isBig = 0;
                    } else {
                        rl_answer.setVisibility(View.GONE);
                        rl_answer_small.setVisibility(View.VISIBLE);
                        isBig = 1;
                    }
                }
            });
        }
        //刷新加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            // Pull-to-refresh restarts from page 1, and load-more requests the next page.
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                loadData(page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadData(page);
            }
        });
        // Both answer entries open the same question screen with the same extras; they do nothing
        // until lessonIntro has loaded.
        rl_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessonIntro == null) return;
                Intent intent = new Intent(VideoDetailActivity.this, LessonQuestionActivity.class);
                intent.putExtra("microId", microId);
                intent.putExtra("isBuy", lessonIntro.getIfBuy());
                intent.putExtra("chapterId", chapterId);
                intent.putExtra("is_all", 1);
                startActivity(intent);
            }
        });
        rl_answer_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessonIntro == null) return;
                Intent intent = new Intent(VideoDetailActivity.this, LessonQuestionActivity.class);
                intent.putExtra("microId", microId);
                intent.putExtra("isBuy", lessonIntro.getIfBuy());
                intent.putExtra("chapterId", chapterId);
                intent.putExtra("is_all", 1);
                startActivity(intent);
            }
        });
        //添加笔记
        tv_add_note.setOnClickListener(new View.OnClickListener() {
            // Only with a purchase or type 2. The note editor receives the current video, chapter
            // and playedSecond, and returns under REQUEST_CODE_ADD_NOTE.
            @Override
            public void onClick(View v) {
                if (lessonIntro == null) return;
                if (lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() == 1 || type == 2) {
                    Intent intent = new Intent(mContext, AddNoteActivity.class);
                    intent.putExtra("is_add", 0);//0添加  1修改
                    intent.putExtra("micro_id", microId);
                    intent.putExtra("video_name", tv_title.getText().toString());
                    intent.putExtra("video_id", videoList.get(videoListId).getId());
                    intent.putExtra("chaper_id", chapterId);
                    intent.putExtra("played_second", playedSecond);
                    startActivityForResult(intent, REQUEST_CODE_ADD_NOTE);
                } else {
                    mToast.showMessage("购买课程才能添加笔记哦！");
                }
            }
        });
        // Keeps the add-note button above overlapping siblings.
        tv_add_note.bringToFront();
        //购 买
        tv_lesson_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder(BUY_TYPE_SINGLE);
            }
        });
        //试 看
        tv_lesson_try_to_see.setOnClickListener(new View.OnClickListener() {
            // Starts playback of the current video from the trial bar. The same button becomes the
            // retry control after the limit is reached. tryToSeeSecond is not changed here, so the
            // same limit applies again.
            @Override
            public void onClick(View v) {
                if (videoList.get(videoListId) == null || TextUtils.isEmpty(videoList.get(videoListId).getVideoUrl())) {
                    mToast.showMessage("地址为空");
                } else {
                    ll_lesson_try_to_see.setVisibility(View.GONE);
                    getVideoUrlAndSetUpVideo(videoList.get(videoListId).getVideoUrl());

                }
            }
        });
        // Runs when the player finishes. playFinish lets addLearningRecord post even when progress
        // is 0. The rating dialog appears only when ifBuy is non-null and either non-zero or type
        // is 2, and the video's ifGrade is 0. The key-point dialog follows it when the first
        // point's type is 0.
        videoplayer.setOnCompleteListener(new TryToSeeVideo.OnCompleteListener() {
            @Override
            public void onComplete() {
                TLog.i(TAG_LOG, "onComplete");
                playFinish = true;
                if (chapterId == null) return;
                if (lessonIntro.getIfBuy() != null && (lessonIntro.getIfBuy() != 0 || type == 2)) {
                    if (lessonIntro == null || videoList.get(videoListId).getIfGrade() == 0) {
                        showPingFenDialog();
                        if (!ArrayUtil.isEmpty(videoList.get(videoListId).getContentKnowledgeVOList()))
                            if (videoList.get(videoListId).getContentKnowledgeVOList().get(0).getType() == 0) {
                                new VideoPointDialogFragment()
                                        .setData(videoList.get(videoListId).getContentKnowledgeVOList())
                                        .show(getSupportFragmentManager(), "video");
                            }
                    }
                }
            }
        });
        // The in-player note dialog pauses rotation and playback; its dismiss listener starts both
        // again.
        videoplayer.setOnAddNoteListener(new TryToSeeVideo.OnAddNoteListener() {
            @Override
            public void onAddNote() {
                if (lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() == 1 || type == 2) {
                    showAddNoteDia();
                    ScreenRotateUtils.getInstance(mContext).stop();
                    JzvdStd.goOnPlayOnPause();
                } else {
                    mToast.showMessage("购买课程才能添加笔记哦！");
                }
            }
        });
        // A manual fullscreen toggle disables the sensor. Removing any pending callback before
        // posting restarts the 3-second window on every toggle.
        videoplayer.setOnScreenChangedListener(new Jzvd.OnScreenChangedListener() {
            @Override
            public void screenChangedByUser() {
                ScreenRotateUtils.getInstance(mContext).setOpenSensor(false);
                mHandler.removeCallbacks(sensorRunnable);
                mHandler.postDelayed(sensorRunnable, 3000);
            }
        });
        // Records the progress and enforces the trial limit. Example: with a limit of 180,
        // progress 179 plays on, while 180 resets the player, leaves fullscreen and shows the
        // finished text and the retry label.
        videoplayer.setOnProgressChangeListener(new TryToSeeVideo.OnProgressChangeListener() {
            @Override
            public void onProgress(long progress) {
                playedSecond = progress;
                TLog.i(TAG_LOG, "playedSecond : " + playedSecond);
                if (tryToSeeSecond == NO_LIMIT) return;
                if (playedSecond >= tryToSeeSecond) {
                    videoplayer.reset();
                    if (videoplayer.screen == Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.backPress();
                    }
                    videoplayer.startButton.setVisibility(View.GONE);
                    tv_try_finish.setVisibility(View.VISIBLE);
                    ll_lesson_try_to_see.setVisibility(View.VISIBLE);
                    tv_lesson_try_to_see.setText("再次试看");
                }
            }
        });
        // Registered on the singleton created with the application context; finish sets the
        // listener back to null so it no longer refers to this activity.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(new ScreenRotateUtils.OrientationChangeListener() {
            @Override
            public void orientationChange(int orientation) {
                TLog.i(TAG_LOG, "orientationChange(): " + orientation + " --- mJzvdStd.screen: " + videoplayer.screen);
                // 只在播放中且非小窗时随重力切换横竖屏
                if (Jzvd.CURRENT_JZVD == null || videoplayer.state != 5 || videoplayer.screen == Jzvd.SCREEN_TINY)
                    return;

                // Example: 90 degrees while in normal mode enters landscape fullscreen in the
                // sensor's direction. 20 or 330 degrees while fullscreen returns to normal.
                // Between those ranges nothing changes. Playback must be in state 5 and not in the
                // tiny window.
                if ((orientation >= 45 && orientation <= 315) && videoplayer.screen == Jzvd.SCREEN_NORMAL) {
                    if (!pingFenDialogIsShowing) {
                        changeScreenFullLandscape(ScreenRotateUtils.orientationDirection);
                    }
                } else if (((orientation >= 0 && orientation < 45) || (orientation > 315)) && videoplayer.screen == Jzvd.SCREEN_FULLSCREEN) {
                    changeScrenNormal();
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
     * Shows the note list and hides the other tab contents. The add-note button follows the same
     * purchase-or-type-2 rule as elsewhere; the type check is evaluated even before lessonIntro
     * loads.
     */
    private void clickNote() {
        multiStateView.setVisibility(View.VISIBLE);
        vp_exercises.setVisibility(View.GONE);
        ll_empty.setVisibility(View.GONE);
        tv_next.setVisibility(View.GONE);
        recyclerView_point.setVisibility(View.GONE);
        if (lessonIntro != null && lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() == 1 || type == 2) {
            tv_add_note.setVisibility(View.VISIBLE);
        } else {
            tv_add_note.setVisibility(View.GONE);
        }
    }

    /**
     * With loaded, non-empty exercises the pager is shown, and the confirm button is shown if the
     * current fragment was already offered it. A null or empty list shows the empty view instead.
     */
    private void clickExercises() {
        multiStateView.setVisibility(View.GONE);
        tv_add_note.setVisibility(View.GONE);
        recyclerView_point.setVisibility(View.GONE);
        if (exercises != null && exercises.size() > 0) {
            int curPosition = vp_exercises.getCurrentItem();

            if (((ExercisesFragment) fragmentArrayList.get(curPosition)).isVisiableSure == 1) {
                tv_next.setVisibility(View.VISIBLE);
            } else tv_next.setVisibility(View.GONE);

            vp_exercises.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the key-point list stays visible.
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
     * 添加笔记 对话框
     */
    private void showAddNoteDia() {
        // The dialog's dismiss listener starts rotation and playback again, whether it closed by
        // cancel, by save or by an outside touch. The title field gets focus and the soft keyboard
        // request.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dia_add_note, null);
        alertDialog = new AlertDialog.Builder(mContext, R.style.dialog_soft_input).setView(view).create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(null);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ScreenRotateUtils.getInstance(mContext).start(VideoDetailActivity.this);
                JzvdStd.goOnPlayOnResume();
                view_lesson_temp.setVisibility(View.GONE);
            }
        });
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
        ed_title = (EditText) view.findViewById(R.id.ed_title);
        showInput(ed_title);
        ed_content = (EditText) view.findViewById(R.id.ed_content);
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
     * SHOW_IMPLICIT only asks the input method to appear; the system may still decline.
     */
    public void showInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Both the trimmed title and the content must be non-empty. The note is posted for the current
     * video at playedSecond. On success the notes reload from page 1 and the dialog closes, which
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
        ApiLesson.addMicroNote(mContext, microId, videoList.get(videoListId).getChapterId(), videoList.get(videoListId).getId(), 1, title, content, playedSecond, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                mToast.showMessage("添加成功");
                //刷新笔记
                loadData(1);
                page = 1;
                alertDialog.dismiss();
            }

            @Override
            public void onFailure(int i, String s) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, s);
            }
        });
    }

    /**
     * Neither back nor an outside touch closes this dialog, so pingFenDialogIsShowing is cleared
     * only by its two buttons. The grade defaults to 5 and is held in a one-element array so the
     * listener can update it.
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
        window.setLayout(DensityUtil.dip2px(mContext, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
        CustomRatingBar ratingBar = window.findViewById(R.id.custom_rating_bar);
        final int[] mGrade = {5};
        ratingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float fl) {
                //评分
                mGrade[0] = (int) fl;
            }
        });

        TextView cancelTextView = (TextView) window.findViewById(R.id.tv_pingfen_cancel);
        TextView confirmTextView = (TextView) window.findViewById(R.id.tv_pingfen_confirm);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFollowDialog.dismiss();
                pingFenDialogIsShowing = false;
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFollowDialog.dismiss();
                pingFenDialogIsShowing = false;
                addMicroGrade(mGrade[0]);
            }
        });
    }

    /**
     * 评分
     */
    private void addMicroGrade(int grade) {
        // Needs lessonIntro, chapterId and structure. The local type maps structure 1 to 2 and any
        // other value to 1, independent of the field of the same name. On success every video in
        // the same chapter is marked graded, so onComplete no longer offers the rating dialog for
        // them.
        if (lessonIntro == null || chapterId == null) {
            mToast.showMessage("评分异常，请稍后再试");
            return;
        }
        Integer structure = lessonIntro.getStructure();
        if (structure == null) {
            mToast.showMessage("获取不到微课类型");
            return;
        }
        mDialog.showLoadingDialog();
        int type = structure == 1 ? 2 : 1;
        ApiLesson.addMicroGrade(mContext, type, lessonIntro.getId(), chapterId, grade, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                mToast.showMessage("评分成功");
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(videoListId).getChapterId().equals(videoList.get(i).getChapterId())) {
                        videoList.get(i).setIfGrade(1);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, s);
            }
        });
    }

    /**
     * 下单
     *
     * @param payTag 支付类型 BUY_TYPE_SINGLE = 1 单购；BUY_TYPE_ALL = 2 全购
     */
    public void placeOrder(final int payTag) {
        // Validates the input, then creates an order with a new random request id. The
        // whole-lesson purchase sends an empty chapter id and the lesson price; the single
        // purchase sends the current chapter and its price. A price of 0 completes at once through
        // buySuccess; any other price opens the payment screen.
        if (payTag == BUY_TYPE_SINGLE) {
            if (chapterId == null) {
                mToast.showMessage("当前课节为空");
                return;
            }
        }

        if (lessonIntro == null) {
            mToast.showMessage("课程信息不存在，请稍后再试");
            CrashReportUtil.postCatchedException("lessonIntro == null");
            return;
        }
        final Integer price;
        String tempchapterId;
        if (payTag == BUY_TYPE_ALL) {
            tempchapterId = "";
            price = lessonIntro.getMicroPresentPrice();
        } else {
            tempchapterId = chapterId;
            price = lessonIntro.getChapterPrice();
        }
        if (price == null) {
            mToast.showMessage("价格为空");
            return;
        }
        if (payTag == BUY_TYPE_SINGLE) {
            if (TextUtils.isEmpty(tempchapterId)) {
                mToast.showMessage("当前课节di为空");
                return;
            }
        }
        final int type;
        String requestId = UUID.randomUUID().toString();
        Integer structure = lessonIntro.getStructure();
        // Structure 1 always sends the whole-lesson type and uses request code 100, even for a
        // single purchase. The chapter id and price still follow payTag, so payTag 1 then sends
        // the chapter and its chapter price with type 2.
        if (structure != null && structure == 1)
            type = BUY_TYPE_ALL;
        else
            type = payTag;
        mDialog.showLoadingDialog();
        ApiLesson.addMicroOrder(mContext, microId, tempchapterId, type, price, requestId, new ApiBase.ResponseMoldel<LessonPlaceOrderModel>() {
            @Override
            public void onSuccess(LessonPlaceOrderModel orderModel) {
                mDialog.closeDialog();
                int requestCode = type == BUY_TYPE_ALL ? REQUEST_CODE_BUY_ALL : REQUEST_CODE_BUY_SINGLE;
                if (price != null && price == 0) {
                    buySuccess(requestCode);
                } else {
                    toPayActivity(orderModel.getOrderCode(), price, requestCode);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, s);
            }
        });
    }

    /**
     * The payment screen reports back through onActivityResult with the given request code.
     */
    protected void toPayActivity(String orderCode, Integer price, int requestCode) {
        if (price == null) {
            mToast.showMessage("价格为空");
            return;
        }
        PayModeActivity.actionStart(VideoDetailActivity.this, requestCode, "微课购买", "微课详情", orderCode, price);
    }

    /**
     * Hides the cover overlay and the trial bar together.
     */
    private void setVideoCoverViewsGone() {
        view_lesson_temp.setVisibility(View.GONE);
        ll_lesson_try_to_see.setVisibility(View.GONE);
    }

    /**
     * 直接播放（购买了课程）
     */
    public void playVideo() {
        // Clears the trial limit before playing, so a full play never stops early. The current
        // video must have a URL; playback starts from 0.
        setVideoCoverViewsGone();

        tryToSeeSecond = NO_LIMIT;

        LessonDirVideoModel videoModel = videoList.get(videoListId);
        if (videoModel == null || TextUtils.isEmpty(videoModel.getVideoUrl())) {
            mToast.showMessage("视频地址为空");
            return;
        }
        videoplayer.setSeekToInAdvance(0);
        videoplayer.reset();
        getVideoUrlAndSetUpVideo(videoModel.getVideoUrl());
    }

    /**
     * videoUrl is an object name that the API turns into a playable URL. The default cover is
     * shown and a thumbnail extraction is started before setUp and startVideo, so the cover stays
     * until a frame is ready.
     */
    private void getVideoUrlAndSetUpVideo(String videoUrl) {
        ApiLesson.getMicroUrlByObjectName(videoUrl, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String url) {
                videoplayer.posterImageView.setImageResource(R.drawable.lesson_default_cover);
                updateVideoThumb(url);
                videoplayer.setUp(url, "", Jzvd.SCREEN_NORMAL);
                videoplayer.startVideo();
            }

            @Override
            public void onFailure(int i, String s) {
                mDialog.showMsgDialog(null, s);
            }
        });
    }

    /**
     * Written on the main thread and read by the thumbnail thread; set before that thread starts.
     */
    String videoRealUrl = null;

    /**
     * Clears the last URL, then builds a thread that grabs the sync frame nearest 1000
     * microseconds. The bitmap is posted to the main thread unless the activity is finishing or
     * destroyed. A URL starting with "http" is used as it is; anything else is resolved first, and
     * the thread only starts once the URL is known. Any failure restores the default cover, and
     * the retriever is always released.
     */
    private void updateVideoThumb(String videoUrl) {
        videoRealUrl = null;
        final Thread getThumbThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (videoRealUrl == null) return;
                MediaMetadataRetriever mmr = null;
                try {
                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(videoRealUrl, new HashMap());
                    final Bitmap bitmap = mmr.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoplayer.posterImageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoplayer.posterImageView.setImageResource(R.drawable.lesson_default_cover);
                        }
                    });
                } finally {
                    if (mmr != null) {
                        try {
                            mmr.release();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
        if (videoUrl.startsWith("http")) {
            videoRealUrl = videoUrl;
            getThumbThread.start();
        } else {
            ApiLesson.getMicroUrlByObjectName(videoUrl, new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onSuccess(String url) {
                    videoRealUrl = url;
                    getThumbThread.start();
                }

                @Override
                public void onFailure(int i, String s) {
                    videoplayer.posterImageView.setImageResource(R.drawable.lesson_default_cover);
                }
            });
        }
    }


    /**
     * Clears the per-video state so the next video does not inherit the trial limit, the progress
     * or the finished flag from the last one.
     */
    private void resetDataAndViews() {
        tryToSeeSecond = NO_LIMIT;
        ll_lesson_try_to_see.setVisibility(View.GONE);
        playedSecond = 0;
        playFinish = false;
        videoplayer.reset();
    }

    /**
     * 添加学习记录
     */
    private void addLearningRecord() {
        // Skipped when nothing has played and the video did not finish. Otherwise it needs the
        // lesson, the chapter, the list and either a purchase or type 2. The record carries the
        // lesson structure, ids and playedSecond for the current index, so callers must run it
        // before the index changes.
        if (playedSecond == 0 && !playFinish) {
            return;
        }
        if (lessonIntro == null) return;

        if (chapterId == null) {
            TLog.i(TAG_LOG, "addLearningRecord - 当前课节为空");
            return;
        }
        if (videoList == null) {
            return;
        }
        if (lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() != 0 || type == 2) {//只有购买了的才可以添加学习记录
            ApiLesson.addLearningRecord(lessonIntro.getStructure(), microId, chapterId, videoList.get(videoListId).getId(), 1, playedSecond, new ApiBase.ResponseMoldel<Object>() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        Integer.parseInt(o.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }
    }

    /**
     * A RESULT_OK from the note editor reloads notes from page 1; a RESULT_OK from either purchase
     * code completes the purchase. Any other result is ignored.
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
     * Leaves fullscreen only when the player is in fullscreen.
     */
    private void changeScrenNormal() {
        TLog.i(TAG_LOG, "changeScrenNormal()");
        if (videoplayer != null) {
            if (videoplayer.screen == Jzvd.SCREEN_FULLSCREEN)
                videoplayer.autoQuitFullscreen();
        }
    }

    /**
     * Enters fullscreen at most once every 2000 ms. The timestamp is static on Jzvd, so the limit
     * is shared by all players.
     */
    private void changeScreenFullLandscape(float x) {
        TLog.i(TAG_LOG, "changeScreenFullLandscape()");
        if (videoplayer != null) {
            if (videoplayer.screen != Jzvd.SCREEN_FULLSCREEN) {
                if ((System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime) > 2000) {
                    videoplayer.autoFullscreen(x);
                    Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Restarts the rotation listener and resumes any paused playback; onPause stops both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ScreenRotateUtils.getInstance(this).start(this);
        JzvdStd.goOnPlayOnResume();
        view_lesson_temp.setVisibility(View.GONE);
    }

    /**
     * 重置数据及相关view
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The record for the outgoing video is posted before the index and chapter are
        // overwritten. Nothing is reset when the new chapter is null or the lesson has not loaded
        // yet. Otherwise the per-video state and notes are cleared, and the data, like state and
        // playback are set up again with the same full, trial or order choice as bindViews.
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent == null) return;
        addLearningRecord();
        videoListId = intent.getIntExtra("videoListId", 0);
        chapterId = intent.getStringExtra("chapterId");
        history = intent.getIntExtra("history", 0);
        if (chapterId == null || lessonIntro == null) return;

        resetDataAndViews();
        if (mAdapter != null) mAdapter.clearList();
        initData();
        getVideoState();
        if (lessonIntro.getIfBuy() != null && lessonIntro.getIfBuy() == 1 || type == 2) {
            playVideo();
        } else {//试 看
            Integer singleMinue = lessonIntro.getMicrolectureSystemVO().getSingleMinue();
            if (singleMinue != null && singleMinue > 0) prepareForPlay();
            else placeOrder(1);
        }
    }

    /**
     * Pairs with onResume: rotation handling and playback stop while the activity is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ScreenRotateUtils.getInstance(this).stop();
        JzvdStd.goOnPlayOnPause();
    }

    /**
     * The learning record is posted after super.finish, which only schedules the close, so the
     * fields still hold the current video. The orientation listener and the pending sensor
     * callback are removed, and all players are released.
     */
    @Override
    public void finish() {
        super.finish();
        addLearningRecord();
        TLog.i(TAG_LOG, "finish() -- playedSecond: " + playedSecond);


        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(null);
        mHandler.removeCallbacks(sensorRunnable);
        videoplayer.setOnScreenChangedListener(null);
        Jzvd.releaseAllVideos();
        setResult(RESULT_OK);
    }

    /**
     * When the player handles back itself, for example by leaving fullscreen, the activity stays
     * open.
     */
    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Pages come from fragmentArrayList and the count from exercises. setViewpager fills both in
     * the same loop, so they have the same length. POSITION_NONE makes each rebuild replace every
     * page.
     */
    public class ExercisesAdapter extends FragmentStatePagerAdapter {
        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;

        public ExercisesAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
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
            return POSITION_NONE;
        }
    }

    // 设置条目的左间距
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Only a left offset is added, to every item including the first, so the strip starts with
         * a gap as well.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
        }
    }
}
