/*
 * Shows a paged list of charge activities fetched with ApiActivityOrder.myCollectionPageList.
 * ChargeActivityAdapter draws the rows, and PullRefreshAndLoadMoreHelper handles pull-to-refresh,
 * load-more and the loading and failure states in the MultiStateView. initViewsAndEvents builds
 * the adapter and the helper, so it must run before any load. The helper's loadListData callback
 * sends each page request to loadData, whose network result goes back to the helper as success or
 * failure.
 */
package com.torsarex.smartcampus.ui.fragment;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.charge_activityes.api.ApiActivityOrder;
import com.lorbera.charge_activityes.model.ChargeActivityListModel;
import com.lorbera.charge_activityes.ui.adapter.ChargeActivityAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.pdf.R;

public class UserCollectedActiveFragment extends BaseLazyFragment {
    /**
     * Log tag shared by every lifecycle log line in this fragment, so its visibility changes can
     * be filtered together.
     */
    String TAG = "collected_test";
    private RecyclerView mRecyclerview;
    private PullRefreshAndLoadMoreHelper<ChargeActivityAdapter> mPLHelper;
    private ChargeActivityAdapter mAdapter;
    /**
     * The same value is sent to the server as the request size and passed to the helper with the
     * total, so changing it here keeps the two in step.
     */
    private int PAGE_SIZE = 10;

    @Override
    protected void initViewsAndEvents() {
        TLog.i(TAG, "活动 -- initViewsAndEvents");
        mRecyclerview = $(R.id.recyclerview);
        mRecyclerview.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout mPtrFrameLayout = $(com.torsarex.smartcampus.parent.R.id.ptrFrame);

        mAdapter = new ChargeActivityAdapter(mContext);

        // The listener ties the helper to this fragment: page requests go to loadData, and refresh
        // is never blocked because checkCanDoRefresh always returns true.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }

        });
        mPLHelper.addPullToRefrensh(mPtrFrameLayout);

        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
    }

    @Override
    protected void onFirstUserVisible() {
        TLog.i(TAG, "活动 -- onFirstUserVisible");
        // Lazy first load: paging starts at page 1, and nothing is requested until the fragment is
        // first shown; later visibility changes only log.
        mPLHelper.loadingStart(1);
    }

    @Override
    protected void onUserVisible() {
        TLog.i(TAG, "活动 -- onUserVisible");
    }

    @Override
    protected void onUserInvisible() {
        TLog.i(TAG, "活动 -- onUserInvisible");
    }

    private void loadData(final int page) {
        ApiActivityOrder.myCollectionPageList(mContext, page, PAGE_SIZE, new ApiBase.ResponseMoldel<ChargeActivityListModel>() {
            @Override
            public void onSuccess(ChargeActivityListModel model) {
                // The page's items, the total reported by the server and the page size go to the
                // helper, not to the adapter directly.
                mPLHelper.loadingSuccessByTotalCount(model.getDatas(), model.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only the message is passed on; the error code is dropped.
                mPLHelper.loadingFail(msg);
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return com.torsarex.smartcampus.parent.R.layout.fragment_user_colected_active;
    }
}
