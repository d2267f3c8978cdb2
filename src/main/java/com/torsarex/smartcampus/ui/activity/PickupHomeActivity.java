/*
 * Shows a paged list of the current student's pickup requests and lets the user confirm one or
 * open PickupPublishActivity to create a new one. PullRefreshAndLoadMoreHelper drives the paging.
 * Each pull-to-refresh or load-more calls loadData with a page index, and loadData hands the
 * returned rows and the server total back to the helper. When the publish screen returns RESULT_OK
 * for request 100, the helper is reset and reloads page 1. confirm instead patches a single row in
 * place after the server accepts, with no reload.
 */
package com.torsarex.smartcampus.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.pdf.R;
import com.lorbera.user.UserPreferences;
import com.torsarex.smartcampus.api.ApiPickup;
import com.torsarex.smartcampus.model.PickupModel;
import com.torsarex.smartcampus.model.PickupResultModel;
import com.torsarex.smartcampus.ui.adapter.PickupRecordAdapter;

/**
 * 功能描述: 代接送申请首页
 *
 */
public class PickupHomeActivity extends BaseActivity {

    /**
     * Owns the refresh, load-more and first-load or failure views, and calls back into loadData
     * for every page it needs.
     */
    private PullRefreshAndLoadMoreHelper<PickupRecordAdapter> mPLHelper;
    private RecyclerView mRecyclerview;
    private PickupRecordAdapter mAdapter;
    /**
     * Page size sent with every request and also passed to loadingSuccessByTotalCount, so the
     * request and the helper count pages the same way.
     */
    private int PAGE_SIZE = 10;

    @Override
    protected int getContentViewLayoutID() {
        return com.torsarex.smartcampus.parent.R.layout.activity_pickup_home;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("代接送",true);
        mTitleBarView.setRightText("申请", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //申请代接送
                Intent intent = new Intent(mContext, PickupPublishActivity.class);
                // Request code 100 is the one onActivityResult checks before reloading the list.
                startActivityForResult(intent, 100);
            }
        });

        mRecyclerview = (RecyclerView) $(R.id.recyclerview);
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrameLayout = $(com.torsarex.smartcampus.parent.R.id.ptrFrame);
        // Converts 15dp to pixels for the row spacing given by SpacesItemDecoration below.
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15)));

        mAdapter = new PickupRecordAdapter(mContext);
        mPLHelper = new PullRefreshAndLoadMoreHelper<PickupRecordAdapter>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageIndex) {
                loadData(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        // Pull-to-refresh, the load-more view and the state view are all attached to the helper
        // before loadingStart(1) starts the first request.
        mPLHelper.addPullToRefrensh(ptrFrameLayout);
        mPLHelper.addLoadMoreView();
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.loadingStart(1);
    }

    /**
     * 加载代接送数据
     */
    private void loadData(int pageIndex) {
        ApiPickup.selectAgentRelayList(mContext, UserPreferences.getCurrentStudentId(), pageIndex, PAGE_SIZE, new ApiBase.ResponseMoldel<PickupResultModel>() {
            @Override
            public void onSuccess(PickupResultModel data) {
                // A null body is treated as a failure with an empty message, so the helper shows
                // its fail state instead of an empty list.
                if (data != null) {
                    mPLHelper.loadingSuccessByTotalCount(data.getDatas(), data.getTotal(), PAGE_SIZE);
                } else {
                    mPLHelper.loadingFail("");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                mPLHelper.loadingFail(message);
            }
        });
    }

    /**
     * 确认代接送
     */
    public void confirm(String relayId, final int position) {
        mDialog.showLoadingDialog();
        ApiPickup.confirmAgentRelay(mContext, relayId, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                // position must be the adapter index the caller got the row from. The model is
                // changed in place to apply state 3, and only that item is redrawn, so the rest of
                // the list and the paging state stay as they are.
                PickupModel pickupModel= mAdapter.getList().get(position);
                pickupModel.setApplyState(3);
                mAdapter.dataSetChangeItemChanged(position);
            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null,message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return or any other request code leaves the list untouched. Only a
        // successful publish resets the helper and reloads from page 1.
        if (resultCode == RESULT_OK && requestCode == 100) {
            //申请代接送返回,刷新数据
            mPLHelper.resetView();
            mPLHelper.loadingStart(1);
        }
    }

    /**
     * Every row gets space below it, and only the row at position 0 also gets space above it. With
     * 15dp this gives 15dp above the first row, 15dp between rows and 15dp after the last row,
     * with no doubled gaps.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
