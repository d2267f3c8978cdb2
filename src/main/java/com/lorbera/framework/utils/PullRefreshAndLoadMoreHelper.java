package com.lorbera.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrDefaultHandler;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list loading for a RecyclerView and its BaseAdapter. loadingStart(page) asks the listener
 * for that page; the caller answers with loadingSuccess* or loadingFail. Page 1 replaces the list,
 * later pages are appended. With a MultiStateView the first load shows loading, then the content,
 * the empty view (no rows) or the error view (whose "retry" loads page 1 again). With a
 * PtrFrameLayout a pull reloads page 1. With addLoadMoreView the next page is loaded when the list
 * is scrolled to its end while more remain.
 */
public class PullRefreshAndLoadMoreHelper<A extends BaseAdapter> {

    public interface OnPullRefreshAndLoadMoreListener {
        void loadListData(int page);

        boolean checkCanDoRefresh();
    }

    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final A mAdapter;
    private final OnPullRefreshAndLoadMoreListener mListener;
    private MultiStateView mMultiStateView;
    private PtrFrameLayout mPtrFrameLayout;

    private int mCurrentPage;
    private int mLoadingPage;
    private boolean mLoading;
    private boolean mHasMore;
    private int mPendingPage;

    public PullRefreshAndLoadMoreHelper(Context context, RecyclerView recyclerView, A adapter, OnPullRefreshAndLoadMoreListener listener) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.mAdapter = adapter;
        this.mListener = listener;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void setFirstLoadingAndFailViewDefault(MultiStateView multiStateView) {
        mMultiStateView = multiStateView;
        View retry = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry);
        if (retry != null) {
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingStart(1);
                }
            });
        }
    }

    public void addPullToRefrensh(PtrFrameLayout ptrFrameLayout) {
        mPtrFrameLayout = ptrFrameLayout;
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return mListener.checkCanDoRefresh()
                        && PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mLoading && mLoadingPage > 1) {
                    mPendingPage = 1;
                    return;
                }
                loadingStart(1);
            }
        });
    }

    public void addLoadMoreView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !mLoading && mHasMore && !recyclerView.canScrollVertically(1)) {
                    loadingStart(mCurrentPage + 1);
                }
            }
        });
    }

    /** Clears the list, back to the state before the first load. */
    public void resetView() {
        mCurrentPage = 0;
        mHasMore = false;
        mAdapter.clearList();
        mRecyclerView.scrollToPosition(0);
    }

    public void loadingStart(int page) {
        mLoadingPage = page;
        mLoading = true;
        if (page == 1 && mMultiStateView != null && isListEmpty()) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        mListener.loadListData(page);
    }

    /** pageSize is the size asked for; more remain while page x pageSize is below total. */
    public void loadingSuccessByTotalCount(List list, int total, int pageSize) {
        onLoaded(list, mLoadingPage * pageSize < total);
    }

    /** totalPage: the number of pages there are. */
    public void loadingSuccess(List list, int totalPage) {
        onLoaded(list, mLoadingPage < totalPage);
    }

    @SuppressWarnings("unchecked")
    private void onLoaded(List list, boolean hasMore) {
        if (startPendingLoad()) {
            return;
        }
        mLoading = false;
        mCurrentPage = mLoadingPage;
        mHasMore = hasMore;
        if (mLoadingPage <= 1) {
            mAdapter.setList(list == null ? new ArrayList() : new ArrayList(list));
        } else {
            mAdapter.addList(list);
        }
        mAdapter.dataSetChange();
        if (mMultiStateView != null) {
            mMultiStateView.setViewState(isListEmpty() ? MultiStateView.VIEW_STATE_EMPTY : MultiStateView.VIEW_STATE_CONTENT);
        }
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    /** On an empty list (first load) the error view shows msg; otherwise msg is toasted. */
    public void loadingFail(String msg) {
        if (startPendingLoad()) {
            return;
        }
        mLoading = false;
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
        if (mMultiStateView != null && isListEmpty()) {
            View errorView = mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
            TextView msgView = errorView.findViewById(R.id.framework_error_msg);
            if (msgView != null) {
                msgView.setText(TextUtils.isEmpty(msg) ? mContext.getString(R.string.framework_error) : msg);
            }
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        } else {
            new CustomToast(mContext).showMessage(msg);
        }
    }

    private boolean isListEmpty() {
        return mAdapter.getItemCount() == 0;
    }

    /** Drops the answer in hand and starts the page asked for while it was loading, if any. */
    private boolean startPendingLoad() {
        if (mPendingPage == 0) {
            return false;
        }
        int page = mPendingPage;
        mPendingPage = 0;
        loadingStart(page);
        return true;
    }
}
