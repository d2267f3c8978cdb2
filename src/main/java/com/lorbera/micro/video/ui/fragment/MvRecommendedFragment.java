/*
 * Shows a fixed list of nine items and tracks the vertical offset of a YScrollView, passing each
 * new offset to the host activity through setRecommendedScrollY. The last offset is kept in
 * scrollY so it can be sent again when the fragment becomes visible, while becoming invisible
 * sends -1.
 */
package com.lorbera.micro.video.ui.fragment;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.YScrollView;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.video.R;
import com.lorbera.micro.video.model.MvHomeModelTest;
import com.lorbera.micro.video.ui.MvHomeActivityTest;
import com.lorbera.micro.video.ui.adapter.MvHomeRecommendedAdapter;

import java.util.ArrayList;
import java.util.List;

public class MvRecommendedFragment extends BaseLazyFragment {
    private YScrollView mScrollView;
    private RecyclerView mRecyclerview;

    private MvHomeRecommendedAdapter mAdapter;

    MvHomeActivityTest mActivity;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mv_recommended;
    }

    @Override
    protected void initViewsAndEvents() {
        mActivity = (MvHomeActivityTest) getActivity();
        List<MvHomeModelTest> list = new ArrayList<>();
        // Items are named "recommended-0" through "recommended-8"; the list is built once and
        // given to the adapter's constructor.
        for(int i = 0; i< 9; i++) {
            MvHomeModelTest model = new MvHomeModelTest();
            model.setName("recommended-" + i);
            list.add(model);
        }

        mRecyclerview = (RecyclerView) $(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is turned off for the RecyclerView; the offset tracked here comes only
        // from the YScrollView listener.
        mRecyclerview.setNestedScrollingEnabled(false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(mContext,R.drawable.recyclerview_divider_mv_home));
        mRecyclerview.addItemDecoration(itemDecoration);

        mAdapter = new MvHomeRecommendedAdapter(mContext,list);
        mRecyclerview.setAdapter(mAdapter);


        mScrollView = (YScrollView) $(R.id.yscrollview);
        mScrollView.setOnScrollListener(myScrollListener);
    }

    /**
     * Last offset reported by the listener; it stays 0 until the first scroll event.
     */
    private int scrollY;

    /**
     * Created at construction but registered only at the end of initViewsAndEvents, after
     * mActivity is assigned, so the activity is set before the first onScroll.
     */
    private YScrollView.OnScrollListener myScrollListener = new YScrollView.OnScrollListener() {
        @Override
        public void onScroll(int mScrollY) {
            TLog.i(TAG_LOG, "scrollY: "+mScrollY);
            scrollY = mScrollY;
            mActivity.setRecommendedScrollY(scrollY);
        }
    };

    @Override
    protected void onFirstUserVisible() {
        TLog.i(TAG_LOG,"onFirstUserVisible");
    }

    @Override
    protected void onUserVisible() {
        TLog.i(TAG_LOG,"onUserVisible");
        // When isActiveViewVisible is true the scroll view jumps to the top and the stored offset
        // is not resent.
        if(mActivity.isActiveViewVisible()){
            mScrollView.fullScroll(View.FOCUS_UP);
        }else{
            //当前页面隐藏时，再次切换到该页面，将滚动位置设置为原先位置
            mActivity.setRecommendedScrollY(scrollY);
        }
    }

    @Override
    protected void onUserInvisible() {
        TLog.i(TAG_LOG,"onUserInvisible");
        //重置滚动距离
        mActivity.setRecommendedScrollY(-1);
    }
}
