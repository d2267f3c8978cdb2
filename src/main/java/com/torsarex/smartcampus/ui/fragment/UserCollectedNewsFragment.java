/*
 * Lists the user's collected news in pages and opens a tapped item's detail screen.
 * initViewsAndEvents wires the adapter into a PullRefreshAndLoadMoreHelper, whose loadListData
 * callback routes each page request through loadData to ApiNews.listNewsCollect. The response or
 * failure goes back into the same helper. Nothing is requested until the fragment is first shown,
 * when onFirstUserVisible asks for page 1 and relies on mPLHelper already existing.
 */
package com.torsarex.smartcampus.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.news.api.ApiNews;
import com.lorbera.news.model.NewsTotalModel;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.news.ui.adapter.NewsListAdapter;
import com.lorbera.pdf.R;

/**
 * 我的收藏 -- 校园头条：收藏的资讯，分页，点击进入详情
 */
public class UserCollectedNewsFragment extends BaseLazyFragment {
    private RecyclerView mRecyclerview;
    private PullRefreshAndLoadMoreHelper<NewsListAdapter> mPLHelper;
    private NewsListAdapter mAdapter;
    /**
     * Sent as the request's page size and handed to the helper along with the server's total, so
     * both sides use the same value.
     */
    private int PAGE_SIZE = 10;

    @Override
    protected void initViewsAndEvents() {
        mRecyclerview = $(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout mPtrFrameLayout = $(com.torsarex.smartcampus.parent.R.id.ptrFrame);

        mAdapter = new NewsListAdapter(mContext);
        mAdapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes the adapter's current list; only the item's id is passed on to the
                // detail screen.
                NewsDetailActivcity.startActivity(mContext, mAdapter.getList().get(pos).getId());
            }
        });
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Returning true means this fragment never blocks a pull-to-refresh.
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(mPtrFrameLayout);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
    }

    @Override
    protected void onFirstUserVisible() {
        // The first page is requested only here, so a tab the user never opens makes no request.
        mPLHelper.loadingStart(1);
    }

    /**
     * Empty, so coming back to the fragment does not reload it; the user must pull to refresh.
     */
    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    private void loadData(int page) {
        ApiNews.listNewsCollect(mContext, page, PAGE_SIZE, new ApiBase.ResponseMoldel<NewsTotalModel>() {
            @Override
            public void onSuccess(NewsTotalModel model) {
                mPLHelper.loadingSuccessByTotalCount(model.getDatas(), model.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String msg) {
                mPLHelper.loadingFail(msg);
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return com.torsarex.smartcampus.parent.R.layout.fragment_user_colected_news;
    }
}
