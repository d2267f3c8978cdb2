/*
 * Shows the lessons for one subject id, which is read from the fragment arguments.
 * initViewsAndEvents builds the adapter and the refresh helper, and onFirstUserVisible then resets
 * the helper and requests page 1. The helper sends each page request to loadData. Tapping a row
 * opens LessonDetailActivity for that lesson.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonModel;
import com.lorbera.micro.lesson.ui.LessonDetailActivity;
import com.lorbera.micro.lesson.ui.adapter.LessonsAdapter;

public class TabLessonChildFragment extends BaseLazyFragment {

    String TAG = "TabLessonChildFragment_";

    //当前页面的分类Id
    private String subjectId;

    private RecyclerView mRecyclerview;
    private LessonsAdapter mAdapter;

    final int PAGE_SIZE = 15;
    private PullRefreshAndLoadMoreHelper<LessonsAdapter> mPLHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set, or this throws NullPointerException. If the
        // "subjectId" key is missing, subjectId stays null.
        subjectId = getArguments().getString("subjectId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_lesson_list;
    }

    @Override
    protected void initViewsAndEvents() {
        mRecyclerview = $(R.id.recyclerview);
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);

        mAdapter = new LessonsAdapter(mContext);
        mAdapter.setOnItemClickListener(new LessonsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LessonModel lessonModel = mAdapter.getList().get(position);

                //进入微课详情页面
                Intent intent = new Intent(mContext, LessonDetailActivity.class);
                // The lesson id is passed to the detail screen under the key "micro_id".
                intent.putExtra("micro_id", lessonModel.getId());
                startActivity(intent);
            }

        });

        // onFirstUserVisible calls the helper without a null check, so it depends on the helper
        // having been created here first.
        mPLHelper = new PullRefreshAndLoadMoreHelper<LessonsAdapter>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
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
    }

    @Override
    protected void onUserVisible() {
        // Later visits only log the subject id and do not reload the list.
        TLog.i(TAG, "onUserVisible() -- " + subjectId);
    }

    @Override
    protected void onFirstUserVisible() {
        TLog.i(TAG, "onFirstUserVisible() -- " + subjectId);
        // The helper's view state is reset before page 1 is requested.
        mPLHelper.resetView();
        mPLHelper.loadingStart(1);
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadData(int pageno) {
    }


}
