/*
 * Shows the parent's K-coin balance and a paged list of wallet flow entries of type 1. The cached
 * balance is shown at once, and PullRefreshAndLoadMoreHelper then drives the loading, starting
 * with page 1. Each page-1 request also fetches the balance again. A fetched balance is written to
 * UserPreferences and marks the screen's result as RESULT_OK.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.KmoneyResultMoudel;
import com.lorbera.user.ui.adapter.BalanceAdapter;

/**
 * 我的钱包：K币余额与收支明细。余额存入 UserPreferences，返回时 MainUserFragment 据此刷新。
 */
public class WalletActivity extends BaseActivity {

    /** 流水类型：K币 */
    private static final int PRODUCT_TYPE_KBI = 1;

    private TextView tv_kmoney;
    private PullRefreshAndLoadMoreHelper<BalanceAdapter> mHelper;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的钱包", true);
        tv_kmoney = $(R.id.tv_kmoney);
        // Shows the cached value until getBalance returns.
        tv_kmoney.setText(UserPreferences.getUserBalance());
        RecyclerView recyclerView = $(R.id.recyclerView);
        mHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, new BalanceAdapter(mContext), new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                // Only page 1 fetches the balance; later pages load list rows only.
                if (page == 1) {
                    getBalance();
                }
                getList(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mHelper.addPullToRefrensh((PtrClassicFrameLayout) $(R.id.ptrFrame));
        mHelper.addLoadMoreView();
        mHelper.setFirstLoadingAndFailViewDefault((MultiStateView) $(R.id.multiStateView));
        mHelper.loadingStart(1);
    }

    private void getBalance() {
        ApiUser.getParentPrice(mContext, new ApiBase.ResponseMoldel<AllBalanceModel>() {
            @Override
            public void onSuccess(AllBalanceModel model) {
                // The same string is stored and shown, so the cached value matches this screen
                // when it is next read.
                UserPreferences.setUserBalance(String.valueOf(model.getkBi()));
                tv_kmoney.setText(String.valueOf(model.getkBi()));
                // RESULT_OK is set only once a balance has loaded; a failed fetch leaves the
                // default result.
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void getList(int page) {
        ApiUser.pageParentWalletFlowing(mContext, page, 20, PRODUCT_TYPE_KBI, new ApiBase.ResponseMoldel<KmoneyResultMoudel>() {
            @Override
            public void onSuccess(KmoneyResultMoudel model) {
                // The page size given to the helper must match the 20 in the request, since the
                // helper receives it together with the total count.
                mHelper.loadingSuccessByTotalCount(model.getDatas(), model.getTotal(), 20);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The error message goes to the helper, which handles the failed page.
                mHelper.loadingFail(msg);
            }
        });
    }
}
