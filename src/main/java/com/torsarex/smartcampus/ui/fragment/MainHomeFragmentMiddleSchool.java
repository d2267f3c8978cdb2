/*
 * Builds the middle-school home screen: horizontal homework cards for the current student, a strip
 * of micro-lesson subjects and an attendance panel. The menu codes stored in UserPreferences
 * decide whether the homework and attendance panels are shown. initViewsAndEvents wires the views
 * and then loads homework and micro data. pullToRefresh and a change of student repeat both loads.
 * Micro loading has two steps: UserHelper.checkHaveMicro decides whether the section shows, then
 * setMicroData requests subjects for the student's stage and drops stale replies with a
 * per-request token. Most visibility changes are followed by resetNestedParentMaxHeight, so the
 * scrolling parent is resized to the new content.
 */
package com.torsarex.smartcampus.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonSubjectModel;
import com.lorbera.micro.lesson.ui.MainMicroLessonActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.utils.UserHelper;
import com.torsarex.smartcampus.api.ApiHomework;
import com.torsarex.smartcampus.model.HomeworkModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.adapter.HomeHomeworkRecordAdapter;
import com.torsarex.smartcampus.ui.adapter.HomeMicroAdapter;
import com.torsarex.smartcampus.utils.WebStart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainHomeFragmentMiddleSchool extends BaseMainHomeFragment {

    /**
     * homework is the whole homework panel, shown according to the menu codes; ll_homework_empty
     * replaces the card list when no homework comes back.
     */
    private LinearLayout homework,ll_homework_empty;
    private RecyclerView mRecyclerviewHomework;
    private TextView tv_homework;

    private HomeHomeworkRecordAdapter mAdapter;
    /**
     * Holds the fragment's copy of the latest homework list. setAdapter hands this same list to
     * the adapter, and SpacesItemDecoration reads its size to find the last card.
     */
    private List<HomeworkModel> listHomework=new ArrayList<>();

    private LinearLayout ll_attendance_panel_container;

    //微课相关
    private View ll_micro_title,ll_micro_list,ll_micro_empty;
    private RecyclerView recyclerview_micro;
    private HomeMicroAdapter mAdapterMicro;
    private TextView tv_micro_all;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_home_middle;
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
    protected void initViewsAndEvents() {
        // The base setup runs first because mPtrFrame and $ come from the base class and are used
        // below.
        super.initViewsAndEvents();

        ll_homework_empty=(LinearLayout) $(R.id.ll_homework_empty);
        tv_homework=(TextView) $(R.id.tv_homework);
        homework=(LinearLayout) $(R.id.homework);
        ll_attendance_panel_container=(LinearLayout) $(R.id.ll_attendance_panel_container);

        // The title is the current student's name followed by a suffix meaning "'s homework". It
        // is set again when the name or the student changes.
        tv_homework.setText(UserPreferences.getCurrentStudent().getStudentName()+"的作业");
        mRecyclerviewHomework = (RecyclerView) $(R.id.recyclerview_homework_record);
        // Nested scrolling is turned off so the horizontal card list does not take vertical
        // scrolling from the outer scroll parent. The list is then registered with the
        // pull-to-refresh frame below.
        mRecyclerviewHomework.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManagerFood = new LinearLayoutManager(mContext);
        layoutManagerFood.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerviewHomework.setLayoutManager(layoutManagerFood);
        mRecyclerviewHomework.addItemDecoration(new SpacesItemDecoration());
        mPtrFrame.addUseLazyPapingTouchSlopView(mRecyclerviewHomework);

        // Order matters: setMicroData uses the views and mAdapterMicro created in initMicroViews,
        // so those must exist before loadMicroData runs.
        initMicroViews();

        initEvent();

        loadHomework();

        loadMicroData(true);
    }

    private void initEvent() {

        $(R.id.tv_homework_all_subject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebStart.startAppWeb(mContext, "homework-allsubject-parent");
            }
        });
    }

    /** 初始化微课模块 */
    public void initMicroViews() {
        ll_micro_title = $(R.id.ll_micro_title);
        ll_micro_list = $(R.id.ll_micro_list);
        ll_micro_empty = $(R.id.ll_micro_empty);
        tv_micro_all = (TextView) $(R.id.tv_micro_all);
        recyclerview_micro = (RecyclerView) $(R.id.recyclerview_micro);
        recyclerview_micro.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManagerFood = new LinearLayoutManager(mContext);
        layoutManagerFood.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_micro.setLayoutManager(layoutManagerFood);
        mPtrFrame.addUseLazyPapingTouchSlopView(recyclerview_micro);

        mAdapterMicro = new HomeMicroAdapter(mContext);
        recyclerview_micro.setAdapter(mAdapterMicro);

        // Both panels start hidden. If the menu list is empty, both are shown. Otherwise a panel
        // is shown only when some entry has its code. For example, menu codes [askLeave] show
        // attendance and leave homework hidden.
        homework.setVisibility(View.GONE);
        ll_attendance_panel_container.setVisibility(View.GONE);
        if (ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())){
            homework.setVisibility(View.VISIBLE);
            ll_attendance_panel_container.setVisibility(View.VISIBLE);
        }else {
            for (int i=0;i<UserPreferences.getHomeMenuAllList().size();i++){
                if ("doHomework".equals(((HomeMenuModel) UserPreferences.getHomeMenuAllList().get(i)).getCode())){
                    homework.setVisibility(View.VISIBLE);
                }
                if ("askLeave".equals(((HomeMenuModel) UserPreferences.getHomeMenuAllList().get(i)).getCode())){
                    ll_attendance_panel_container.setVisibility(View.VISIBLE);
                }
            }
        }

        tv_micro_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainMicroLessonActivity.class);
                intent.putExtra("defaultSubjectId", "0");
                startActivity(intent);
            }
        });
    }

    /** 获取微课数据 */
    protected void loadMicroData(boolean force) {
        // Clearing the cached check makes checkHaveMicro ask again instead of reusing an earlier
        // answer; every shown caller passes true.
        if (force) {
            UserHelper.clearCheckHaveMicroCache();
        }
        // onResult passes haveChange false and onChange passes true. Either path cancels a pending
        // subject request when micro is off.
        UserHelper.checkHaveMicro(mContext, new UserHelper.OnCheckHaveMicroCallback() {
            @Override
            public void onResult(boolean haveMicro) {
                setMicroData(haveMicro, false);
            }

            @Override
            public void onChange(boolean haveMicro) {
                setMicroData(haveMicro, true);
            }
        });
    }

    /**
     * Holds the token of the newest subject request, or null while micro lessons are switched off.
     */
    String getSubjectUUID;
    public void setMicroData(boolean haveMicro, boolean haveChange) {
        if (haveMicro) {
            // The section is shown before any subjects arrive; the reply then chooses between the
            // list and the empty placeholder.
            ll_micro_title.setVisibility(View.VISIBLE);
            ll_micro_list.setVisibility(View.VISIBLE);
            ll_micro_empty.setVisibility(View.GONE);

            // With no current student, no request is sent. Returning here also skips
            // resetNestedParentMaxHeight.
            if (UserPreferences.getCurrentStudent()==null){
                return;
            }

            final int state = UserPreferences.getCurrentStudent().getStageState();
            // A new non-null token for each request. It is set to null when micro is switched off,
            // so a late or superseded response cannot show the sections again.
            final String requestUUID = getSubjectUUID = UUID.randomUUID().toString();
            // Subjects are requested for the student's stage state.
            ApiLesson.getSubject(mContext, state, new ApiBase.ResponseMoldel<List<LessonSubjectModel>>() {
                @Override
                public void onFailure(int status, String msg) {
                    // A failure is only logged, so the sections keep the visibility set above.
                    Log.d(TAG_LOG, msg + "," + status);
                }

                @Override
                public void onSuccess(List<LessonSubjectModel> data) {
                    // Example: request A takes token a, and a refresh then issues B with token b.
                    // A's late reply finds a not equal to b and returns, so only B's list is
                    // shown.
                    if (!requestUUID.equals(getSubjectUUID)) {
                        return;
                    }
                    // A null or empty reply keeps the title and swaps the list for the empty
                    // placeholder.
                    if (data == null || data.size() == 0) {
                        ll_micro_title.setVisibility(View.VISIBLE);
                        ll_micro_list.setVisibility(View.GONE);
                        ll_micro_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_micro_empty.setVisibility(View.GONE);
                        ll_micro_title.setVisibility(View.VISIBLE);
                        ll_micro_list.setVisibility(View.VISIBLE);
                        // The adapter's list is replaced and then redrawn in full.
                        mAdapterMicro.setList(data);
                        mAdapterMicro.notifyDataSetChanged();
                    }
                }
            });
        } else {
            ll_micro_list.setVisibility(View.GONE);
            ll_micro_title.setVisibility(View.GONE);
            ll_micro_empty.setVisibility(View.GONE);
            // Setting the token to null makes any pending reply fail the equals check and return.
            getSubjectUUID = null;
        }
        // Resizes the scroll parent after the visibility changes made synchronously above.
        resetNestedParentMaxHeight();
    }

    @Override
    public void pullToRefresh() {
        loadHomework();
        loadMicroData(true);

    }

    private void loadHomework() {

        ApiHomework.getSubjectHomework(mContext, 1, new ApiBase.ResponseMoldel<List<HomeworkModel>>() {
            @Override
            public void onSuccess(List<HomeworkModel> data) {
                if (data != null && data.size() != 0) {
                    ll_homework_empty.setVisibility(View.GONE);
                    mRecyclerviewHomework.setVisibility(View.VISIBLE);
                    boolean needReset = false;
                    // The existing adapter is kept only when both the old and new lists have more
                    // than three items; otherwise it is rebuilt when the counts differ. Examples:
                    // old 2, new 3 rebuilds; old 3, new 3 reuses; old 5, new 4 reuses; old 4, new
                    // 2 rebuilds.
                    if ((listHomework.size() > 3 && data.size() > 3)) {

                    } else {
                        if (listHomework.size() != data.size()) {
                            needReset = true;
                        }
                    }
                    // The same list object is refilled so the adapter and the decoration, which
                    // hold it, see the new contents.
                    listHomework.clear();
                    listHomework.addAll(data);
                    setAdapter(listHomework, needReset);

                } else {
                    // A null or empty reply shows the empty placeholder instead of the cards.
                    ll_homework_empty.setVisibility(View.VISIBLE);
                    mRecyclerviewHomework.setVisibility(View.GONE);
                }
                resetNestedParentMaxHeight();
            }

            @Override
            public void onFailure(int status, String msg) {
                // On failure the parent is still resized before the error message is shown in a
                // dialog.
                resetNestedParentMaxHeight();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
    @Override
    protected void onEventComming(EventCenter center) {
        super.onEventComming(center);
        int code = center.getEventCode();
        switch (code) {
            case UserEventConstants.EVENTCODE_MESSAGE_STUDENT_NAME_CHANGED:
                tv_homework.setText(UserPreferences.getCurrentStudent().getStudentName()+"的作业");
                break;
            // For event code -123 the panels are hidden and then re-shown by the same menu rule
            // used in initMicroViews, so a removed code hides its panel.
            case -123:
                homework.setVisibility(View.GONE);
                ll_attendance_panel_container.setVisibility(View.GONE);
                if (ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())){
                    ll_attendance_panel_container.setVisibility(View.VISIBLE);
                    homework.setVisibility(View.VISIBLE);
                }else {
                    for (int i=0;i<UserPreferences.getHomeMenuAllList().size();i++){
                        if ("doHomework".equals(((HomeMenuModel) UserPreferences.getHomeMenuAllList().get(i)).getCode())){
                            homework.setVisibility(View.VISIBLE);
                        }
                        if ("askLeave".equals(((HomeMenuModel) UserPreferences.getHomeMenuAllList().get(i)).getCode())){
                            ll_attendance_panel_container.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            default:
                break;

        }
    }

    private void setAdapter(List<HomeworkModel> listRing, boolean needReset) {
        // Clearing mAdapter forces a new adapter and listener. The first load always builds one,
        // because mAdapter starts null.
        if (needReset) {
            mAdapter = null;
        }
        if (mAdapter == null) {
            mAdapter = new HomeHomeworkRecordAdapter(mContext, listRing);
            mRecyclerviewHomework.setAdapter(mAdapter);
            mAdapter.setmOnItemClickListener(new HomeHomeworkRecordAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // The item is read from mAdapter at click time, so the click uses the adapter
                    // currently set.
                    HomeworkModel m = mAdapter.getItem(position);

                    // The subject id and name are passed as parameters to the homework detail web
                    // page.
                    Map<String, String> map = new HashMap<>();
                    map.put("subject_id", m.getSubject_id());
                    map.put("subject_name", m.getSubject_name());
                    WebStart.startAppWeb(mContext, "homework-detail-parent", map);
                }
            });

        } else {
            mAdapter.setList(listRing);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void updateHomeInfoAfterStudentChanged() {
        super.updateHomeInfoAfterStudentChanged();
        TLog.i(TAG_LOG, "updateHomeInfoAfterStudentChanged ... ");
        // After a student change, the title is refreshed and both loads run again, the micro check
        // with its cache cleared.
        tv_homework.setText(UserPreferences.getCurrentStudent().getStudentName()+"的作业");
        loadHomework();
        loadMicroData(true);
    }

    /**
     * Gives the first card a 7dp left inset and the last card a 7dp right inset; middle cards get
     * none. Example: with three cards, position 0 gets left 7dp, position 1 nothing and position 2
     * right 7dp; a single card gets both.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spaceNormal = 0;
        /**
         * Converted to pixels when the decoration is built, which happens in initViewsAndEvents
         * once mContext is available.
         */
        private int spaceStartAndEnd = DensityUtil.dip2px(mContext, 7);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // While listHomework is empty, no insets are applied.
            if (listHomework == null || listHomework.size() == 0) {
                return;
            }
            int itemPosition = parent.getChildLayoutPosition(view);
            if (itemPosition == 0) {
                outRect.left = spaceStartAndEnd;
            } else {
                outRect.left = spaceNormal;
            }
            if (itemPosition == listHomework.size() - 1) {
                outRect.right = spaceStartAndEnd;
            }
        }
    }
}
