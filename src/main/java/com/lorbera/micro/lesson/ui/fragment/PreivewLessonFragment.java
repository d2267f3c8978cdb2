/*
 * Shows a paged list of assigned tasks, filtered by a subject id and a history flag, with
 * pull-to-refresh and load-more. The refresh helper is built the first time the fragment becomes
 * visible or the first time an event arrives, whichever comes first. The helper asks loadData for
 * each page, and loadData sends the result back to it. Events change the shared fields subjecId
 * and isHistory, or just request a reload, and then restart paging from page 1. When page 1 loads,
 * the fragment broadcasts on EventBus whether any task on it is marked new.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.event.MicorLessonEventConstants;
import com.lorbera.micro.lesson.model.AssignTaskMoudel;
import com.lorbera.micro.lesson.model.SpacesItemDecoration;
import com.lorbera.micro.lesson.model.TaskResultMoudel;
import com.lorbera.micro.lesson.ui.TaskDetailsActivity;
import com.lorbera.micro.lesson.ui.adapter.AssignTaskAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PreivewLessonFragment extends BaseLazyFragment {

    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;
    private RecyclerView rv_previewTask;
    private AssignTaskAdapter assignTaskAdapter;
    final int PAGE_SIZE = 15;
    private PullRefreshAndLoadMoreHelper<AssignTaskAdapter> mPLHelper;

    /**
     * History flag sent with every request; it starts at 1 and is replaced by ISHISTORY events.
     */
    private int isHistory = 1;
    /**
     * Subject filter sent with every request; it stays "0" until a SUBJECT_TASK event sets it.
     */
    private String subjecId = "0";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_previewlesson;
    }

    @Override
    protected void initViewsAndEvents() {
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        rv_previewTask = $(R.id.rv_previewTask);
    }


    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onFirstUserVisible() {
        // onEventComming can also build the helper, so this guard stops a second build, which
        // would add another item decoration and replace the adapter.
        if (mPLHelper == null) {
            setRecycleView();
        }
    }

    @Override
    protected void onUserInvisible() {

    }

    /**设置Recyclerview*/
    private void setRecycleView() {
        // 12 dp is converted to pixels for the current screen density before being used as item
        // spacing.
        rv_previewTask.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 12)));
        assignTaskAdapter = new AssignTaskAdapter(mContext);
        assignTaskAdapter.setListener(new AssignTaskAdapter.onItemClickListener() {
            @Override
            public void onItem(int position) {
                // The position indexes the adapter's current list, and the task id is sent to the
                // detail screen as a string.
                TaskDetailsActivity.actionStart(getActivity(), String.valueOf(assignTaskAdapter.getList().get(position).getId()));
            }
        });

        mPLHelper = new PullRefreshAndLoadMoreHelper<AssignTaskAdapter>(mContext, rv_previewTask, assignTaskAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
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
        // Paging always starts at page 1 after setup.
        mPLHelper.loadingStart(1);

    }

    /**
     * 加载数据
     *
     * @param pageno 请求页码
     */
    private void loadData(final int pageno) {
        // Both filters are read from the fields when the request is made, so each page uses the
        // latest values set by events.
        ApiLesson.getAssignTaskList(mContext, subjecId, 0, isHistory, pageno, PAGE_SIZE, new ApiBase.ResponseMoldel<TaskResultMoudel>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // Error code -2 is skipped: no failure view is shown and nothing is logged. Every
                // other code shows the failure message.
                if (errorCode != -2) {
                    mPLHelper.loadingFail(msg);
                    Log.d(TAG_LOG, "onFailure: " + errorCode);
                }
            }

            @Override
            public void onSuccess(TaskResultMoudel responseModel) {
                List<AssignTaskMoudel> list = responseModel.getDatas();
                // Only page 1 is scanned for new tasks, so the broadcast flag covers just the
                // first PAGE_SIZE (15) items; a new task that appears only on later pages leaves
                // the flag false.
                if (pageno == 1) {
                    boolean isHaveNewTask = false;
                    for (int i = 0; i < list.size(); i++) {
                        int IfNew = list.get(i).getIfNew();
                        if (IfNew == 1) { //有新作业
                            isHaveNewTask = true;
                            break;
                        }
                    }
                    EventBus.getDefault().post(new EventCenter<>(MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_HAS_NEW_TASK, isHaveNewTask));
                }

                // The total and the page size go to the helper along with the page's items, for
                // example a total of 40 with a page size of 15.
                mPLHelper.loadingSuccessByTotalCount(list, responseModel.getTotal(), PAGE_SIZE);
            }
        });
    }

    /**
     * Event事件通信
     */
    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // An event can arrive before the fragment is first visible, so the helper is built here;
        // that build already starts page 1, and the case below starts it again.
        if (mPLHelper == null){
            setRecycleView();
        }
        switch (eventCenter.getEventCode()) {
            case MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_SUBJECT_TASK:
                // The event data must be a String here and an int below; any other type throws
                // ClassCastException, and null throws NullPointerException on the int unboxing.
                subjecId = (String) eventCenter.getData();
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
                break;
            case MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_ISHISTORY:
                isHistory = (int) eventCenter.getData();
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
                break;
            // This case reloads from page 1 without changing either filter.
            case MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_UPTASK:
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
                break;

        }
    }
}
