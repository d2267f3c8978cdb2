/*
 * Builds a campus home screen fragment that shows a banner carousel, a grid of menu entries,
 * today's attendance, live classroom video lists and, when the layout has one, a paged school news
 * list. initViewsAndEvents binds the views, sizes them and wires listeners, then starts
 * independent network loads. Each load's callback fills its section and calls
 * resetNestedParentMaxHeight. Pull-to-refresh, the "home-refresh" event and a student switch rerun
 * the same loads, and subclasses add their own work through pullToRefresh and
 * updateHomeInfoAfterStudentChanged. Video access is decided by uploading stored watch time or
 * checking an order, using charge rules and VIP prices kept in static fields of
 * LookmeListActivity; payment and purchase screens report back through onActivityResult.
 */
package com.torsarex.smartcampus.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.BannerModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.framework.ui.widgets.FlyBanner;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrDefaultHandler;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrHandler;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.kyd_schoollife_lib.ui.SchoolCircleActivity;
import com.lorbera.micro.lesson.ui.MainMicroLessonActivity;
import com.lorbera.micro.lesson.ui.MainPreivewLessonActivity;
import com.lorbera.news.api.ApiNews;
import com.lorbera.news.model.NewsModel;
import com.lorbera.news.model.NewsTotalModel;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.news.ui.adapter.NewsListAdapter;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.pdf.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.message.MainMsgActivity;
import com.lorbera.user.ui.widget.ChildSelectedDialog;
import com.lorbera.user.utils.DepositHelper;
import com.lorbera.user.utils.MessageHelper;
import com.lorbera.user.utils.UserHelper;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.api.ApiAttendance;
import com.torsarex.smartcampus.api.ApiBanner;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.api.ApiVip;
import com.torsarex.smartcampus.model.CameraVipTypeModel;
import com.torsarex.smartcampus.model.HomeAttendanceModel;
import com.torsarex.smartcampus.model.LookmeChargeRule;
import com.torsarex.smartcampus.model.LookmeListModel;
import com.torsarex.smartcampus.model.LookmeOrderModel;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.model.LookmeVideoPlayedModel;
import com.torsarex.smartcampus.ui.activity.GrowthRecordDetailActivity;
import com.torsarex.smartcampus.ui.activity.MainActivity;
import com.torsarex.smartcampus.ui.activity.PickupHomeActivity;
import com.torsarex.smartcampus.ui.activity.ScoreAnalysisActivity;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity;
import com.torsarex.smartcampus.ui.activity.lookme.PastListActivity;
import com.torsarex.smartcampus.ui.activity.lookme.buy.BaseVipBuyActivity;
import com.torsarex.smartcampus.ui.activity.lookme.detail.BaseLookmeDetailActivity;
import com.torsarex.smartcampus.ui.adapter.HomeMenuAdapter;
import com.torsarex.smartcampus.ui.adapter.LookmeOtherAdapterInHome;
import com.torsarex.smartcampus.ui.widget.NestedParent;
import com.torsarex.smartcampus.utils.BannerClickUtil;
import com.torsarex.smartcampus.utils.LookmeDialog;
import com.torsarex.smartcampus.utils.LookmeHelper;
import com.torsarex.smartcampus.utils.WebStart;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must implement pullToRefresh and may override the protected loadVideoData,
 * updateHomeInfoAfterStudentChanged and resetNestedParentMaxHeight to change how the shared home
 * sections reload.
 */
public abstract class BaseMainHomeFragment extends BaseLazyFragment {

    /**
     * Log tag used by the news-container and like-count logs; the other logs in this class go to
     * the inherited TAG_LOG.
     */
    String TAG = "BaseMainHomeFragment_";

    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult reloads
     * the home data for it whatever the grant result was.
     */
    private final int REQUEST_CODE_STORAGE = 100;
    /**
     * Request code for the VIP purchase screen; a RESULT_OK return with it marks the shared charge
     * rule as valid and rebinds the trial hint.
     */
    protected final int REQUEST_CODE_BUY_VIP = 201;
    // 标题栏文字当前是否为白色
    protected boolean isTitleBarTextColorWhite = true;
    private LookmeOtherAdapterInHome mAdapterClassroom;
    private LookmeOtherAdapterInHome mAdapterOther;
    /**
     * Captured once from the current student's stage at startup; stageChanged compares a newly
     * selected student against it to decide whether the activity must switch UI style.
     */
    boolean isNurserySchool;

    protected PtrClassicFrameLayout mPtrFrame;
    protected RelativeLayout rl_title_container;
    protected View viewTitleBg;
    protected View view_title_bottom_line;
    protected ImageView iv_home_grade_down;
    private TextView tv_home_student_name;
    protected LinearLayout ll_home_msg;
    protected TextView tv_home_message_count;
    protected ImageView iv_home_message;

    protected NestedParent mScrollView;
    /**
     * 轮播
     */
    protected FlyBanner mFlyBanner;
    /**
     * Kept so a banner click can map a carousel position back to its model; it is replaced only
     * when a banner load returns a non-empty list.
     */
    protected List<BannerModel> bannerList;
    /**
     * 考勤
     */
    protected RelativeLayout rl_attendance_panel;
    protected ImageView iv_attendance_holidy;
    protected ImageView iv_attendance_date;
    protected TextView tv_attendance_time;
    /**
     * 校园资讯
     */
    private LinearLayout ll_news_container;
    private RecyclerView mRecyclerviewNews;
    private NewsListAdapter mAdapterNews;
    private PullRefreshAndLoadMoreHelper<NewsListAdapter> mPLHelperNews;
    private MultiStateView multiStateViewNews;

    protected RecyclerView mRecyclerviewMenu;
    private HomeMenuAdapter homeMenuAdapter;

    public BaseMainHomeFragment() {
    }

    @Override
    protected void initViewsAndEvents() {
        // 设置状态栏
        ImmersionBar.with(this).transparentStatusBar().autoDarkModeEnable(true).titleBar($(com.lorbera.repository.R.id.rl_title_container)).init();
        isTitleBarTextColorWhite = true;

        // The order of these calls matters: initView finds the views that setViewsLayoutParam,
        // initEvent and initVideoViews use, and initVideoViews registers a list with mPtrFrame,
        // which initView binds.
        isNurserySchool = StudentModel.isNurserySchool(UserPreferences.getCurrentStudent().getStageState());
        initView();
        setViewsLayoutParam();

        initEvent();
        initVideoViews();

        // These loads run in parallel and may finish in any order. Cached menus are shown first so
        // the grid appears before loadHomeMenus replaces it with server data.
        loadBanner(1);
        setHomeMenusUseCache();
        loadHomeMenus();
        loadVideoData(false);
        loadAttendanceAndPayFeesInfo();
        MessageHelper.updateUnreadMessge(mContext, tv_home_message_count, true);

        // 有观看时长数据则上传
        LookmeVideoPlayedModel liveTimeDataAsModel = AppPreferences.getLiveTimeDataAsModel();
        // Watch time left from an earlier session is uploaded silently, with no dialog and no
        // callback. On success it is deleted locally; on failure it stays stored for the next
        // attempt.
        if (LookmeHelper.hasVideoWatchTime(liveTimeDataAsModel)) {
            uploadVideoWatchTimeToServer(liveTimeDataAsModel, false, null);
        }
        // News paging exists only when the layout has the news container; loadingStart(1) reaches
        // loadDataNews(1) through the helper's listener.
        if (ll_news_container != null) {
            mPLHelperNews.loadingStart(1);
        }


        // These fill the static charge rule and VIP price list that the trial hint and the payment
        // dialogs read later.
        getChargeRule();
        getCameraVipTypeList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // From API 23 the title bar sits under a transparent status bar, so its height is the
        // status bar height plus home_title_height. Below API 23 the layout's own height is kept.
        if (Build.VERSION.SDK_INT >= 23) {
            ViewGroup.LayoutParams layoutParams = rl_title_container.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight(mContext) + mContext.getResources().getDimensionPixelSize(R.dimen.home_title_height);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_title_container.setLayoutParams(layoutParams);
        }

        // The banner height is read after a 200 ms delay so that layout has run; if it is still 0,
        // a fallback of 170 dp is used. The scroll listener divides by this value to fade the
        // title bar.
        mFlyBanner.postDelayed(new Runnable() {
            @Override
            public void run() {
                flybannerHeight = mFlyBanner.getHeight();
                if (flybannerHeight == 0) {
                    flybannerHeight = DensityUtil.dip2px(mContext, 170);
                }
                TLog.i(TAG_LOG, "flybannerHeight: " + flybannerHeight);

                resetNestedParentMaxHeight();
            }
        }, 200);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reapplies the same status bar setup as initViewsAndEvents each time the fragment is
            // shown again after being hidden.
            ImmersionBar.with(this).transparentStatusBar().autoDarkModeEnable(true).titleBar($(com.lorbera.repository.R.id.rl_title_container)).init();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.i(TAG_LOG, "onResume()");
        // Reads the shared static rule on every resume; once the free trial has been used
        // (if_try_see is 1) the trial hint is hidden. Nothing here makes it visible again.
        if (LookmeListActivity.chargeRule != null) {
            Integer if_try_see = LookmeListActivity.chargeRule.getIf_try_see();
            if (if_try_see != null && if_try_see == 1) {
                tv_lookme_hint.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initView() {
        mPtrFrame = $(com.torsarex.smartcampus.parent.R.id.ptrFrame);
        rl_title_container = $(com.lorbera.repository.R.id.rl_title_container);
        viewTitleBg = $(com.torsarex.smartcampus.parent.R.id.view_title_bg);
        view_title_bottom_line = $(com.torsarex.smartcampus.parent.R.id.view_title_bottom_line);
        iv_home_grade_down = $(com.torsarex.smartcampus.parent.R.id.iv_home_grade_down);
        tv_home_student_name = $(com.torsarex.smartcampus.parent.R.id.tv_home_student_name);
        // With exactly one student the dropdown arrow is hidden, and choiceStudentClickListener
        // also returns early in that case, so the picker cannot open.
        List<StudentModel> students = UserPreferences.getUserInfo().getStudents();
        if (students.size() == 1) {
            iv_home_grade_down.setVisibility(View.GONE);
        } else {
            iv_home_grade_down.setVisibility(View.VISIBLE);
        }
        tv_home_student_name.setText(UserPreferences.getCurrentStudent().getStudentName());
        ll_home_msg = $(com.lorbera.news.R.id.ll_home_msg);
        tv_home_message_count = $(com.lorbera.news.R.id.tv_home_message_count);
        iv_home_message = $(com.lorbera.news.R.id.iv_home_message);

        mScrollView = $(com.torsarex.smartcampus.parent.R.id.nested_parent);
        // 页面中累加所有高度的view
        View ll_nested_height = $(com.torsarex.smartcampus.parent.R.id.ll_nested_height);
        mScrollView.setMaxHeightView(ll_nested_height);

        // A pull posts event -126, reloads every section and then lets the subclass refresh. The
        // spinner is stopped only in loadBanner's callbacks, on success or failure, so a refresh
        // ends when the banner request returns.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                EventBus.getDefault().post(new EventCenter(-126));
                loadHomeMenus();
                loadBanner(1);
                loadAttendanceAndPayFeesInfo();
                loadVideoData(false);
                MessageHelper.updateUnreadMessge(mContext, tv_home_message_count, true);
                updateSchoolNews();
                pullToRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when the nested scroller, rather than the frame's own
                // content view, can no longer scroll up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }
        });

        mFlyBanner = $(com.torsarex.smartcampus.parent.R.id.flybanner);
        mFlyBanner.setOnItemClickListener(flybannerItemClickListener);
        rl_attendance_panel = $(com.torsarex.smartcampus.parent.R.id.rl_attendance_panel);
        iv_attendance_holidy = $(com.torsarex.smartcampus.parent.R.id.iv_attendance_holidy);
        iv_attendance_date = $(com.torsarex.smartcampus.parent.R.id.iv_attendance_date);
        tv_attendance_time = $(com.torsarex.smartcampus.parent.R.id.tv_attendance_time);
        ll_news_container = $(com.torsarex.smartcampus.parent.R.id.ll_news_container);
        if (ll_news_container != null) {
            multiStateViewNews = $(R.id.multiStateView);

            mRecyclerviewNews = $(com.torsarex.smartcampus.parent.R.id.recyclerview_info);
            mRecyclerviewNews.setLayoutManager(new LinearLayoutManager(getContext()));
            mAdapterNews = new NewsListAdapter(getContext());
            // A news item opens its detail screen together with its list position; that position
            // comes back in onActivityResult so the like count can be patched in place.
            mAdapterNews.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    NewsModel newsModel = mAdapterNews.getList().get(pos);
                    NewsDetailActivcity.startActivityForResult(BaseMainHomeFragment.this, newsModel.getId(), pos);
                }
            });
            // The helper calls loadListData with the page to fetch; page 1 serves both the first
            // load and a refresh.
            mPLHelperNews = new PullRefreshAndLoadMoreHelper<>(getContext(), mRecyclerviewNews, mAdapterNews, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
                @Override
                public void loadListData(int page) {
                    loadDataNews(page);
                }

                @Override
                public boolean checkCanDoRefresh() {
                    // 可以下拉刷新
                    return true;
                }
            });
            mPLHelperNews.setFirstLoadingAndFailViewDefault(multiStateViewNews);
            mPLHelperNews.addLoadMoreView();
        }


        // 内容滚动阻力
        mPtrFrame.setResistance(2.0f);
        // 下拉高度达到头部高度即触发刷新
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.0f);
        mPtrFrame.setEnabledNextPtrAtOnce(true);

        mPtrFrame.addUseLazyPapingTouchSlopView(mFlyBanner);

        mRecyclerviewMenu = $(com.torsarex.smartcampus.parent.R.id.recyclerview_menu);
        mRecyclerviewMenu.setNestedScrollingEnabled(false);
    }

    /**
     * 加载校园资讯数据（初始加载和下拉刷新）
     */
    private void loadDataNews(final int page) {
        // Requests pages of 15 items; the same 15 is passed to loadingSuccessByTotalCount together
        // with the server's total.
        ApiNews.listNews(getContext(), 1, page, 15, new ApiBase.ResponseMoldel<NewsTotalModel>() {
            @Override
            public void onSuccess(NewsTotalModel data) {
                // Visibility is decided only on page 1. An empty first page hides the section.
                // Otherwise the section is hidden, then shown if the stored full menu list
                // contains "campusInformation", or shown if that list is empty. Example: [lookme,
                // campusInformation] shows it, [lookme] keeps it hidden and [] shows it.
                if (page == 1) {
                    if (ArrayUtil.isEmpty(data.getDatas())) {   // 第一次加载就没数据则不显示container
                        ll_news_container.setVisibility(View.GONE);    // 需要把整个container隐藏掉否则会显示个空白占位条
                    } else {
                        ll_news_container.setVisibility(View.GONE);
                        // 第一次加载有值且菜单中包含校园资讯才显示出来
                        if (!ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())) {
                            for (int i = 0; i < UserPreferences.getHomeMenuAllList().size(); i++) {
                                HomeMenuModel menuModel = UserPreferences.getHomeMenuAllList().get(i);
                                if ("campusInformation".equals(menuModel.getCode())) {
                                    ll_news_container.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            ll_news_container.setVisibility(View.VISIBLE);
                        }
                    }
                }
                mPLHelperNews.loadingSuccessByTotalCount(data.getDatas(), data.getTotal(), 15);
            }

            @Override
            public void onFailure(int osCode, String osMsg) {
                // A failure with code -2 is ignored entirely: the section is neither hidden nor
                // switched to the fail view.
                if (osCode != -2) {
                    if (page == 1) {
                        ll_news_container.setVisibility(View.GONE);
                    }
                    mPLHelperNews.loadingFail(osMsg);
                }

            }
        });
    }

    /**
     * Public entry that refetches the charge rule and rebinds the trial hint;
     * updateCameraVipTypeList below does the same for the VIP price list.
     */
    public void updateChargeRule() {
        getChargeRule();
    }

    private void getChargeRule() {
        // Stores the result in the static LookmeListActivity.chargeRule, which the video dialogs
        // and onResume also read, then updates the trial hint. A failure leaves the previous rule
        // in place.
        ApiLookme.getChargeRule(mContext, new ApiBase.ResponseMoldel<LookmeChargeRule>() {
            @Override
            public void onSuccess(LookmeChargeRule data) {
                LookmeListActivity.chargeRule = data;
                bindViewByUserVipInfo(data);
            }

            @Override
            public void onFailure(int osCode, String osMsg) {
            }
        });
    }

    /**
     * The hint is hidden for a primary parent account, a VIP, pay-per-view users and anyone who
     * has used the trial. Otherwise it shows the trial minutes; for example, a rule with 5 try
     * minutes shows 可免费观看5分钟. Nothing happens while the hint view is not bound.
     */
    private void bindViewByUserVipInfo(LookmeChargeRule chargeRule) {
        if (tv_lookme_hint != null) {
            if (chargeRule.isPrimaryAccount()) {    // 家长主账号
                tv_lookme_hint.setVisibility(View.INVISIBLE);
                return;
            }
            if (chargeRule.isVip()) {   // vip
                tv_lookme_hint.setVisibility(View.INVISIBLE);
                return;
            }
            if (chargeRule.canLookOnceByOnce()) {   // 按次观看
                tv_lookme_hint.setVisibility(View.INVISIBLE);
                return;
            }

            Integer if_try_see = chargeRule.getIf_try_see();
            if (if_try_see != null && if_try_see == 1) {
                tv_lookme_hint.setVisibility(View.INVISIBLE);
            } else {
                tv_lookme_hint.setVisibility(View.VISIBLE);
                tv_lookme_hint.setText("可免费观看" + chargeRule.getTry_look_minute() + "分钟");
            }
        }
    }

    public void updateCameraVipTypeList() {
        getCameraVipTypeList();
    }

    private void getCameraVipTypeList() {
        // Only stores the VIP price list in the static field that LookmeDialog receives; no view
        // changes here, and a failure keeps the old list.
        ApiVip.getCameraVipTypeList(mContext, new ApiBase.ResponseMoldel<List<CameraVipTypeModel>>() {
            @Override
            public void onSuccess(List<CameraVipTypeModel> data) {
                LookmeListActivity.listVipPrice = data;
            }

            @Override
            public void onFailure(int osCode, String osMsg) {
            }
        });
    }

    /**
     * These video views are bound by initVideoViews, which initViewsAndEvents calls after
     * initView.
     */
    private RecyclerView mRecyclerviewClazzromm;
    private RecyclerView mRecyclerviewOther;
    private TextView tv_home_video_other_name;
    private LinearLayout ll_lookme;
    private LinearLayout ll_lookme_content;
    private LinearLayout ll_lookme_empty;
    private TextView tv_lookme_hint;

    private void initVideoViews() {
        mRecyclerviewClazzromm = $(com.torsarex.smartcampus.parent.R.id.recyclerview_home_video_1);
        mRecyclerviewOther = $(com.torsarex.smartcampus.parent.R.id.recyclerview_home_video_2);
        tv_home_video_other_name = $(com.torsarex.smartcampus.parent.R.id.tv_home_video_other_name);
        ll_lookme = $(com.torsarex.smartcampus.parent.R.id.ll_lookme);
        ll_lookme_content = $(com.torsarex.smartcampus.parent.R.id.ll_lookme_content);
        ll_lookme_empty = $(com.torsarex.smartcampus.parent.R.id.ll_lookme_empty);
        tv_lookme_hint = $(com.torsarex.smartcampus.parent.R.id.tv_lookme_hint);

        // Both horizontal lists get the same setup: a 10 dp right gap per item from
        // SpacesItemDecoration, change animations turned off for notifyItemChanged, and clicks
        // routed to handleItemClick with the clicked model.
        mRecyclerviewClazzromm.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManagerClassroom = new LinearLayoutManager(mContext);
        layoutManagerClassroom.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerviewClazzromm.setLayoutManager(layoutManagerClassroom);
        mRecyclerviewClazzromm.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10)));
        // 去除item的动画效果（item对应的position变化）
        ((SimpleItemAnimator) mRecyclerviewClazzromm.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapterClassroom = new LookmeOtherAdapterInHome(mContext);
        mRecyclerviewClazzromm.setAdapter(mAdapterClassroom);
        mAdapterClassroom.setmOnItemClickListener(new LookmeOtherAdapterInHome.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LookmeVideoModel item = mAdapterClassroom.getItem(position);
                handleItemClick(item);
            }
        });
        // Only the classroom list is registered with the pull frame here; the banner was
        // registered in initView.
        mPtrFrame.addUseLazyPapingTouchSlopView(mRecyclerviewClazzromm);

        mRecyclerviewOther.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManagerOther = new LinearLayoutManager(mContext);
        layoutManagerOther.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerviewOther.setLayoutManager(layoutManagerOther);
        mRecyclerviewOther.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10)));
        // 去除item的动画效果（item对应的position变化）
        ((SimpleItemAnimator) mRecyclerviewOther.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapterOther = new LookmeOtherAdapterInHome(mContext);
        mRecyclerviewOther.setAdapter(mAdapterOther);
        mAdapterOther.setmOnItemClickListener(new LookmeOtherAdapterInHome.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LookmeVideoModel item = mAdapterOther.getItem(position);
                handleItemClick(item);
            }
        });
    }

    /**
     * Access to a video is decided in one of two ways. If watch time from an earlier playback is
     * stored, it is uploaded with a loading dialog and the returned order decides: state 0 opens
     * the player, and any other state shows the last-watch payment dialog. Without stored time,
     * checkHasVideoOrderByToken asks the server instead.
     */
    private void handleItemClick(LookmeVideoModel mVideo) {
        // 获取观看时长
        LookmeVideoPlayedModel liveTimeDataAsModel = AppPreferences.getLiveTimeDataAsModel();
        if (!LookmeHelper.hasVideoWatchTime(liveTimeDataAsModel)) {
            // 没有时长则根据token判断是否有权
            checkHasVideoOrderByToken(mVideo);
        } else {
            // 上传时长以判断是否有权
            uploadVideoWatchTimeToServer(liveTimeDataAsModel, true, new OnOrderSuccessListener() {
                @Override
                public void onSuccess(LookmeOrderModel orderResult) {
                    // When the shared rule has not been loaded, false is passed to the player as
                    // the pay-per-view flag.
                    if (orderResult.getState() == 0) {  // 有权
                        // 观看直播
                        BaseLookmeDetailActivity.startActivityForResult(BaseMainHomeFragment.this, mVideo, LookmeListActivity.chargeRule == null ? false : LookmeListActivity.chargeRule.canLookOnceByOnce());
                    } else {    // 无权
                        checkVipTypAndShowDialog(orderResult);
                    }
                }
            });
        }
    }

    /**
     * Adds spacing only to the right edge of every item, the last one included; the left, top and
     * bottom offsets stay 0.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
        }
    }

    private void initEvent() {
        // The student name and the arrow open the same student picker. The attendance panel opens
        // the "student-attence-list" web page, and tv_home_to_kanwo opens LookmeListActivity.
        mScrollView.setOnScrollListener(myScrollListener);

        ll_home_msg.setOnClickListener(homeMsgClickListener);
        mFlyBanner.setOnItemClickListener(flybannerItemClickListener);
        tv_home_student_name.setOnClickListener(choiceStudentClickListener);
        iv_home_grade_down.setOnClickListener(choiceStudentClickListener);
        $(com.torsarex.smartcampus.parent.R.id.rl_attendance_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebStart.startAppWeb(mContext, "student-attence-list");
            }
        });
        $(com.torsarex.smartcampus.parent.R.id.tv_home_to_kanwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LookmeListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置UI的大小
     */
    private void setViewsLayoutParam() {
        // All sizes come from the screen width. The banner keeps a 375:235 ratio: on a 1080 px
        // wide screen, 1080 / 375 * 235 = 676.8, stored as 676. The attendance panel is the width
        // less 30 dp, with its height 14% of that and its text indented by 36%. If 30 dp is 90 px,
        // a width of 990 gives a height of 138 and padding of 356 after integer division.
        int screenWidth = DensityUtil.getDisplayWidth(mContext);
        // 轮播
        ViewGroup.LayoutParams layoutParams = mFlyBanner.getLayoutParams();
        layoutParams.height = (int) (screenWidth / 375.0 * 235.0);
        mFlyBanner.setLayoutParams(layoutParams);
        // 考勤
        int attendanceWidth = screenWidth - DensityUtil.dip2px(mContext, 30);
        int attendanceHeight = attendanceWidth * 14 / 100;
        ViewGroup.LayoutParams llAttendanceParams = rl_attendance_panel.getLayoutParams();
        llAttendanceParams.height = attendanceHeight;
        rl_attendance_panel.setLayoutParams(llAttendanceParams);

        tv_attendance_time.setPadding(
                attendanceWidth * 36 / 100,
                0, 0, 0);

        // 资讯container
        if (ll_news_container != null) {
            final FrameLayout fl_container = $(com.torsarex.smartcampus.parent.R.id.fl_container);
            // 获取控件高度
            fl_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int containerHeight = fl_container.getMeasuredHeight();
                    TLog.i(TAG, "containerHeight : " + containerHeight);
                    fl_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams llParams = ll_news_container.getLayoutParams();
                    int statusBarHeight = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
                    }
                    llParams.height = containerHeight
                            - statusBarHeight
                            - mContext.getResources().getDimensionPixelSize(R.dimen.home_title_height);
                    ll_news_container.setLayoutParams(llParams);

                }
            });

        }
    }

    /**
     * 加载首页功能列表（先从本地取数据显示，再从服务器取新数据替换刷新）
     */
    private void setHomeMenusUseCache() {
        // Shows the menus stored by the last successful loadHomeMenus, if any; a missing or empty
        // cache leaves the grid untouched until the network result arrives.
        List<HomeMenuModel> homeMenuList = UserPreferences.getHomeMenuList();
        if (homeMenuList != null && homeMenuList.size() > 0) {
            setHomeMenuAdapter(homeMenuList);
        }
    }

    private void loadHomeMenus() {
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> data) {
                // The result is cached first so the next start can show it at once. Clearing
                // homeMenuAdapter forces setHomeMenuAdapter to build a new adapter and grid, so
                // the span count is recomputed for the new item count; reusing the old adapter
                // would keep the old column count.
                UserPreferences.setHomeMenuList(data);

                homeMenuAdapter = null;
                setHomeMenuAdapter(data);

                // 当前菜单中是否包含随时看
                boolean hasLookme = false;
                for (HomeMenuModel model : data) {
                    if ("lookme".equals(model.getCode())) {
                        hasLookme = true;
                        break;
                    }
                }

                // 全部菜单不为空时以全部菜单为准
                if (!ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())) {
                    hasLookme = false;
                    for (int i = 0; i < UserPreferences.getHomeMenuAllList().size(); i++) {
                        HomeMenuModel model = UserPreferences.getHomeMenuAllList().get(i);
                        if ("lookme".equals(model.getCode())) {
                            hasLookme = true;
                        }
                    }
                }

                ll_lookme.setVisibility(hasLookme ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onFailure(int osCode, String osMsg) {
            }
        });
    }

    /**
     * Resets the paging helper and reloads from page 1, which reruns the page-1 visibility rules
     * in loadDataNews; it does nothing when the layout has no news section.
     */
    public void updateSchoolNews() {
        if (ll_news_container != null) {
            mPLHelperNews.resetView();
            mPLHelperNews.loadingStart(1);
        }
    }

    /**
     * 加载考勤和缴费提醒信息
     */
    private void loadAttendanceAndPayFeesInfo() {
        // Both outcomes reset the scroller's maximum height, because the panel's content can
        // change. In the type 0 (non-holiday) case the date icon shows, and the text reads 今日考勤
        // followed by the time and the status, or 暂无考勤数据 when there is no time. Any other type
        // shows the holiday image from the banner URL and clears the text. A null body changes
        // nothing.
        ApiAttendance.getClockingInNowDay(mContext, new ApiBase.ResponseMoldel<HomeAttendanceModel>() {
            @Override
            public void onSuccess(HomeAttendanceModel data) {
                resetNestedParentMaxHeight();
                if (data != null) {
                    if (data.getType() == 0) {
                        iv_attendance_holidy.setVisibility(View.GONE);
                        iv_attendance_date.setVisibility(View.VISIBLE);
                        if (data.getHomeTime() != null && !data.getHomeTime().equals("")) {
                            String first = "今日考勤" + data.getHomeTime();
                            // The span runs from index 4, just after the four-character 今日考勤
                            // prefix, to the end of the time. Example: a time of 08:05 gives a
                            // 9-character prefix, so characters 4 to 9 are coloured and the status
                            // appended after them keeps the default colour.
                            int end = first.length();

                            //设置字体颜色
                            SpannableStringBuilder builder = new SpannableStringBuilder(first + data.getClockingInStatue());
                            ForegroundColorSpan googleService = new ForegroundColorSpan(Color.parseColor("#FB511F"));
                            builder.setSpan(googleService, 4, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_attendance_time.setText(builder);
                        } else {
                            tv_attendance_time.setText("暂无考勤数据");
                        }
                    } else {    // 节假日
                        iv_attendance_holidy.setVisibility(View.VISIBLE);
                        iv_attendance_date.setVisibility(View.GONE);
                        tv_attendance_time.setText("");
                        ImageLoaderHelper.displayImage(
                                mContext,
                                data.getBannerURL(),
                                iv_attendance_holidy,
                                null);
                    }
                }
            }

            @Override
            public void onFailure(int osCode, String osMsg) {
                resetNestedParentMaxHeight();
            }
        });
    }

    private void getPermissionExternalStorage() {
        // On API 23 and up this requests write access to external storage when it is missing and
        // leaves the reload to onRequestPermissionsResult. Otherwise it reloads the banner, the
        // cached menus, the menus and the videos at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有写的权限
            if (!hasPermissionStorage()) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
            } else {
                loadBanner(1);
                setHomeMenusUseCache();
                loadHomeMenus();
                loadVideoData(false);
            }
        } else {
            loadBanner(1);
            setHomeMenusUseCache();
            loadHomeMenus();
            loadVideoData(false);
        }
    }

    private boolean hasPermissionStorage() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onEventComming(final EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Handling is posted through the inherited mHandler instead of running directly inside the
        // event callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int eventCode = eventCenter.getEventCode();
                switch (eventCode) {
                    // Event -1000 carries a map of strings. Only an actionName of "home-refresh"
                    // acts; it reruns the same loads as pull-to-refresh, except that no -126 event
                    // is posted.
                    case -1000:
                        Map<String, String> map = (Map<String, String>) eventCenter.getData();
                        String actionName = map.get("actionName");
                        if (actionName.equals("home-refresh")) {
                            loadHomeMenus();
                            loadBanner(1);
                            loadAttendanceAndPayFeesInfo();
                            loadVideoData(false);
                            // 刷新消息缓存数据
                            MessageHelper.updateUnreadMessge(mContext, tv_home_message_count, true);
                            updateSchoolNews();

                            pullToRefresh();

                        }
                        break;
                    // Event 1001 carries a video whose cover has changed; null data is ignored.
                    case 1001:
                        LookmeVideoModel mVideo = (LookmeVideoModel) eventCenter.getData();
                        if (mVideo != null) {
                            notifyVideoThumbnailChanged(mVideo);
                        }
                        break;
                    // Event 1002 does the same as a RESULT_OK from the VIP purchase screen: it
                    // sets if_invalid to 0 on the shared rule and rebinds the hint. If no rule has
                    // been loaded yet, nothing changes.
                    case 1002:
                        TLog.i(TAG_LOG, "EVENTCODE_LOOKME_VIP_BUY_SUCCESS");
                        if (LookmeListActivity.chargeRule != null) {
                            LookmeListActivity.chargeRule.setIf_invalid(0);
                            bindViewByUserVipInfo(LookmeListActivity.chargeRule);
                        }
                        break;
                    case 105:   // 刷新未读消息个数
                        MessageHelper.updateUnreadMessge(mContext, tv_home_message_count, false);
                        break;
                    case -120:  // 有人点赞
                        updatePraiseNum(eventCenter);
                        break;
                    case 108:  // 切换学生
                        tv_home_student_name.setText(UserPreferences.getCurrentStudent().getStudentName());
                        break;
                    case -123:     // 根据菜单配置显示校园资讯
                        // Unlike loadDataNews, an empty full menu list leaves the news section
                        // hidden. Does nothing when the layout has no news section.
                        if (ll_news_container == null) break;
                        ll_news_container.setVisibility(View.GONE);   // 需要把整个container隐藏掉否则会显示个空白占位条
                        if (!ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())) {
                            for (int i = 0; i < UserPreferences.getHomeMenuAllList().size(); i++) {
                                HomeMenuModel menuModel = UserPreferences.getHomeMenuAllList().get(i);
                                if ("campusInformation".equals(menuModel.getCode())) {
                                    ll_news_container.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Both callbacks end the pull-to-refresh animation. A null or empty list keeps the previous
     * images and bannerList, so clicks still match what is shown.
     */
    private void loadBanner(int bannerType) {
        TLog.i(TAG_LOG, "loadBanner ... ");
        ApiBanner.getAppBannerList(mContext, bannerType, new ApiBase.ResponseMoldel<List<BannerModel>>() {
            @Override
            public void onSuccess(List<BannerModel> data) {
                mPtrFrame.refreshComplete();

                if (data == null || data.size() == 0) return;
                bannerList = data;
                List<String> arr = new ArrayList<>();
                for (BannerModel bannerModel : bannerList) {
                    arr.add(bannerModel.getBannerUrl());
                }
                mFlyBanner.setImagesUrl(arr);
                resetNestedParentMaxHeight();
            }

            @Override
            public void onFailure(int osCode, String osMsg) {
                mPtrFrame.refreshComplete();
                resetNestedParentMaxHeight();
            }
        });
    }

    /**
     * 下拉刷新或首页刷新时由子类补充刷新
     */
    public abstract void pullToRefresh();

    /**
     * 点击消息跳转到消息中心
     */
    private View.OnClickListener homeMsgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the message centre on the tab index supplied by MessageHelper.
            MainMsgActivity.startActivity(mContext, MessageHelper.getMsgTabIndex());
        }
    };

    /**
     * 点击切换并选择学生
     */
    private View.OnClickListener choiceStudentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing when there is only one student. The picker opens on the current
            // student's index; if the stored id matches no student, index 0 is preselected.
            List<StudentModel> students = UserPreferences.getUserInfo().getStudents();
            if (students.size() == 1)
                return;

            String currentStudentId = UserPreferences.getCurrentStudentId();

            int selectedIndex = 0;
            for (int i = 0; i < students.size(); i++) {
                if (students.get(i).getStudentId().equals(currentStudentId)) {
                    selectedIndex = i;
                    break;
                }
            }

            showChildSelectedDialog(students, selectedIndex);
        }
    };

    /**
     * 点击banner图触发跳转到不同页面
     */
    private FlyBanner.OnItemClickListener flybannerItemClickListener = new FlyBanner.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position indexes bannerList, which is in the same order as the URL list given to
            // the banner in loadBanner.
            BannerModel model = bannerList.get(position);
            BannerClickUtil.click(mContext, model.getBannerType(), model.getRelevance());
        }
    };

    private int flybannerHeight;
    /**
     * 滚动时重设title颜色/显隐等属性
     */
    private NestedParent.OnScrollListener myScrollListener = new NestedParent.OnScrollListener() {
        @Override
        public void onScroll(int scrollHeight) {
            // The title fades in over the banner's height. With flybannerHeight 600, a scroll of
            // 150 gives alpha 0.25 (white text) and 300 gives 0.5 (dark text). Past 600, alpha is
            // 1 and the bottom line shows. The status bar turns white once alpha exceeds 0.1,
            // which is from 61 px at that height.
            float alpha = 0;
            // 当<=轮播图的高度时，渐变 透明度 = 滚动高度 / 轮播图高度
            if (scrollHeight <= flybannerHeight) {
                alpha = (1.0f * scrollHeight) / flybannerHeight;
                setTitleBarStyle(alpha);
                // 标题栏底部线隐藏
                if (view_title_bottom_line.getVisibility() != View.GONE) {
                    view_title_bottom_line.setVisibility(View.GONE);
                }
            }
            // 当 > 轮播图高度时，透明度 = 1
            else {
                alpha = 1;
                // 标题栏底部线出现
                if (view_title_bottom_line.getVisibility() != View.VISIBLE) {
                    view_title_bottom_line.setVisibility(View.VISIBLE);
                }
            }
            viewTitleBg.setAlpha(alpha);

            // 状态栏颜色
            ImmersionBar.with(BaseMainHomeFragment.this)
                    .transparentStatusBar()
                    .statusBarColor(alpha > 0.1 ? R.color.white : R.color.transparent)
                    .init();

        }

        /**
         * 根据透明度设置标题栏为白色文字还是深色文字
         */
        private void setTitleBarStyle(float alpha) {
            // 白色文字
            if (alpha < 0.5) {
                // Below 0.5 the text is white, the icons are light and StatusBarUtil.setDarkMode
                // is applied; from 0.5 up the text and icons are dark and setLightMode is applied.
                // Each branch returns early if that style is already set.
                if (isTitleBarTextColorWhite) {
                    return;
                }
                isTitleBarTextColorWhite = true;
                tv_home_student_name.setTextColor(Color.parseColor("#ffffff"));
                iv_home_message.setImageResource(R.drawable.user_message);
                iv_home_grade_down.setImageResource(com.torsarex.smartcampus.parent.R.drawable.home_grade_down_white);
                StatusBarUtil.setDarkMode(getActivity());
                TLog.i(TAG_LOG, "myScrollListener -- alpha : " + alpha);
            }
            // 深色文字
            else {
                if (!isTitleBarTextColorWhite) {
                    return;
                }
                isTitleBarTextColorWhite = false;
                tv_home_student_name.setTextColor(Color.parseColor("#333333"));
                iv_home_message.setImageResource(R.drawable.user_message_globle);
                iv_home_grade_down.setImageResource(com.torsarex.smartcampus.parent.R.drawable.home_grade_down_black);
                StatusBarUtil.setLightMode(getActivity());
                TLog.i(TAG_LOG, "myScrollListener -- alpha : " + alpha);
            }
        }
    };

    /**
     * An existing adapter is reused by swapping its list, which leaves the grid's span count
     * unchanged. Only a new adapter gets a GridLayoutManager sized by
     * HomeMenuAdapter.getSpanCount, with 1 column for an empty list. In both cases the scroller's
     * maximum height is reset.
     */
    public void setHomeMenuAdapter(final List<HomeMenuModel> data) {
        if (homeMenuAdapter != null) {
            homeMenuAdapter.setList(data);
            homeMenuAdapter.notifyDataSetChanged();
        } else {
            homeMenuAdapter = new HomeMenuAdapter(mContext);
            homeMenuAdapter.setList(data);
            int spanCount = data.size() == 0 ? 1 : HomeMenuAdapter.getSpanCount(data.size());
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
            mRecyclerviewMenu.setLayoutManager(layoutManager);
            mRecyclerviewMenu.setAdapter(homeMenuAdapter);
            homeMenuAdapter.setmOnItemClickListener(new HomeMenuAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    HomeMenuModel item = homeMenuAdapter.getItem(position);
                    Integer jumpType = item.getJumpType();

                    // jumpType picks the action. 1 opens a native screen by code. 2 opens a web
                    // page built from URL parameters. 3 opens jumpUrl directly when it is not
                    // empty. 4 shows jumpUrl as a toast, or a fallback text when it is blank.
                    // Other values do nothing.
                    if (jumpType == 1) {    // android跳转
                        startActivity(getNativeIntent(item.getCode()));
                    } else if (jumpType == 2) {    // 参数跳转
                        String jumpUrl = item.getJumpUrl();
                        WebStart.startAppWebByUrlParams(mContext, jumpUrl);
                    } else if (jumpType == 3) {
                        String jumpUrl = item.getJumpUrl();
                        if (jumpUrl != null && !jumpUrl.equals("")) {
                            WebActivity.actionStart(mContext, jumpUrl);
                        }
                    } else if (jumpType == 4) {
                        String jumpUrl = item.getJumpUrl();
                        String msg = "自定义提示语未配置";
                        if (jumpUrl != null && !jumpUrl.trim().equals("")) {
                            msg = jumpUrl;
                        }
                        mToast.showMessage(msg);
                    }
                }
            });
        }

        resetNestedParentMaxHeight();
    }

    // 原生页面跳转
    private Intent getNativeIntent(String code) {
        // Maps a menu code to an activity class; any other code returns an Intent with no target
        // class set.
        Intent intent = new Intent();
        switch (code) {
            case "micro":  // 微型网络班课
                intent.setClass(mContext, MainMicroLessonActivity.class);
                break;
            case "previewBefore":   // 课前预习
                intent.setClass(mContext, MainPreivewLessonActivity.class);
                break;
            case "scoreAnalysis":   // 成绩分析
                intent.setClass(mContext, ScoreAnalysisActivity.class);
                break;
            case "growthRecord":    // 成长记录
                intent.setClass(mContext, GrowthRecordDetailActivity.class);
                break;
            case "substitute":     // 代接管理
                intent.setClass(mContext, PickupHomeActivity.class);
                break;
            case "classCircle":     // 班级圈
                intent.setClass(mContext, SchoolCircleActivity.class);
                break;
            case "lookme": // 随时看
                intent.setClass(mContext, LookmeListActivity.class);
                break;
            case "lookBack": // 看回
                intent.setClass(mContext, PastListActivity.class);
                break;
        }
        return intent;
    }

    /**
     * Compares the Gson JSON of the adapter's list with the JSON of the new data. Null or empty
     * new data counts as unchanged; no adapter or an empty old list counts as changed. The same
     * items in a different order serialize differently and count as changed.
     */
    private boolean homeMenuDataChangeed(List<HomeMenuModel> nowData) {
        if (nowData == null || nowData.size() == 0) {
            return false;
        }
        if (homeMenuAdapter == null) {
            return true;
        }
        List<HomeMenuModel> oldData = homeMenuAdapter.getList();
        if (oldData == null || oldData.size() == 0) {
            return true;
        }
        Gson gson = new Gson();
        String oldStr = gson.toJson(oldData);
        String newStr = gson.toJson(nowData);
        return !oldStr.equals(newStr);
    }

    /**
     * 显示切换学生对话框
     */
    private void showChildSelectedDialog(List<StudentModel> students, int position) {
        ChildSelectedDialog dialog = new ChildSelectedDialog(mContext, students, position);
        dialog.setOnConfirmClickListener(new ChildSelectedDialog.OnConfirmClickListener() {
            @Override
            public void onClick(Dialog dialog_, StudentModel student) {
                // Confirming the student who is already current only closes the picker, with no
                // request.
                if (TextUtils.equals(UserPreferences.getCurrentStudentId(),
                        student.getStudentId())) {
                    dialog_.cancel();
                    return;
                }
                choiceStudent_(dialog_, student);
            }
        });
        dialog.show();
    }

    private void choiceStudent_(final Dialog dialog_, final StudentModel student) {
        // On success the loading dialog and the picker close and event -113 is posted. Then either
        // the user info is refreshed first (when the returned data says the student's class
        // changed) or the student is stored as current; both paths end in
        // updateViewsToCurrentStudent. On failure an error dialog shows and the picker stays open.
        mDialog.showLoadingDialog();
        ApiUser.choiceStudent(mContext, student.getStudentId(), student.getClazzId(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String data) {
                mDialog.closeDialog();

                dialog_.cancel();

                EventBus.getDefault().post(new EventCenter(-113));

                if (UserHelper.studentClazzChanged(data)) { // 孩子所在班级 移动了班级
                    UserHelper.updateUserInfoWhenStudentClazzModifiedByOtherParent(
                            mContext,
                            student.getStudentId(),
                            new UserHelper.Callback() {
                                @Override
                                public void onSuccess(UserModel data) {
                                    updateViewsToCurrentStudent();
                                }
                            });
                } else {    // 正常切换学生
                    UserPreferences.setCurrentStudent(student);
                    updateViewsToCurrentStudent();
                }

            }

            @Override
            public void onFailure(int osCode, String osMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, osMsg);
            }
        });
    }

    /**
     * The host must be MainActivity. Its user fragment is reinitialised, and if the new student's
     * stage differs from the one captured at startup, the activity's chageStage runs instead of
     * this fragment reloading. Otherwise the name, menus, attendance, news and videos reload here,
     * and then the subclass hook runs.
     */
    private void updateViewsToCurrentStudent() {
        ((MainActivity) getActivity()).reInitUserFragment();

        // 判断是否弹出充值提示
        DepositHelper.checkAndJudgeIfShowDepositDialog(mContext, UserPreferences.getCurrentStudent());
        // 切换学生后判断是否转换UI风格
        if (stageChanged(UserPreferences.getCurrentStudent())) {
            ((MainActivity) getActivity()).chageStage();
        } else {
            tv_home_student_name.setText(UserPreferences.getCurrentStudent().getStudentName());
            loadHomeMenus();
            loadAttendanceAndPayFeesInfo();
            updateSchoolNews();
            loadVideoData(false);

            updateHomeInfoAfterStudentChanged();
        }
    }

    /**
     * Compares the new student's nursery flag with the one captured in initViewsAndEvents; for
     * example, switching from a nursery student to a non-nursery one returns true.
     */
    private boolean stageChanged(StudentModel newStudentModel) {
        boolean isNewNurserySchool =
                StudentModel.isNurserySchool(newStudentModel.getStageState().intValue());
        return isNurserySchool != isNewNurserySchool;
    }

    /**
     * With showLoading set, a loading dialog wraps the request. A failure shows the server message
     * whether or not showLoading is set.
     */
    protected void loadVideoData(final boolean showLoading) {
        TLog.i(TAG_LOG, "loadVideoData ...");
        if (showLoading)
            mDialog.showLoadingDialog();
        ApiLookme.getCameraPlatformListInHome(mContext,
                UserPreferences.getCurrentStudent().getClazzId(),
                new ApiBase.ResponseMoldel<LookmeListModel>() {
                    @Override
                    public void onSuccess(LookmeListModel data) {
                        if (showLoading)
                            mDialog.closeDialog();
                        setVideoData(data);
                        resetNestedParentMaxHeight();
                    }

                    @Override
                    public void onFailure(int osCode, String osMsg) {
                        resetNestedParentMaxHeight();
                        if (showLoading)
                            mDialog.closeDialog();
                        mDialog.showMsgDialog(null, osMsg);
                    }
                });
    }

    private void setVideoData(LookmeListModel data) {
        // When neither list has items, the empty view shows and the method stops. Otherwise each
        // list shows only when it is non-empty, and a hidden list keeps its previous adapter data.
        if (notHasVideo(data)) {
            ll_lookme_content.setVisibility(View.GONE);
            ll_lookme_empty.setVisibility(View.VISIBLE);
            return;
        }
        ll_lookme_content.setVisibility(View.VISIBLE);
        ll_lookme_empty.setVisibility(View.GONE);

        // 本班教室
        List<LookmeVideoModel> classCameraPlatfromList =
                data.getClassCameraPlatfromList();
        if (classCameraPlatfromList != null && classCameraPlatfromList.size() > 0) {
            mRecyclerviewClazzromm.setVisibility(View.VISIBLE);
            mAdapterClassroom.setList(classCameraPlatfromList);
            mAdapterClassroom.notifyDataSetChanged();
            TLog.i(TAG_LOG, "classCameraPlatfromList == " + classCameraPlatfromList.size());
        } else {
            mRecyclerviewClazzromm.setVisibility(View.GONE);
            TLog.i(TAG_LOG, "classCameraPlatfromList == null");
        }

        // 其他教室
        List<LookmeVideoModel> otherCameraPlatfromList =
                data.getOtherCameraPlatfromList();
        if (otherCameraPlatfromList != null && otherCameraPlatfromList.size() > 0) {
            tv_home_video_other_name.setVisibility(View.VISIBLE);
            mRecyclerviewOther.setVisibility(View.VISIBLE);
            mAdapterOther.setList(otherCameraPlatfromList);
            mAdapterOther.notifyDataSetChanged();
        } else {
            tv_home_video_other_name.setVisibility(View.GONE);
            mRecyclerviewOther.setVisibility(View.GONE);
        }
    }

    /**
     * True when data is null or both lists are null or empty; one non-empty list is enough for
     * false.
     */
    private boolean notHasVideo(LookmeListModel data) {
        if (data == null)
            return true;
        List<LookmeVideoModel> classCameraPlatfromList =
                data.getClassCameraPlatfromList();
        List<LookmeVideoModel> otherCameraPlatfromList =
                data.getOtherCameraPlatfromList();
        if ((classCameraPlatfromList == null || classCameraPlatfromList.size() == 0) &&
                (otherCameraPlatfromList == null || otherCameraPlatfromList.size() == 0))
            return true;
        return false;
    }

    /**
     * The default reloads the videos with a loading dialog; a subclass can override it to refresh
     * its own sections after a student switch.
     */
    protected void updateHomeInfoAfterStudentChanged() {
        loadVideoData(true);
    }

    protected void resetNestedParentMaxHeight() {
        mScrollView.resetMaxHeight();
    }

    /**
     * Asks the server, by token, whether the user has an order. State 1 shows the payment dialog.
     * Any other state refetches the charge rule; a VIP, a primary account or pay-per-view then
     * opens the player. If the trial has been used (if_try_see 1), the package dialog shows;
     * otherwise the player opens with the rule's trial minutes passed as well. The loading dialog
     * is already closed while the rule is fetched.
     */
    private void checkHasVideoOrderByToken(final LookmeVideoModel mVideo) {
        TLog.i(TAG_LOG, "checkHasVideoOrder ... ");
        mDialog.showLoadingDialog();
        ApiLookme.checkCameraPlatformOrder(mContext, new ApiBase.ResponseMoldel<LookmeOrderModel>() {
            @Override
            public void onSuccess(LookmeOrderModel data) {
                mDialog.closeDialog();
                // 无权访问，弹出付费弹窗
                if (data.getState() == 1) {
                    checkVipTypAndShowDialog(data);
                } else {
                    LookmeHelper.getChargeRule(mContext, new Callback() {
                        @Override
                        public void onSuccess(Object data) {
                            // 如果已使用过试看权限，则弹出套餐弹窗；反之跳转到播放页面
                            if (LookmeListActivity.chargeRule.isVip()
                                    || LookmeListActivity.chargeRule.isPrimaryAccount()
                                    || LookmeListActivity.chargeRule.canLookOnceByOnce()) {
                                // 有权限直接跳转播放页面
                                BaseLookmeDetailActivity.startActivityForResult(BaseMainHomeFragment.this, mVideo, LookmeListActivity.chargeRule.canLookOnceByOnce());
                            } else {
                                Integer if_try_see = LookmeListActivity.chargeRule.getIf_try_see();
                                if (if_try_see != null && if_try_see == 1) {
                                    // 弹窗套餐包
                                    showDialogFreeOver();
                                } else {
                                    BaseLookmeDetailActivity.startActivityForResult(BaseMainHomeFragment.this, mVideo, LookmeListActivity.chargeRule.canLookOnceByOnce(), LookmeListActivity.chargeRule.getTry_look_minute());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String errorMsg) {
                            mDialog.showMsgDialog(null, errorMsg);
                            CrashReportUtil.postCatchedException("获取付费规则失败 code:" + code + ",errorMsg:" + errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int osCode, String osMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, osMsg);
            }
        });
    }

    /**
     * 把视频观看时长上传到后台
     */
    private void uploadVideoWatchTimeToServer(LookmeVideoPlayedModel model, boolean showLoading, final OnOrderSuccessListener callback) {
        // Sends the stored watch time with the current student's school and student ids and the
        // real user id. Success deletes the local record before the callback runs, so a later
        // start does not send it again. Failure keeps the record, shows a message only when
        // showLoading is set, and never invokes the callback.
        TLog.i(TAG_LOG, "uploadVideoWatchTimeToServer ... ");
        if (showLoading)
            mDialog.showLoadingDialog();
        StudentModel currentStudent = UserPreferences.getCurrentStudent();
        // 当前用户真实 Id
        String realUserId = UserPreferences.getUserInfo().getRealUserId();
        ApiLookme.getCameraPlatformOrder(
                mContext,
                model.getId(),
                model.getKeyUUID(),
                model.getTime(),
                currentStudent.getSchoolId(),
                currentStudent.getStudentId(),
                realUserId,
                new ApiBase.ResponseMoldel<LookmeOrderModel>() {
                    @Override
                    public void onSuccess(LookmeOrderModel data) {
                        if (showLoading)
                            mDialog.closeDialog();

                        // 上传成功，删除本地数据
                        AppPreferences.removeLiveTimeData();
                        if (callback != null)
                            callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(int osCode, String osMsg) {
                        if (showLoading) {
                            mDialog.closeDialog();
                            mDialog.showMsgDialog(null, osMsg);
                        }
                    }
                });
    }

    private void checkVipTypAndShowDialog(LookmeOrderModel orderResult) {
        // Always shows the last-watch dialog, whatever the order contains.
        showDialogLastWatch(orderResult);
    }

    /**
     * 显示上次观看的付费弹窗
     */
    private void showDialogLastWatch(LookmeOrderModel orderResult) {
        // Both payment dialogs wire the same two actions: paying opens PayModeActivity for the
        // order, and buying a package opens the VIP purchase screen with REQUEST_CODE_BUY_VIP.
        // They differ only in the show method called at the end.
        LookmeDialog lookmeDialog = new LookmeDialog(getActivity(), orderResult, LookmeListActivity.chargeRule, LookmeListActivity.listVipPrice);
        lookmeDialog.setOnPayClickListener(new LookmeDialog.OnPayClickListener() {
            @Override
            public void onClick(LookmeOrderModel orderResult) {
                toPayActivity(orderResult);
            }
        });
        lookmeDialog.setOnBuyDiscountPackageClickListener(new LookmeDialog.OnBuyDiscountPackageClickListener() {
            @Override
            public void onClick() {
                BaseVipBuyActivity.startActivityForResult(BaseMainHomeFragment.this, REQUEST_CODE_BUY_VIP);
            }
        });
        lookmeDialog.showLastWatch();
    }

    /**
     * 显示本次观看的付费弹窗
     */
    private void showDialogCurrentWatch(LookmeOrderModel orderResult) {
        // Same wiring as showDialogLastWatch but shown with showCurrentWatch; used when the upload
        // after a playback returns a state other than 0.
        LookmeDialog lookmeDialog = new LookmeDialog(getActivity(), orderResult, LookmeListActivity.chargeRule, LookmeListActivity.listVipPrice);
        lookmeDialog.setOnPayClickListener(new LookmeDialog.OnPayClickListener() {
            @Override
            public void onClick(LookmeOrderModel orderResult) {
                toPayActivity(orderResult);
            }
        });
        lookmeDialog.setOnBuyDiscountPackageClickListener(new LookmeDialog.OnBuyDiscountPackageClickListener() {
            @Override
            public void onClick() {
                BaseVipBuyActivity.startActivityForResult(BaseMainHomeFragment.this, REQUEST_CODE_BUY_VIP);
            }
        });
        lookmeDialog.showCurrentWatch();
    }

    private void toPayActivity(LookmeOrderModel orderResult) {
        // Request code 100 here is handled by case 100 in onActivityResult, which shows a success
        // toast and drops the stored watch time. It is separate from REQUEST_CODE_STORAGE, which
        // only appears in permission callbacks.
        PayModeActivity.actionStart(
                this,
                100,
                "同步课堂直播",
                "同步课堂直播",
                orderResult.getOrderNum(),
                orderResult.getPrice(),
                false);
    }

    /**
     * 更新视频的缩略图
     */
    private void notifyVideoThumbnailChanged(LookmeVideoModel mVideo) {
        // Looks up the video by id in the classroom list first and then in the other list. Only
        // the first match gets the new cover and is redrawn on its own; a video found in neither
        // list is ignored.
        List<LookmeVideoModel> list1 = mAdapterClassroom.getList();
        if (list1 != null && list1.size() > 0) {
            for (int i = 0; i < list1.size(); i++) {
                LookmeVideoModel item = list1.get(i);
                String id = item.getId();
                if (id != null && id.equals(mVideo.getId())) {
                    item.setLiveCover(mVideo.getLiveCover());
                    mAdapterClassroom.notifyItemChanged(i);
                    return;
                }
            }
        }

        List<LookmeVideoModel> list2 = mAdapterOther.getList();
        if (list2 != null && list2.size() > 0) {
            for (int i = 0; i < list2.size(); i++) {
                LookmeVideoModel item = list2.get(i);
                String id = item.getId();
                if (id != null && id.equals(mVideo.getId())) {
                    item.setLiveCover(mVideo.getLiveCover());
                    mAdapterOther.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * 更新当前未读消息个数显示
     */
    public void updateUnreadMessge() {
        MessageHelper.updateUnreadMessge(mContext, tv_home_message_count, false);
    }

    /**
     * 点赞加载
     */
    private void updatePraiseNum(EventCenter eventCenter) {
        // The event data must be a map with a String "id" and an integer "if_like". Any failure,
        // such as a missing key or a wrong type, is caught and the list is left as it was. if_like
        // 0 subtracts one like and any other value adds one, with a floor of 0: a count of 0 with
        // if_like 0 stays 0, and a count of 4 with if_like 1 becomes 5.
        TLog.i(TAG, "updatePraiseNum");
        try {
            Map<String, Object> data = (Map<String, Object>) eventCenter.getData();
            String _id = (String) data.get("id");
            int ifLike = (int) data.get("if_like");

            TLog.i(TAG, "_id: " + _id);
            TLog.i(TAG, "ifLike: " + ifLike);

            List<NewsModel> list = mAdapterNews.getList();
            for (int i = 0; i < list.size(); i++) {
                NewsModel model = list.get(i);
                if (model.getId().equals(_id)) {
                    Integer likeCount = model.getLikeCount();
                    Integer likeCountNew;
                    if (ifLike == 0) {
                        likeCountNew = likeCount - 1;
                    } else {
                        likeCountNew = likeCount + 1;
                    }
                    if (likeCountNew < 0)
                        likeCountNew = 0;
                    model.setLikeCount(likeCountNew);
                    mAdapterNews.dataSetChangeItemChanged(i);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for the storage request reloads the same sections, whether or not the
        // permission was granted.
        switch (requestCode) {
            case REQUEST_CODE_STORAGE: {
                loadBanner(1);
                setHomeMenusUseCache();
                loadHomeMenus();
                loadVideoData(false);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this);
        ImmersionBar.destroy(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TLog.i(TAG_LOG, "onActivityResult ... ");
        // Only RESULT_OK results are handled; a cancelled payment or playback result is ignored
        // here.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_BUY_VIP:
                // 变为vip
                if (LookmeListActivity.chargeRule != null) {
                    LookmeListActivity.chargeRule.setIf_invalid(0);
                    bindViewByUserVipInfo(LookmeListActivity.chargeRule);
                }
                break;
            case 100:   // 支付成功
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                // 移除时长数据
                AppPreferences.removeLiveTimeData();
                TLog.i(TAG_LOG, "onActivityResult --- 支付成功");
                break;
            case 101:   // 视频播放页面
                // Case 101: watch time returned by the player is uploaded with a loading dialog.
                // State 0 needs no action, and any other state shows the current-watch payment
                // dialog. Independently of that, a message extra is shown as a toast, and
                // to_vip_buy_activity opens the VIP purchase screen.
                if (data != null) {
                    // 上传视频观看时长，无权时弹出付费弹窗
                    LookmeVideoPlayedModel lookmeVideoPlayedModel =
                            (LookmeVideoPlayedModel) data.getSerializableExtra("lookmeVideoPlayedModel");
                    if (lookmeVideoPlayedModel != null) {
                        uploadVideoWatchTimeToServer(
                                lookmeVideoPlayedModel,
                                true,
                                new OnOrderSuccessListener() {
                                    @Override
                                    public void onSuccess(LookmeOrderModel orderResult) {
                                        if (orderResult.getState() == 0) {  // 有权

                                        } else {
                                            showDialogCurrentWatch(orderResult);
                                        }
                                    }
                                });
                    }
                    String message = data.getStringExtra("message");
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                    boolean to_vip_buy_activity =
                            data.getBooleanExtra("to_vip_buy_activity", false);
                    if (to_vip_buy_activity) // 跳转到套餐列表页面
                        BaseVipBuyActivity.startActivityForResult(BaseMainHomeFragment.this, REQUEST_CODE_BUY_VIP);
                }
                break;
            case 102:
                // Case 102 clears the shared rule and refetches it. If the trial is now used, the
                // hint is hidden and the package dialog shows; otherwise nothing visible changes.
                LookmeListActivity.chargeRule = null;
                LookmeHelper.getChargeRule(mContext, new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        LookmeListActivity.chargeRule = (LookmeChargeRule) data;
                        Integer if_try_see = LookmeListActivity.chargeRule.getIf_try_see();
                        if (if_try_see != null && if_try_see == 1) {
                            tv_lookme_hint.setVisibility(View.INVISIBLE);
                            // 弹窗套餐包
                            showDialogFreeOver();
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        mDialog.showMsgDialog(null, errorMsg);
                    }
                });
                break;
            case NewsDetailActivcity.REQUEST_CODE:  // 详情页面状态修改直接用result更新
                // A position of -1 or a zero change means there is nothing to apply. Otherwise the
                // change is added to that item's count: 12 likes with likeChangedNum -1 become 11.
                int position = data.getIntExtra("position", -1);
                int likeChangedNum = data.getIntExtra("likeChangedNum", 0);
                if (position == -1 || likeChangedNum == 0)
                    return;
                if (mAdapterNews != null) {
                    NewsModel newsModel = mAdapterNews.getList().get(position);
                    newsModel.setLikeCount(newsModel.getLikeCount() + likeChangedNum);
                    mAdapterNews.dataSetChangeItemChanged(position);
                }
                break;
        }
    }

    /**
     * Called only after a successful upload; a failed upload ends without a callback.
     */
    interface OnOrderSuccessListener {
        void onSuccess(LookmeOrderModel orderResult);
    }

    /**
     * Fetches the VIP types first, then checks the static price list. If the list is still null,
     * an error is reported and shown. Otherwise the dialog's package button opens the purchase
     * screen for the chosen type with REQUEST_CODE_BUY_VIP.
     */
    private void showDialogFreeOver() {
        LookmeHelper.getVipTypeList(mContext, new Callback() {
            @Override
            public void onSuccess(Object data) {
                if (LookmeListActivity.listVipPrice == null) {
                    CrashReportUtil.postCatchedException("获取套餐信息失败");
                    mDialog.showMsgDialog(null, "获取套餐信息失败, 请稍后再试");
                    return;
                }
                LookmeDialog vipUseOut = new LookmeDialog(mContext, null, LookmeListActivity.chargeRule, LookmeListActivity.listVipPrice);
                vipUseOut.setOnBuyDiscountPackageClickListener2(new LookmeDialog.OnBuyDiscountPackageClickListener2() {
                    @Override
                    public void onClick(int type) {
                        BaseVipBuyActivity.startActivityForResult(BaseMainHomeFragment.this, type, REQUEST_CODE_BUY_VIP);
                    }
                });
                vipUseOut.showFreeOver();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.showMsgDialog(null, errorMsg);
                CrashReportUtil.postCatchedException("获取套餐信息失败 errorMsg：" + errorMsg);
            }
        });
    }
}
