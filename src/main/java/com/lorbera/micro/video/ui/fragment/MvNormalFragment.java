/*
 * Shows a paged list in a RecyclerView whose first load, pull-to-refresh and load-more are driven
 * by a PullRefreshAndLoadMoreHelper. initViewsAndEvents wires the adapter, divider and helper,
 * then starts the helper at page 1. The helper calls back into loadData with each page number, and
 * loadData hands the built page back to the same helper one second later.
 */
package com.lorbera.micro.video.ui.fragment;

import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.video.R;
import com.lorbera.micro.video.model.MvHomeModelTest;
import com.lorbera.micro.video.ui.MvHomeActivityTest;
import com.lorbera.micro.video.ui.adapter.MvHomeAdapterTest;

import java.util.ArrayList;
import java.util.List;

public class MvNormalFragment extends BaseLazyFragment {

    private RecyclerView mRecyclerview;
    private MultiStateView multiStateView;

    private MvHomeAdapterTest mAdapter;

    private PullRefreshAndLoadMoreHelper<MvHomeAdapterTest> mPLHelper;
    /**
     * Cast from getActivity(), so hosting this fragment in any other activity type throws
     * ClassCastException in initViewsAndEvents.
     */
    MvHomeActivityTest mActivity;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mv_normal;
    }

    @Override
    protected void initViewsAndEvents() {
        TLog.i(TAG_LOG,"initViewsAndEvents");
        mActivity = (MvHomeActivityTest)getActivity();

        mRecyclerview = (RecyclerView) $(R.id.recyclerview);
        multiStateView = (MultiStateView) $(R.id.multiStateView);

        mAdapter = new MvHomeAdapterTest(mContext);
        mRecyclerview.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(mContext,R.drawable.recyclerview_divider_mv_home));
        mRecyclerview.addItemDecoration(itemDecoration);


        // Every page request from the helper goes to loadData, and checkCanDoRefresh returning
        // true allows pull-to-refresh at all times.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext,mRecyclerview,
                mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        //设置第一次加载的-错误提示view为默认
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        //添加加载更多的view
        mPLHelper.addLoadMoreView();
        //开始执行加载逻辑
        mPLHelper.loadingStart(1);
    }

    /**
     * Builds PAGE_SIZE items for a 1-based page, named by absolute index: for page 2 with
     * PAGE_SIZE 20 the loop runs i from 20 to 39, giving "aaa-20" through "aaa-39".
     */
    private void loadData(int page){
        // A Handler made with no arguments binds to the calling thread's Looper, so the Runnable
        // runs on that thread after 1000 ms.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<MvHomeModelTest> list = new ArrayList<>();
                for(int i = (page-1)* PAGE_SIZE; i< page * PAGE_SIZE; i++) {
                    MvHomeModelTest model = new MvHomeModelTest();
                    model.setName("aaa-" + i);
                    list.add(model);
                }
                // Reports the page with a total count of 1000 and the page size.
                mPLHelper.loadingSuccessByTotalCount(list,1000,PAGE_SIZE);
            }
        }, 1000);
    }

    /**
     * Set when the fragment is constructed, so it already holds 20 when loadData first reads it,
     * even though it is declared below that method.
     */
    int PAGE_SIZE = 20;


    @Override
    protected void onFirstUserVisible() {
        TLog.i(TAG_LOG,"onFirstUserVisible");
    }

    @Override
    protected void onUserVisible() {
        TLog.i(TAG_LOG,"onUserVisible");
        // The list returns to the top only when the activity reports isActiveViewVisible as true;
        // otherwise it keeps its position.
        if(mActivity.isActiveViewVisible()){
            mRecyclerview.scrollToPosition(0);
        }
    }

    @Override
    protected void onUserInvisible() {
        TLog.i(TAG_LOG,"onUserInvisible");

    }
}
