/*
 * Shows the pupil's learning record as a paged list with pull to refresh and load more, filtered
 * by subjectId. PullRefreshAndLoadMoreHelper drives the paging: it calls loadData with a page
 * number, and loadData passes the rows, the total and PAGE_SIZE to loadingSuccessByTotalCount.
 * Loading starts only when the fragment first becomes visible. A subject-change event resets the
 * list and reloads from page 1. Tapping a lesson opens LessonDetailsActivity with that lesson's
 * id.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.event.MicorLessonEventConstants;
import com.lorbera.micro.lesson.model.LessonResultModel;
import com.lorbera.micro.lesson.model.SpacesItemDecoration;
import com.lorbera.micro.lesson.ui.LessonDetailsActivity;
import com.lorbera.micro.lesson.ui.adapter.LessonAdapter;

/**
 * 我的学习：学过的课程，按科目（事件900带科目id，"0"为全部）
 */
public class TabMyChildFragment extends BaseLazyFragment {
    final int PAGE_SIZE = 15;
    /**
     * Read on every request, so a change takes effect with the next loadData call.
     */
    private String subjectId = "0";
    private LessonAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<LessonAdapter> mPLHelper;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_tab_my_child;
    }

    @Override
    protected void initViewsAndEvents() {
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerview);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 12)));
        mAdapter = new LessonAdapter(mContext);
        mAdapter.setOnItemClickListener(new LessonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, LessonDetailsActivity.class);
                // The position indexes the adapter's current list, which the helper fills page by
                // page.
                intent.putExtra("micro_id", mAdapter.getList().get(position).getId());
                startActivity(intent);
            }
        });
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull to refresh is allowed whatever the list's scroll state.
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
    }

    private void loadData(int page) {
        ApiLesson.myLearningRecord(mContext, subjectId, page, PAGE_SIZE, new ApiBase.ResponseMoldel<LessonResultModel>() {
            @Override
            public void onSuccess(LessonResultModel data) {
                // The same PAGE_SIZE used in the request is passed here, so the helper can compare
                // the total with the pages already loaded.
                mPLHelper.loadingSuccessByTotalCount(data.getDatas(), data.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures with code -2 are ignored and the list is left as it was. Every other
                // code shows msg through the helper.
                if (code != -2) {
                    mPLHelper.loadingFail(msg);
                }
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        // Deferred to first visibility, so a tab that is never opened sends no request.
        mPLHelper.loadingStart(1);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // 我的学习 的科目切换
        if (eventCenter.getEventCode() == MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_SUBJECT_MINE && eventCenter.getData() != null) {
            subjectId = (String) eventCenter.getData();
            // mPLHelper is null if the event arrives before the views are set up. subjectId is
            // still stored, so the first load uses it.
            if (mPLHelper != null) {
                // resetView runs before loadingStart(1), so rows of the old subject are cleared
                // before the new first page arrives.
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
            }
        }
    }
}
