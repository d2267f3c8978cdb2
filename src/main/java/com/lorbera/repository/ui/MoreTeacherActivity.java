/*
 * Shows a paged list of lessons that the user filters by stage with grade and subject, publisher
 * version, subject and scope, each picked in a drop-down popup under the header. On start, saved
 * filter indices are restored from preferences, page 1 is requested and the stage and version
 * lists are fetched, and applyRestoredConditions rebinds the labels and reloads once they are in.
 * Each popup commits by writing the current*Index fields and calling refreshData, which resets the
 * PullRefreshAndLoadMoreHelper; the helper then calls loadData, and loadData turns those indices
 * into request parameters. The stage, version and subject lists all get a locally built entry at
 * index 0, so index 0 means no restriction. Taps on a row open a teacher web page or a lesson
 * detail screen, or place an order, and onDestroy saves the indices for the next visit.
 */
package com.lorbera.repository.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.model.DicModel;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.MyPopupWindow;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonPlaceOrderModel;
import com.lorbera.micro.lesson.model.ParLessonModel;
import com.lorbera.micro.lesson.ui.PlatformLessonDetailsActivity;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.recordvideo.utils.ToastUtils;
import com.lorbera.repository.R;
import com.lorbera.repository.RepositoryPreferences;
import com.lorbera.repository.adapter.RepositoryHomeDicAdapter;
import com.lorbera.repository.adapter.RepositoryHomeStageAdapter;
import com.lorbera.repository.adapter.RepositoryHomeSubjectAdapter;
import com.lorbera.repository.adapter.RepositoryTeacherHomeAdapter;
import com.lorbera.repository.api.ApiCommonRepository;
import com.lorbera.repository.api.ApiRepository;
import com.lorbera.repository.model.LessonConditionModel;
import com.lorbera.repository.model.LessonStageModel;
import com.lorbera.repository.model.RepositoryConditionsCacheModel;
import com.lorbera.repository.model.RepositoryDicModel;
import com.lorbera.repository.model.TeacherTotalModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Filter state lives in the current*Index fields as positions into stageList, each stage's grade
 * list, versionList, subjectList and scopeList. Restored positions pick the same entries only
 * while the server returns those lists in the same order.
 */
public class MoreTeacherActivity extends BaseActivity{
    /**
     * Holds one RadioButton per top type, built by bindTypeViews.
     */
    private RadioGroup mRadioGroup;
    /**
     * Scrolled so that a newly checked type button sits near the middle of the screen.
     */
    private HorizontalScrollView horizontal_scrollview;
    private RecyclerView mRecyclerview;
    /**
     * Row source for the list; its getList() is copied into parLessonModelList after each
     * successful page.
     */
    private RepositoryTeacherHomeAdapter mAdapter;
    /**
     * Drives pull-to-refresh, paging and the loading, failure and empty states, and calls loadData
     * with the page number it wants.
     */
    private PullRefreshAndLoadMoreHelper<RepositoryTeacherHomeAdapter> mPLHelper;
    /**
     * Anchor view that every filter popup drops down from.
     */
    private View view_popup_line;
    /**
     * Header labels showing the committed stage, version, subject and scope.
     */
    private TextView tv_category_stage, tv_category_version, tv_category_subject, tv_category_scope;
    /**
     * Arrow icons beside the header labels, flipped up while their popup is open.
     */
    private ImageView iv_category_stage, iv_category_version, iv_category_subject, iv_category_scope;
    /**
     * Type entries that bindTypeViews turns into radio buttons, one per entry.
     */
    private List<DicModel> topTypeList;
    /**
     * 学段列表
     */
    private List<LessonStageModel> stageList;
    /**
     * 出版版本列表
     */
    private List<RepositoryDicModel> versionList;
    /**
     * 查看范围列表
     */
    private List<RepositoryDicModel> scopeList;
    /**
     * 科目列表
     */
    private List<RepositoryDicModel> subjectList;
    /**
     * Filled by setConditionDataAndBindViews from the combined condition response.
     */
    private List<RepositoryDicModel> chineseBookList;
    /**
     * Eighteen fixed view ids, used in order as ids for the dynamic type buttons.
     */
    private List<Integer> radioButtonIds;
    /**
     * Tag of the checked type button, updated before each type-driven refresh.
     */
    private String currentTopTypeId;
    //阶段弹窗中的临时索引
    int tempStageIndex;
    /**
     * Paired with tempStageIndex, this holds the stage popup's pending choice, which is copied
     * into the committed indices only when a subject is tapped in the third column.
     */
    int tempGradeIndex;
    /**
     * Maps a button's view id back to the button, so the checked-change listener can find it from
     * checkedId alone.
     */
    private Map<Integer, RadioButton> radioButtonMap;
    /**
     * Pull-to-refresh container handed to mPLHelper.
     */
    private PtrFrameLayout ptrFrame;

    private RepositoryConditionsCacheModel conditionModelCache;
    /**
     * Display width in pixels, used to center the checked type button.
     */
    private int screenWidth;
    /**
     * Request code for detail screens, checked in onActivityResult to refresh the row that was
     * opened.
     */
    private final int REQUEST_CODE_TO_DETAIL = 401;
    /**
     * Rows asked for per page, and the page size the helper uses with the total count.
     */
    final int PAGE_SIZE = 20;
    /**
     * Rows currently in the adapter, read by position in the row click handlers.
     */
    private List<ParLessonModel> parLessonModelList;

    /**
     * 阶段筛选索引号
     */
    private int currentStageIndex = 0;
    /**
     * 年级筛选索引号
     */
    private int currentGradeIndex = 0;
    /**
     * Saved and restored with the other indices, and reset to 0 whenever stage or grade changes.
     */
    private int currentBookTypeIndex = 0;
    /**
     * 版本索引号
     */
    private int currentVersionIndex = 0;
    /*
     *范围筛选索引号
     */
    private int currentScopeIndex = 0;
    /**
     * 科目索引号
     */
    private int currentSubjectIndex = 0;

    /**
     * Reads no extras: the screen takes no launch arguments.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }
    @Override
    protected int getContentViewLayoutID() {
        // Layout holding the type bar, the four filter headers and the refreshable list.
        return R.layout.fragment_teacher_list;
    }
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("优秀课程", true);
        // Taken once here and used later to center checked type buttons.
        screenWidth = DensityUtil.getDisplayWidth(mContext);
        radioButtonIds = initRadioIds();
        // Must run before initView, whose loadData(1) reads the indices; with no lists loaded yet,
        // loadData still sends empty filters.
        initCurrentConditionIndex();
        initView();
        initEvent();
        // loadData(1) already ran inside initView, before these condition requests go out, with
        // every filter as an empty string. Restored filters are applied once the conditions land.
        getConditionData(true);
    }
    /**
     * Copies the six saved indices when preferences hold a cache; without one every index keeps
     * its default of 0, meaning no filter.
     */
    private void initCurrentConditionIndex() {
        RepositoryConditionsCacheModel conditionsCache = RepositoryPreferences.getRepositoryConditionsCache();
        if(conditionsCache!=null){
            this.currentStageIndex = conditionsCache.currentStageIndex;
            this.currentGradeIndex = conditionsCache.currentGradeIndex;
            this.currentBookTypeIndex = conditionsCache.currentBookTypeIndex;
            this.currentVersionIndex = conditionsCache.currentVersionIndex;
            this.currentScopeIndex = conditionsCache.currentScopeIndex;
            this.currentSubjectIndex = conditionsCache.currentSubjectIndex;
        }
    }
    /**
     * 根布局高度设为填满,并初始化筛选栏和列表
     */
    private void initView() {
        // A height of -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the root layout fills its
        // parent whatever the XML says.
        LinearLayout llRoort = (LinearLayout)$(R.id.ll_roort);
        ViewGroup.LayoutParams layoutParams = llRoort.getLayoutParams();
        layoutParams.height = -1;
        llRoort.setLayoutParams(layoutParams);
        view_popup_line = (View) $(R.id.view_popup_line);
        tv_category_stage = (TextView) $(R.id.tv_category_stage);
        tv_category_version = (TextView) $(R.id.tv_category_version);
        tv_category_subject = (TextView) $(R.id.tv_category_subject);
        tv_category_scope = (TextView) $(R.id.tv_category_scope);
        iv_category_stage = (ImageView) $(R.id.iv_category_stage);
        iv_category_version = (ImageView) $(R.id.iv_category_version);
        iv_category_subject = (ImageView) $(R.id.iv_category_subject);
        iv_category_scope = (ImageView) $(R.id.iv_category_scope);

        initRecyclerview();
        loadData(1);
    }
    /**
     * Index i is the id given to the i-th type button, which caps the type bar at eighteen entries
     * before radioButtonIds.get throws.
     */
    private List<Integer> initRadioIds() {
        List<Integer> list = new ArrayList<>();
        list.add(R.id.repository_radio_btn_0);
        list.add(R.id.repository_radio_btn_1);
        list.add(R.id.repository_radio_btn_2);
        list.add(R.id.repository_radio_btn_3);
        list.add(R.id.repository_radio_btn_4);
        list.add(R.id.repository_radio_btn_5);
        list.add(R.id.repository_radio_btn_6);
        list.add(R.id.repository_radio_btn_7);
        list.add(R.id.repository_radio_btn_8);
        list.add(R.id.repository_radio_btn_9);
        list.add(R.id.repository_radio_btn_10);
        list.add(R.id.repository_radio_btn_11);
        list.add(R.id.repository_radio_btn_12);
        list.add(R.id.repository_radio_btn_13);
        list.add(R.id.repository_radio_btn_14);
        list.add(R.id.repository_radio_btn_15);
        list.add(R.id.repository_radio_btn_16);
        list.add(R.id.repository_radio_btn_17);
        return list;
    }
    /**
     * Same condition requests as at start, but without the blocking loading dialog.
     */
    private void updateConditionData() {
        getConditionData(false);
    }
    /**
     *获取阶段和出版筛选数据
     * @param buffering 是否显示加载框
     */
    private void getConditionData(final boolean buffering) {
        // With buffering set, a loading dialog stays up until the stage request returns; the
        // version request does not close it.
        if(buffering){
            mDialog.showLoadingDialog();
        }
        // The stage and version requests go out together and may finish in either order, so both
        // callbacks call applyRestoredConditions, which waits for both lists.
        ApiCommonRepository.getStage(mContext,new ApiBase.ResponseMoldel<List<LessonStageModel>>() {
            @Override
            public void onSuccess(List<LessonStageModel> stages) {
                if(buffering){
                    mDialog.closeDialog();
                }
                // A null result leaves stageList unset, so applyRestoredConditions returns early
                // and restored filters stay unshown.
                if (stages == null) {
                    mToast.showMessage(R.string.net_service_error);
                    return;
                }

                LessonStageModel anyStage = new LessonStageModel();
                anyStage.setName("阶段不限");
                // Each real stage gets a "no grade" entry at grade index 0. The loop runs before
                // the placeholder stage is inserted, so that placeholder gains no grade list here.
                for(LessonStageModel stage : stages){
                    RepositoryDicModel rep = new RepositoryDicModel();
                    rep.setName("年级不限");
                    stage.getGradeList().add(0,rep);
                }
                // The placeholder goes to index 0, shifting real stages up by one, and this is why
                // a stage index of 0 means no stage filter.
                stages.add(0,anyStage);
                stageList =  stages;
                applyRestoredConditions();
            }

            @Override
            public void onFailure(int errCode, String errorMsg) {
                if(buffering){
                    mDialog.closeDialog();
                }
                mDialog.showMsgDialog(null,errorMsg);
            }
        });

        ApiRepository.getVersion(mContext,new ApiBase.ResponseMoldel<List<RepositoryDicModel>>() {
            @Override
            public void onSuccess(List<RepositoryDicModel> versionListListity) {
                // The placeholder takes version index 0, which getVersionName labels as no
                // publisher filter.
                RepositoryDicModel rr = new RepositoryDicModel();
                rr.setName("出版不限");
                versionListListity.add(0,rr);
                versionList = versionListListity;
                applyRestoredConditions();
            }

            @Override
            public void onFailure(int errCode, String errorMsg) {
                mToast.showMessage(errorMsg);
            }
        });
    }
    /**
     * Once stages and versions are in (and the subjects of a restored stage with grades), restored
     * filters are shown and the list is loaded again with them.
     */
    private void applyRestoredConditions() {
        // Returns while either list is still missing, and when the restored stage and version
        // indices are both 0.
        if (stageList == null || versionList == null || (currentStageIndex == 0 && currentVersionIndex == 0)) {
            return;
        }
        // Assumes the restored stage index is still within the freshly loaded list.
        LessonStageModel stage = stageList.get(currentStageIndex);
        // getStageTxt reads subjectList only for a stage with grades, so subjects are fetched
        // first in that case. Example: restored stage 2 with grades; the stage list arrives
        // (versions missing, return), then versions arrive (subjects fetched, return), then
        // subjects arrive and the third call binds and refreshes.
        if (subjectList == null && !ArrayUtil.isEmpty(stage.getGradeList())) {
            ApiRepository.getSubject(mContext, stage.getId(), new ApiBase.ResponseMoldel<List<RepositoryDicModel>>() {
                @Override
                public void onSuccess(List<RepositoryDicModel> response) {
                    // Index 0 is the placeholder that getSubjectName labels as no subject filter;
                    // the recursive call then finds subjectList set and goes on to bind.
                    RepositoryDicModel rr = new RepositoryDicModel();
                    rr.setName("科目不限");
                    response.add(0,rr);
                    subjectList = response;
                    applyRestoredConditions();
                }

                @Override
                public void onFailure(int errCode, String errorMsg) {
                    mToast.showMessage(errorMsg);
                }
            });
            return;
        }
        bindConditionsViews();
        refreshData();
    }

    /**
     * 判断新加载模型是否有变化
     *
     * @param oldModel:原始模型
     * @param newModel:新加载的模型
     */
    private boolean conditionChanged(LessonStageModel oldModel, LessonStageModel newModel) {
        // A null old model counts as changed; otherwise the two models are compared as Gson JSON
        // strings, so only a field-for-field identical serialization counts as unchanged.
        if (oldModel == null) {
            return true;
        }

        Gson gson = new Gson();
        String oldModelStr = gson.toJson(oldModel);
        String newModelStr = gson.toJson(newModel);
        if (oldModelStr.equals(newModelStr)) {
            return false;
        }
        return true;
    }


    /**
     * Replaces all five condition lists from one response, then rebuilds the type buttons and
     * header labels.
     */
    private void setConditionDataAndBindViews(LessonConditionModel response) {
        topTypeList = response.getTypeList();
        stageList = response.getStageList();
        chineseBookList = response.getChineseBookList();
        versionList = response.getVersionList();
        scopeList = response.getViewList();

        //第一次初始化类型为第一项
        currentTopTypeId = topTypeList.get(0).getId();

        bindTypeViews();
        bindConditionsViews();
    }

    /**
     * 取消请求并重新加载第一页
     */
    private void refreshData() {
        // Cancels this activity's pending requests through HttpComponent before the helper is
        // reset and page 1 is requested, so the new request is built from the indices as they
        // stand now.
        HttpComponent.cancel(this);
        TLog.i(TAG_LOG,"refreshData .... cancel");
        mPLHelper.resetView();
        mPLHelper.loadingStart(1);
    }

    /**
     * Readies the stage popup: the pending indices start from the committed ones, and the selected
     * flags on stages, grades and book types are set so the committed choice is highlighted.
     */
    private void resetStageData() {
        // Temp index
        tempStageIndex = currentStageIndex;
        tempGradeIndex = currentGradeIndex;

        List<LessonStageModel> list = stageList;
        if (list == null) {
            return;
        }

        for (LessonStageModel dd : list) {
            dd.setSelected(false);
        }

        // Requires currentStageIndex to be inside stageList; a stale restored index would throw
        // here.
        LessonStageModel selectedStage = list.get(currentStageIndex);
        selectedStage.setSelected(true);

        List<RepositoryDicModel> gradeList = selectedStage.getGradeList();
        if (gradeList == null || gradeList.size() == 0) {
            return;
        }

        for (RepositoryDicModel grade : gradeList) {
            grade.setSelected(false);
        }

        RepositoryDicModel selecedetGrade = gradeList.get(currentGradeIndex);
        selecedetGrade.setSelected(true);

        // getBookTypeList returns a new empty list for any grade, so this method stops here.
        List<RepositoryDicModel> bookTypeList2 = getBookTypeList(selecedetGrade);
        if (bookTypeList2 == null || bookTypeList2.size() <= 0) {
            return;
        }

        for (RepositoryDicModel bookType : bookTypeList2) {
            bookType.setSelected(false);
        }

        RepositoryDicModel resetBookTypeDicModel = bookTypeList2.get(currentBookTypeIndex);
        resetBookTypeDicModel.setSelected(true);
    }

    /**
     * 重置出版选项数据
     */
    private void resetVersionData() {
        // Clears every selected flag, then marks the committed version so the popup highlights it.
        List<RepositoryDicModel> list = versionList;
        if (list == null) {
            return;
        }

        for (RepositoryDicModel dd : list) {
            dd.setSelected(false);
        }

        RepositoryDicModel dicModel = versionList.get(currentVersionIndex);
        dicModel.setSelected(true);
    }

    /**
     * 初始化范围选项
     */
    private void resetScopeData() {
        // Same clear-then-mark step for scopes; returns without change while scopeList is null.
        List<RepositoryDicModel> list = scopeList;
        if (list == null) {
            return;
        }

        for (RepositoryDicModel dd : list) {
            dd.setSelected(false);
        }

        RepositoryDicModel dicModel = scopeList.get(currentScopeIndex);
        dicModel.setSelected(true);
    }

    /**
     * 初始化科目
     */
    private void resetSubjectData() {
        // Same clear-then-mark step for subjects, using whichever subject list was committed last.
        List<RepositoryDicModel> list = subjectList;
        if (list == null) {
            return;
        }

        for (RepositoryDicModel dd : list) {
            dd.setSelected(false);
        }

        RepositoryDicModel dicModel = subjectList.get(currentSubjectIndex);
        dicModel.setSelected(true);
    }

    /**
     * Index 0 of each filter gets fixed text; any other index reads its list, so that list must be
     * loaded by then.
     */
    private void bindConditionsViews() {
        tv_category_stage.setText(getStageTxt());
        tv_category_version.setText(getVersionName());
        tv_category_subject.setText(getSubjectName());
        String scopeName = null;
        if (currentScopeIndex == 0) {
            scopeName = "学校不限";
        } else {
            RepositoryDicModel dicModel = scopeList.get(currentScopeIndex);
            scopeName = dicModel.getName();
        }
        tv_category_scope.setText(scopeName);
    }

    /**
     * 获取科目名称
     */
    private String getSubjectName() {
        // Index 0 is labeled without touching subjectList, so the label works before any subjects
        // are loaded.
        String subjectName = null;
        if (currentSubjectIndex == 0) {
            subjectName = "科目不限";
        } else {
            RepositoryDicModel dicModel = subjectList.get(currentSubjectIndex);
            subjectName = dicModel.getName();
        }
        return subjectName;
    }

    private String getVersionName(){
        String subjectName = null;
        if (currentVersionIndex == 0) {
            subjectName = "出版不限";
        } else {
            RepositoryDicModel dicModel = versionList.get(currentVersionIndex);
            subjectName = dicModel.getName();
        }
        return subjectName;
    }
    /**
     * Same rule as the scope branch of bindConditionsViews: fixed text at 0, else the entry's
     * name.
     */
    private String getScopeName() {
        String scopeName = null;
        if (currentScopeIndex == 0) {
            scopeName = "学校不限";
        } else {
            RepositoryDicModel dicModel = scopeList.get(currentScopeIndex);
            scopeName = dicModel.getName();
        }
        return scopeName;
    }

    private void bindTypeViews() {
        // A fresh map per rebuild, so ids from an earlier set of buttons are not looked up.
        radioButtonMap = new HashMap<>();

        // The listener is removed before the buttons are cleared and re-added, so the rebuild and
        // the initial check on the first button do not each trigger a refresh.
        mRadioGroup.setOnCheckedChangeListener(null);

        mRadioGroup.removeAllViews();

        for (int i = 0; i < topTypeList.size(); i++) {
            DicModel dicModel = topTypeList.get(i);

            RadioButton rb = new RadioButton(mContext);

            // Ids come from the fixed list by position, so each rebuild gives the i-th type the
            // same id.
            rb.setId(radioButtonIds.get(i));
            rb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            rb.setButtonDrawable(null);
            rb.setText(dicModel.getName());
            // The type id rides on the tag and becomes currentTopTypeId when this button is
            // checked.
            rb.setTag(dicModel.getId());
            rb.setSingleLine();
            rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            rb.setGravity(Gravity.CENTER);
            rb.setTextColor(getResources().getColorStateList(R.drawable.rb_color_repository_type));
            rb.setBackgroundResource(R.drawable.rb_bg_repository_type);
            // Only the first button starts checked, matching currentTopTypeId as set by
            // setConditionDataAndBindViews.
            if (i == 0) {
                rb.setChecked(true);
            }
            radioButtonMap.put(radioButtonIds.get(i), rb);
            mRadioGroup.addView(rb);
        }

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                TLog.i(TAG_LOG,"onCheckedChanged....");
                RadioButton childAt = radioButtonMap.get(checkedId);
                // Scrolls so the button's center lands at mid-screen. Example: x 600 and width 200
                // give a center of 700; on a 1080-pixel screen this is scrollTo(700 - 540) = 160.
                int scrollX = (int) childAt.getX() + childAt.getWidth() / 2;
                horizontal_scrollview.scrollTo(scrollX - screenWidth / 2, 0);
                currentTopTypeId = (String) childAt.getTag();
                refreshData();
            }
        });
    }

    private void initRecyclerview() {
        // State view that mPLHelper switches between loading, failure, empty and content.
        MultiStateView mStateView = (MultiStateView) $(R.id.multiStateView);
        ptrFrame = (PtrFrameLayout) $(R.id.ptrFrame);
        mRecyclerview = (RecyclerView) $(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(layoutManager);
        // Lets swipeable rows in the list respond to horizontal swipes.
        mRecyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mAdapter = new RepositoryTeacherHomeAdapter(mContext);
        mAdapter.setOnItemClickListener(new RepositoryTeacherHomeAdapter.OnItemClickListener() {
            /**
             * 进入老师详情
             */
            @Override
            public void onItemClick(int position) {
                Map<String, String> params = new HashMap<>();
                // Opens the teacher's page in the framework's native web view, with the row's
                // teacher id as its only parameter.
                params.put("teacherId",parLessonModelList.get(position).getTeacherId());
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "teacher-detail-fine",params);
            }

            /**
             * 试听事件
             */
            @Override
            public void onTryClick(int position) {
                // Started for a result so onActivityResult can redraw this row when the detail
                // screen returns.
                Intent intent = new Intent(mContext, PlatformLessonDetailsActivity.class);
                intent.putExtra("micro_id", parLessonModelList.get(position).getId());
                intent.putExtra("ifBuy", parLessonModelList.get(position).getIfBuy());
                startActivityForResult(intent, REQUEST_CODE_TO_DETAIL);
            }

            /**
             * 购买事件
             */
            @Override
            public void onBuyClick(int position) {
                // Only an ifBuy of exactly "0" places an order straight away; any other value,
                // including null, opens the detail screen.
                if ("0".equals(parLessonModelList.get(position).getIfBuy())) {
                    placeOrder(parLessonModelList.get(position));
                } else {
                    //跳转到详情页面
                    Intent intent = new Intent(mContext, PlatformLessonDetailsActivity.class);
                    intent.putExtra("micro_id", parLessonModelList.get(position).getId());
                    intent.putExtra("ifBuy", parLessonModelList.get(position).getIfBuy());
                    startActivityForResult(intent, REQUEST_CODE_TO_DETAIL);
                }
            }
        });

        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
                    @Override
                    public void loadListData(int currentPage) {
                        // The helper asks for page 1 on refresh and higher pages on load-more, and
                        // both go through loadData with the current filters.
                        loadData(currentPage);
                    }

                    @Override
                    public boolean checkCanDoRefresh() {
                        // Pull-to-refresh is allowed at any scroll position.
                        return true;
                    }
                });
        mPLHelper.addPullToRefrensh(ptrFrame);

        // 2: 空数据状态
        mStateView.setViewForState(com.lorbera.user.R.layout.empty_repository_view,MultiStateView.VIEW_STATE_EMPTY);
        // The empty view comes from another module's layout; its message is replaced only if that
        // view has the text field.
        TextView tv_empty_msg = (TextView) mStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(com.lorbera.user.R.id.tv_empty_msg);
        if(tv_empty_msg != null){
            tv_empty_msg.setText("暂无内容");
        }

        mPLHelper.setFirstLoadingAndFailViewDefault(mStateView);
        mPLHelper.addLoadMoreView();
    }
    /**
     * 下单
     */
    public void placeOrder(ParLessonModel model) {
        // Double.valueOf parses the present price string and throws NumberFormatException on text
        // that is not a number; a price of 0 stops with a toast.
        final Double price = Double.valueOf(model.getMicroPresentPrice());
        if (price == null || price.doubleValue() == 0.0) {
            mToast.showMessage("价格为空");
            return;
        }
        // A new random token for each order call, so every tap sends a different one.
        String token = UUID.randomUUID().toString();
        mDialog.showLoadingDialog();
        // The dialog stays up until the order call returns; on success the returned order code and
        // the parsed price go on to payment.
        ApiLesson.addPlatfromMicroOrder(mContext,
                model.getId(),
                model.getMicroPresentPrice(),
                token,
                new ApiBase.ResponseMoldel<LessonPlaceOrderModel>() {
                    @Override
                    public void onSuccess(LessonPlaceOrderModel response) {
                        mDialog.closeDialog();
                        if (price != null && 0 == price) {
                            ToastUtils.s(mContext, "购买成功！");
                        } else {
                            toPayActivity(response.getOrderCode(), price, 0);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errorMsg) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, errorMsg);
                    }
                });
    }
    /**
     * 跳转支付
     */
    protected void toPayActivity(final String orderCode, final Double price, int intent) {

        if (price == null) {
            mToast.showMessage("价格为空");
            return;
        }
        // The int argument is passed through unchanged, with fixed titles and the order code and
        // price.
        PayModeActivity.actionStart(this, intent, "微课购买", "微课详情", orderCode, price);
    }
    private void initEvent() {
        // Each of the four header areas opens its own popup; none of them is opened before a tap.
        $(R.id.ll_category_stage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindowCategoryStage();
            }
        });
        $(R.id.ll_category_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindowVersion();
            }
        });
        $(R.id.ll_category_subject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindowSubject();
            }
        });
        $(R.id.ll_category_scope).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindowScope();
            }
        });
    }

    private void loadData(final int currentPage) {
        TLog.i(TAG_LOG,"loadData .... page:"+currentPage);
        // Empty strings are the defaults, so before the condition lists load, and for any list
        // that is still missing, the request carries no filter for that field.
        String stageCode = "";
        String grade = "";
        String version = "";
        String subjectCode = "";

        try {
            LessonStageModel stageModel;
            if (!ArrayUtil.isEmpty(stageList)) {
                // Index 0 here is the placeholder stage, so with no stage chosen stageCode comes
                // from that placeholder's id.
                stageModel = stageList.get(currentStageIndex);

                stageCode = stageModel.getId();

                List<RepositoryDicModel> gradeList = stageModel.getGradeList();
                if (gradeList != null && gradeList.size() > 0) {
                    // Grade uses getSid while version uses getId; subject also uses getSid.
                    grade = gradeList.get(currentGradeIndex).getSid();
                }
            }

            if (!ArrayUtil.isEmpty(versionList)) {
                version = versionList.get(currentVersionIndex).getId();
            }

            if (!ArrayUtil.isEmpty(subjectList)) {
                subjectCode = subjectList.get(currentSubjectIndex).getSid();
            }
        }catch(Exception e){
            CrashReportUtil.postCatchedException(e);
            e.printStackTrace();
        }
        ApiRepository.platformPageListMicro(mContext, stageCode, grade, subjectCode, version, currentPage, PAGE_SIZE,
                new ApiBase.ResponseMoldel<TeacherTotalModel>() {
                    @Override
                    public void onSuccess(TeacherTotalModel response) {
                        // Hands the page rows, the total count and the page size to the helper,
                        // then re-reads the adapter's full list so click positions match what is
                        // shown.
                        mPLHelper.loadingSuccessByTotalCount(response.getDatas(), response.getTotal(), PAGE_SIZE);
                        parLessonModelList = mAdapter.getList();
                    }

                    @Override
                    public void onFailure(int errCode, String errorMsg) {
                        // -2: 请求被取消
                        if (errCode != -2) {
                            mPLHelper.loadingFail(errorMsg);
                        }
                        TLog.i(TAG_LOG,"onFailure..  code: "+errCode+"--- errorMsg: "+errorMsg);
                    }
                });
    }
    private void showPopwindowVersion() {
        // Highlights the header and marks the committed version before the popup is built, so the
        // list opens with it selected.
        setTextColorAndArrowsIcon(tv_category_version, iv_category_version, true);
        resetVersionData();
        View contentView = View.inflate(mContext, R.layout.popup_repository_home_version, null);
        final MyPopupWindow popupWindow = new MyPopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // A transparent background with outside touch enabled lets taps outside the content close
        // the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view_popup_line);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTextColorAndArrowsIcon(tv_category_version, iv_category_version, false);
            }
        });

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        // The adapter shares versionList itself, so the selected flags set by resetVersionData are
        // what it draws.
        final RepositoryHomeDicAdapter adapter = new RepositoryHomeDicAdapter(mContext, versionList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new SpacesItemDecorationPopup(DensityUtil.dip2px(mContext, 1f)));
        recyclerView.setAdapter(adapter);
        adapter.setmOnItemClickListener(new RepositoryHomeDicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position is committed right away and the list reloads; loadData reads
                // currentVersionIndex.
                currentVersionIndex = position;
                tv_category_version.setText(getVersionName());
                popupWindow.dismiss();
                setTextColorAndArrowsIcon(tv_category_version, iv_category_version, false);
                refreshData();
            }
        });
        // Tapping the popup's root area, outside the list rows, closes it without a change.
        contentView.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    private void showPopwindowScope() {
        // The scope popup reuses the version layout and the same single-column list.
        resetScopeData();
        setTextColorAndArrowsIcon(tv_category_scope, iv_category_scope, true);
        View contentView = View.inflate(mContext, R.layout.popup_repository_home_version, null);
        final MyPopupWindow popupWindow = new MyPopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view_popup_line);


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTextColorAndArrowsIcon(tv_category_scope, iv_category_scope, false);
            }
        });

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        final RepositoryHomeDicAdapter adapter = new RepositoryHomeDicAdapter(mContext, scopeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new SpacesItemDecorationPopup(DensityUtil.dip2px(mContext, 1f)));
        recyclerView.setAdapter(adapter);
        adapter.setmOnItemClickListener(new RepositoryHomeDicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Commits the scope index and relabels the header before the reload.
                currentScopeIndex = position;
                tv_category_scope.setText(getScopeName());
                popupWindow.dismiss();
                setTextColorAndArrowsIcon(tv_category_scope, iv_category_scope, false);
                refreshData();
            }
        });
        contentView.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    private void showPopwindowSubject() {
        setTextColorAndArrowsIcon(tv_category_subject, iv_category_subject, true);
        resetSubjectData();
        View contentView = View.inflate(mContext, R.layout.popup_repository_home_subject, null);
        final MyPopupWindow popupWindow = new MyPopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view_popup_line);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTextColorAndArrowsIcon(tv_category_subject, iv_category_subject, false);
            }
        });
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        // A white background on the grid, which uses the shared subject layout.
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        final RepositoryHomeSubjectAdapter adapter = new RepositoryHomeSubjectAdapter(mContext, subjectList);
        // Four columns, which SpacesItemDecorationSubject assumes when it spaces the first row and
        // the columns after the first.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.addItemDecoration(new SpacesItemDecorationSubject(DensityUtil.dip2px(mContext, 12f)));
        recyclerView.setAdapter(adapter);
        adapter.setmOnItemClickListener(new RepositoryHomeSubjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Worked before currentSubjectIndex changes, since it compares the old subject
                // with the tapped one.
                boolean subjectChangedAboutChinese = isSubjectChangedAboutChinese(position);
                // When the committed grade is the high-school elective one and the pick crosses
                // between Chinese and another subject, grade and book type drop back to 0 and the
                // stage label is redrawn.
                if(subjectChangedAboutChinese&&isHighSchoolElectiveSubjectStage()){
                    currentGradeIndex = 0;
                    currentBookTypeIndex = 0;
                    tv_category_stage.setText(getStageTxt());
                }
                // Commits the subject and reloads with the stage and grade left as they are, apart
                // from the reset above.
                currentSubjectIndex = position;
                tv_category_subject.setText(getSubjectName());
                popupWindow.dismiss();
                setTextColorAndArrowsIcon(tv_category_subject, iv_category_subject, false);
                refreshData();
            }
        });
        contentView.findViewById(R.id.view_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * 是否在语文与其他科目之间切换
     * 由语文到其他
     * 由其他到语文
     *
     * @param position :新选择的科目
     *
     */
    private boolean isSubjectChangedAboutChinese(int position){
        // Requires subjectList to be loaded; both codes come from getSid.
        String currentSubjectCode = subjectList.get(currentSubjectIndex).getSid();
        String nextSubjectCode = subjectList.get(position).getSid();

        // True when exactly one side is Chinese. Example: a non-Chinese subject to Chinese gives
        // false != true, which is true; Chinese to Chinese gives true != true, which is false.
        boolean result = isChineseSubject(currentSubjectCode)!=isChineseSubject(nextSubjectCode);

        return result;
    }

    private boolean isChineseSubject(String subjectCodeArg){
        // Uses the constant as the receiver of equals, so a null code just returns false.
        if(LessonConditionModel.SUBJECT_CHINESE_CODE.equals(subjectCodeArg)){
            return true;
        }
        return false;
    }

    /**
     * 判断是否选择了高中选修课
     */
    private boolean isHighSchoolElectiveSubjectStage(){
        // Any exception in the lookups, such as a null list or an index out of range, leaves the
        // result false.
        boolean result = false;
        try {
            // 选中阶段
            LessonStageModel stageModel = stageList.get(currentStageIndex);
            // Checks the committed stage and grade, not the pending ones in the stage popup.
            if(!LessonConditionModel.STAGE_HIGH.equals(stageModel.getId())){
                return false;
            }
            // 选中年级
            RepositoryDicModel gradeModel = stageModel.getGradeList().get(currentGradeIndex);
            // Compares the grade's getCode, unlike the getSid used when building requests.
            if(LessonConditionModel.SENIOR_HIGH_SCHOOL_ELECTIVE_SUBJECTS_CODE.equals(gradeModel.getCode())){
                result = true;
            }
        }catch (Exception e){}
        return result;
    }

    private void showPopwindowCategoryStage() {
        // Highlights the header and copies the committed indices into the pending ones before any
        // column is built.
        setTextColorAndArrowsIcon(tv_category_stage, iv_category_stage, true);
        resetStageData();
        View contentView = View.inflate(mContext, R.layout.popup_repository_home_stage, null);
        final MyPopupWindow popupWindow = new MyPopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view_popup_line);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTextColorAndArrowsIcon(tv_category_stage, iv_category_stage, false);
            }
        });

        // Three columns: stages, the grades of the chosen stage, and the subjects of that stage,
        // shown by setBookTypeRecyclerView.
        RecyclerView recyclerview_1 = (RecyclerView) contentView.findViewById(R.id.recyclerview_1);
        final RecyclerView recyclerview_2 = (RecyclerView) contentView.findViewById(R.id.recyclerview_2);
        final RecyclerView recyclerview_3 = (RecyclerView) contentView.findViewById(R.id.recyclerview_3);
        contentView.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Built from stageList even when it is null; the null check further down stops before the
        // grade column is filled.
        final RepositoryHomeStageAdapter adapter_1 = new RepositoryHomeStageAdapter(mContext, stageList);
        recyclerview_1.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview_1.setAdapter(adapter_1);
        adapter_1.setmOnItemClickListener(new RepositoryHomeStageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
               // A stage without grades commits at once: stage index set, grade, book type and
               // subject back to 0, reload, close. The index 0 placeholder is such a stage. The
               // indices are set before refreshData because loadData reads them.
               List<RepositoryDicModel> list = stageList.get(position).getGradeList();
                if (list == null || list.size() == 0) {
                    currentStageIndex = position;
                    currentGradeIndex = 0;
                    currentBookTypeIndex = 0;
                    currentSubjectIndex = 0;
                    tv_category_subject.setText(getSubjectName());

                    refreshData();

                    tv_category_stage.setText(getStageTxt());
                    popupWindow.dismiss();
                    return;
                }

                // Choosing a stage with grades only moves the pending selection: the stage is
                // highlighted and the pending grade returns to 0, while the committed indices stay
                // as they are.
                for (LessonStageModel stageModel : stageList) {
                    stageModel.setSelected(false);
                }

                stageList.get(position).setSelected(true);
                adapter_1.notifyDataSetChanged();
                tempStageIndex = position;
                tempGradeIndex = 0;


                // Clears the grade highlights of the newly chosen stage, so no grade shows as
                // picked until the user taps one.
                for (RepositoryDicModel gradeModel : list) {
                    gradeModel.setSelected(false);
                }

                // The subject request is asynchronous; column 3 is hidden right after this call
                // and shown again by setBookTypeRecyclerView when the subjects arrive.
                setGradeSubjectData(stageList.get(position).getId(), popupWindow,recyclerview_3);

                setGradeRecyclerView(list, recyclerview_2, popupWindow, recyclerview_3);


                recyclerview_3.setVisibility(View.INVISIBLE);
            }
        });
        // Without stages the popup shows only an empty first column.
        if (stageList == null) {
            return;
        }

        // Fills the grade column for the committed stage, or hides columns 2 and 3 when that stage
        // has no grades.
        List<RepositoryDicModel> gradeList = stageList.get(currentStageIndex).getGradeList();
        if (gradeList == null || gradeList.size() == 0) {
            recyclerview_2.setVisibility(View.INVISIBLE);
            recyclerview_3.setVisibility(View.INVISIBLE);
        } else {

            setGradeSubjectData(stageList.get(currentStageIndex).getId(), popupWindow,recyclerview_3);
            setGradeRecyclerView(gradeList, recyclerview_2, popupWindow, recyclerview_3);

            // getBookTypeList gives an empty list, so column 3 starts hidden and is shown by the
            // subject request started above.
            List<RepositoryDicModel> dd = getBookTypeList(gradeList.get(currentGradeIndex));
            if (dd == null || dd.size() == 0) {
                recyclerview_3.setVisibility(View.INVISIBLE);
            } else {
                setBookTypeRecyclerView(dd, popupWindow, recyclerview_3);
            }
        }
    }

    /**
     * Returns a new empty list for any argument, including null.
     */
    private List<RepositoryDicModel> getBookTypeList(RepositoryDicModel repositoryDicModel) {
        List<RepositoryDicModel> gradeCodeList = new ArrayList<>();
        return gradeCodeList;
    }

    /**
     * Grade taps only change highlights and the pending grade index; nothing is committed and
     * nothing reloads until a subject is tapped.
     */
    private void setGradeRecyclerView(final List<RepositoryDicModel> gradeList, RecyclerView recyclerview_2, final MyPopupWindow popupWindow,
                                      final RecyclerView recyclerview_3) {
        recyclerview_2.setVisibility(View.VISIBLE);
        final RepositoryHomeDicAdapter adapter = new RepositoryHomeDicAdapter(mContext, gradeList);
        recyclerview_2.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview_2.setAdapter(adapter);
        adapter.setmOnItemClickListener(new RepositoryHomeDicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RepositoryDicModel repositoryDicModel = gradeList.get(position);
                for (RepositoryDicModel gradeModel : gradeList) {
                    gradeModel.setSelected(false);
                }

                gradeList.get(position).setSelected(true);
                adapter.notifyDataSetChanged();

                // Read when a subject is tapped in column 3, which copies it into
                // currentGradeIndex.
                tempGradeIndex = position;
            }
        });
    }
    /**
     * Fetches the stage's subjects, puts a placeholder at index 0 and fills column 3 with them.
     */
    void setGradeSubjectData(String stageId,final MyPopupWindow popupWindow, final RecyclerView recyclerview_3) {
        ApiRepository.getSubject(mContext, stageId, new ApiBase.ResponseMoldel<List<RepositoryDicModel>>() {
            @Override
            public void onSuccess(List<RepositoryDicModel> response) {
                // The placeholder keeps index 0 as the no-subject entry, in line with
                // getSubjectName.
                RepositoryDicModel rr = new RepositoryDicModel();
                rr.setName("科目不限");
                response.add(0,rr);

                // subjectList is replaced on arrival only for the committed stage. For another
                // stage it is replaced when a subject is committed.
                if (stageId.equals(stageList.get(currentStageIndex).getId())) {
                    subjectList = response;
                }
                // Column 3 becomes visible here, after the request, even though it was hidden when
                // the stage was chosen.
                setBookTypeRecyclerView(response, popupWindow, recyclerview_3);
            }

            @Override
            public void onFailure(int errCode, String errorMsg) {
                mToast.showMessage(errorMsg);
            }
        });
    }
    private void setBookTypeRecyclerView(final List<RepositoryDicModel> list, final MyPopupWindow popupWindow, final RecyclerView recyclerview_3) {
        recyclerview_3.setVisibility(View.VISIBLE);
        final RepositoryHomeDicAdapter adapter = new RepositoryHomeDicAdapter(mContext, list);
        recyclerview_3.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview_3.setAdapter(adapter);
        adapter.setmOnItemClickListener(new RepositoryHomeDicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The commit step of the stage popup: the pending stage and grade, the shown
                // subject list and the tapped subject all become current together, so loadData and
                // the labels read a consistent set.
                currentStageIndex = tempStageIndex;
                currentGradeIndex = tempGradeIndex;
                // Takes the list this column was built from, so currentSubjectIndex indexes the
                // list the user saw.
                subjectList = list;
                currentSubjectIndex = position;
                tv_category_stage.setText(getStageTxt());
                tv_category_subject.setText(getSubjectName());
                // Labels are updated before the reload; the popup closes last.
                refreshData();
                popupWindow.dismiss();
            }
        });
    }
    /**
     * True gives the active color with an up arrow while a popup is open; false restores the gray
     * text and down arrow.
     */
    private void setTextColorAndArrowsIcon(TextView textView, ImageView imageView, boolean isClick) {
        if (isClick) {
            textView.setTextColor(getResources().getColor(R.color.global_color));
            imageView.setImageResource(R.drawable.repository_arrows_up);
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_default_color_gray));
            imageView.setImageResource(R.drawable.repository_arrows_down);
        }
    }

    /**
     * 获取展示的阶段信息
     * 只展示阶段
     * 或阶段加年级加科目
     */
    private String getStageTxt() {
        if(currentStageIndex == 0){
            return "阶段不限";
        }
        // Requires stageList to be loaded for any index other than 0.
        LessonStageModel selectedStage = stageList.get(currentStageIndex);
        String name = selectedStage.getName();
        List<RepositoryDicModel> gradeList = selectedStage.getGradeList();
        if (gradeList == null || gradeList.size() == 0) {
            return name;
        } else {
            // A stage with grades also needs subjectList, which is why restored conditions fetch
            // subjects before binding. Example: stage, grade and subject names A, B and C give "A
            // B C".
            RepositoryDicModel gradeModel = gradeList.get(currentGradeIndex);

            RepositoryDicModel subjectModel = subjectList.get(currentSubjectIndex);

            return name + " " + gradeModel.getName() + " " + subjectModel.getName();
        }
    }

    /**
     * 从详情页返回时刷新对应条目
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLog.i(TAG_LOG,"repo .. onActivityResult...");
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from detail screens started with REQUEST_CODE_TO_DETAIL are handled, and a
        // null Intent is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TO_DETAIL) {
            if (data == null) {
                return;
            }
            //返回商品id
            String commodityId = data.getStringExtra("resourceId");
            data.getIntExtra("collectionChangeNum", 0);
            // Redraws only the first row whose id equals the returned resourceId, leaving the rest
            // of the list untouched.
            List<ParLessonModel> list = mAdapter.getList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(commodityId)) {
                    mAdapter.dataSetChangeItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves all six indices so the next initCurrentConditionIndex restores the same filters.
        RepositoryConditionsCacheModel conditionsCache = new RepositoryConditionsCacheModel();
        conditionsCache.currentStageIndex = this.currentStageIndex;
        conditionsCache.currentGradeIndex = this.currentGradeIndex;
        conditionsCache.currentBookTypeIndex = this.currentBookTypeIndex;
        conditionsCache.currentVersionIndex = this.currentVersionIndex;
        conditionsCache.currentScopeIndex = this.currentScopeIndex;
        conditionsCache.currentSubjectIndex = this.currentSubjectIndex;
        RepositoryPreferences.setRepositoryConditionsCache(conditionsCache);
    }

    /**
     * Spacing for the four-column subject grid: every item gets bottom space, the first row also
     * gets top space, and columns 2 to 4 get left space.
     */
    class SpacesItemDecorationSubject extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecorationSubject(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Example: index 5 is row 2, column 2, so it gets left and bottom space but no top
            // space; index 4 starts row 2 and gets only bottom space.
            int index = parent.getChildLayoutPosition(view);
            if (index < 4) {
                outRect.top = space;
            }
            if (index % 4 != 0) {
                outRect.left = space;
            }
            outRect.bottom = space;
        }
    }

    /**
     * Puts a gap of the given size under every row; both single-column popups pass 1dp converted
     * to pixels.
     */
    class SpacesItemDecorationPopup extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecorationPopup(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }
}
