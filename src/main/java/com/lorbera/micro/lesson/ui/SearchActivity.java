/*
 * A search screen for lessons. Submitting a non-empty key from the keyboard, or switching between
 * the two tabs while the box holds a key, resets the paged list and asks the helper to load page
 * 1. The helper then calls loadData for page 1 and for each later page. loadData sends the key and
 * the search type to ApiLesson.queryPageListMicro and passes the result back to the helper.
 * Tapping a row opens LessonDetailsActivity for that lesson. Clearing the box, or switching tabs
 * while it is empty, resets the list and shows the empty state.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.ParLessonModel;
import com.lorbera.micro.lesson.model.LessonResultModel;
import com.lorbera.micro.lesson.ui.adapter.LessonAdapter;

public class SearchActivity extends BaseActivity {

    private String TAG  = "SearchActivity_";
    private LessonAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<LessonAdapter> mPLHelper;
    private EditText et_search;
    private ImageView iv_search_delete;
    private TabLayout mTabLayout;
    private MultiStateView multiStateView;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * Set to 1 when the first tab is selected and to 2 for the second. The default of 1 matches
     * the first tab, which setTabs draws as selected.
     */
    int type = 1; //默认按名称搜

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViewsAndEvents() {
        // Tabs are built here, but their listener is only attached later in initEvent. No
        // selection callback runs during setup, so setTabs gives the first tab its selected look
        // by hand.
        initTitleBar(null, false);
        mTabLayout = $(R.id.tablayout);
        setTabs();
        iv_search_delete = $(R.id.iv_search_delete);
        et_search = $(R.id.et_search);
        mTitleBarView.setRightText("取消", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        PtrFrameLayout mPtrFrameLayout = $(R.id.ptrFrame);

        RecyclerView rv_my_notice = $(R.id.recyclerview_notice);
        rv_my_notice.setLayoutManager(new LinearLayoutManager(mContext));
        SwipeItemLayout.OnSwipeItemTouchListener mOnSwipeItemTouchListener = new SwipeItemLayout.OnSwipeItemTouchListener(mContext);
        rv_my_notice.addOnItemTouchListener(mOnSwipeItemTouchListener);
        mPtrFrameLayout.addUseLazyPapingTouchSlopView(rv_my_notice);

        mAdapter = new LessonAdapter(mContext);

        //item点击事件
        mAdapter.setOnItemClickListener(new LessonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ParLessonModel lesson = mAdapter.getList().get(position);
                Intent intent = new Intent(mContext, LessonDetailsActivity.class);
                intent.putExtra("micro_id", lesson.getId());
                startActivity(intent);
            }
        });
        // The helper owns paging. Each time it needs page N, it calls loadListData(N), which goes
        // to loadData.
        mPLHelper = new PullRefreshAndLoadMoreHelper(mContext, rv_my_notice, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageindex) {
                loadData(pageindex);
                TLog.i(TAG_LOG, "initViewsAndEvents -- loadListData ...");
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is allowed only when the search box holds a non-empty key.
                return !TextUtils.isEmpty(et_search.getText().toString().trim());
            }
        });
        //绑定下拉刷新控件
        mPLHelper.addPullToRefrensh(mPtrFrameLayout);
        //空布局
        multiStateView.setViewForState(R.layout.empty_view, MultiStateView.VIEW_STATE_EMPTY);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        //上拉更多
        mPLHelper.addLoadMoreView();
        // No search has run yet, so the screen starts in the empty state rather than a loading
        // state.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        initEvent();
    }

    /**
     * Page size sent with every query and also handed to the helper with each result.
     */
    final int PAGE_SIZE = 15;

    /**
     * Holds the key of the search in progress. It is overwritten only when page 1 is requested.
     */
    private String mSearchKey = "";

    /**
     * The key is taken from the box when the first page is requested and reused for later pages.
     * The type is read each time a page is requested; changing tabs restarts the search.
     */
    private void loadData(int pageIndex) {
        // If the user edits the box and then scrolls for more, page 2 onward still uses the old
        // key. For example, after searching "math" and typing "phys" without submitting, page 2
        // still queries "math".
        if (pageIndex == 1) {
            mSearchKey = et_search.getText().toString().trim();
        }
        String key = mSearchKey;
        ApiLesson.queryPageListMicro(mContext, key, type, pageIndex, PAGE_SIZE, new ApiBase.ResponseMoldel<LessonResultModel>() {
            @Override
            public void onSuccess(LessonResultModel result) {
                // The page's items are handed to the helper together with the server's total count
                // and PAGE_SIZE.
                mPLHelper.loadingSuccessByTotalCount(result.getDatas(), result.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure with code -2 is ignored, and the helper's state is left as it is. Any
                // other code reports the message through loadingFail.
                if (code != -2) {
                    mPLHelper.loadingFail(message);
                }
            }
        });
    }

    private void initEvent() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for an empty key, or for any other action, leaves the event
                // unconsumed. Returning true marks the search action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏键盘
                    KeyboardUtil.hideSoftKeyboard(SearchActivity.this);

                    String key = et_search.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        return false;
                    }

                    //重置搜索页面
                    mPLHelper.resetView();
                    // 开始搜索，调用接口并刷新页面数据
                    mPLHelper.loadingStart(1);
                    return true;
                }
                return false;
            }
        });
        iv_search_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box is emptied first. This means a later pull-to-refresh fails
                // checkCanDoRefresh until a new key is typed.
                et_search.setText("");
                mPLHelper.resetView();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TLog.i(TAG, "onTabSelected--");
                //设置选中时样式变化
                View customView = tab.getCustomView();
                // Each tab's custom view comes from setTabs, which gives it a tv_tab text view and
                // a view_icon view.
                TextView tv_tab = customView.findViewById(R.id.tv_tab);
                tv_tab.setTextColor(getResources().getColor(R.color.lesson_type_selected));
                View view_icon = customView.findViewById(R.id.view_icon);
                view_icon.setBackground(getResources().getDrawable(R.drawable.bg_lesson_type_1));

                //记录搜索类型
                type = tab.getPosition() == 0 ? 1 : 2;
                //立即执行查询
                String key = et_search.getText().toString().trim();
                // With an empty box, switching tabs only clears the list and shows the empty
                // state. No request is made.
                if (TextUtils.isEmpty(key)) {
                    mPLHelper.resetView();
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    //重新查询
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Undoes the selected styling applied in onTabSelected, using the normal color and
                // icon background.
                View customView = tab.getCustomView();
                TextView tv_tab = customView.findViewById(R.id.tv_tab);
                tv_tab.setTextColor(getResources().getColor(R.color.lesson_type_normal));
                View view_icon = customView.findViewById(R.id.view_icon);
                view_icon.setBackground(getResources().getDrawable(R.drawable.bg_lesson_type_0));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds exactly two tabs, each with an inflated custom view. Tab 0 gets the selected colors,
     * and tab 1 gets the normal ones.
     */
    private void setTabs() {
        LayoutInflater inflater = getLayoutInflater();
        // 设置tablayout的Tab
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View customView = inflater.inflate(R.layout.tab_item_lesson, null);
            tab.setCustomView(customView);
            TextView tv_tab = (TextView) customView.findViewById(R.id.tv_tab);
            View view_icon = customView.findViewById(R.id.view_icon);
            if (i == 0) {
                tv_tab.setText("按名称搜");
                tv_tab.setTextColor(getResources().getColor(R.color.lesson_type_selected));
                view_icon.setBackground(getResources().getDrawable(R.drawable.bg_lesson_type_1));
            } else {
                tv_tab.setText("按讲师搜");
                tv_tab.setTextColor(getResources().getColor(R.color.lesson_type_normal));
                view_icon.setBackground(getResources().getDrawable(R.drawable.bg_lesson_type_0));
            }
            mTabLayout.addTab(tab);
        }
    }
}
