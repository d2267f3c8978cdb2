/*
 * Shows the points shop as a paged, pull-to-refresh product list. The helper asks loadData for a
 * page index. loadData fetches 20 products from ApiPoint.pointProductPage and reports the rows and
 * total back to the helper, or the error on failure. The adapter is built with a width derived
 * from the screen.
 */
package com.lorbera.user.ui.activity.integral;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiPoint;
import com.lorbera.user.model.PointProductPageModel;
import com.lorbera.user.ui.adapter.IntegralShopAdapter;

public class IntegralShopActivity extends BaseActivity {

    protected MultiStateView multiStateView;
    protected PtrFrameLayout ptrFrame;
    protected RecyclerView mRecyclerview;
    protected PullRefreshAndLoadMoreHelper<IntegralShopAdapter> mPLHelper;
    IntegralShopAdapter mAdapter;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_integral_shop;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("学豆商城", true);

        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        mRecyclerview = $(R.id.recyclerview);

        // The width given to the adapter is the screen width minus 20dp; for example, 1080 px at
        // density 3 gives 1080 - 60 = 1020 px.
        int width = DensityUtil.getDisplayWidth(mContext) - DensityUtil.dip2px(mContext, 20);
        mAdapter = new IntegralShopAdapter(mContext, 2, width);

        (mPLHelper = new PullRefreshAndLoadMoreHelper<IntegralShopAdapter>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {

            @Override
            public void loadListData(int pageIndex) {
                loadData(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Returning true means this screen never blocks a refresh.
                return true;
            }
        })).addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();

        // Starts the first load with page index 1 after the state view and load-more footer are
        // attached.
        mPLHelper.loadingStart(1);
    }

    private void loadData(int pageIndex) {
        ApiPoint.pointProductPage(mContext, pageIndex, 20, new ApiBase.ResponseMoldel<PointProductPageModel>() {
            @Override
            public void onSuccess(PointProductPageModel model) {
                // The page size of 20 repeats the size sent in the request, so the helper's
                // total-based paging lines up with what the server returned.
                mPLHelper.loadingSuccessByTotalCount(model.getDatas(), model.getTotal(), 20);
            }

            @Override
            public void onFailure(int code, String error) {
                mPLHelper.loadingFail(error);
            }
        });
    }
}
