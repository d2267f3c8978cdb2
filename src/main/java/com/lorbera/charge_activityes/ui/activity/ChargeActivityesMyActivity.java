/*
 * Shows the current user's activities as a paged list that supports pull-to-refresh and load-more.
 * PullRefreshAndLoadMoreHelper drives paging: it calls loadListData(page), which goes to loadData,
 * and loadData sends the API result back to the helper as success or failure. The first page is
 * requested once the views and helper are wired in initViewsAndEvents.
 */
package com.lorbera.charge_activityes.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.charge_activityes.api.ApiActivityOrder;
import com.lorbera.charge_activityes.model.ChargeActivityListModel;
import com.lorbera.charge_activityes.ui.adapter.ChargeActivityMyAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.kyd_charge_activities.R;

public class ChargeActivityesMyActivity extends BaseActivity {
    private RecyclerView mRecyclerview;
    private ChargeActivityMyAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<ChargeActivityMyAdapter> mPLHelper;


    /**
     * The same page size is sent to the API and passed to loadingSuccessByTotalCount, so both must
     * agree or the helper will misjudge whether more pages exist.
     */
    private int PAGE_SIZE = 10;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_charge_activity_my;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的活动",true);

        mRecyclerview = $(R.id.recyclerview);
        mRecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // These two views are looked up by ids from the user module's R class, not this module's.
        MultiStateView multiStateView=$(com.lorbera.user.R.id.multiStateView);
        PtrFrameLayout ptrFrame=$(com.lorbera.user.R.id.ptrFrame);

        mAdapter = new ChargeActivityMyAdapter(mContext);

        // The listener lets the helper request any page through loadData, and checkCanDoRefresh
        // always allows pull-to-refresh.
        mPLHelper=new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview,mAdapter,new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });

        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        // This runs last because the helper needs its refresh frame, state view and load-more
        // footer attached before the first load of page 1 starts.
        mPLHelper.loadingStart(1);
    }

    private void loadData(int page) {
        ApiActivityOrder.myAfterSchoolActivitiesPageList(mContext, page, PAGE_SIZE, new ApiBase.ResponseMoldel<ChargeActivityListModel>() {
            @Override
            public void onFailure(int stastus, String message) {
                mPLHelper.loadingFail(message);
            }

            @Override
            public void onSuccess(ChargeActivityListModel entity) {

                // The helper gets this page's items, the server's total count and the page size,
                // and works out from them whether to offer another page.
                mPLHelper.loadingSuccessByTotalCount(entity.getDatas(),entity.getTotal(),PAGE_SIZE);
            }

        });
    }



}
