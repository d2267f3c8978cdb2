/*
 * Shows a paged, pull-to-refresh list of course questions and lets the user filter to their own,
 * open one, or publish one. Extras are read first. initViewsAndEvents then binds views, fetches
 * the operation rule type, and wires the RecyclerView, adapter and PullRefreshAndLoadMoreHelper,
 * whose loadListData callback runs loadData with a start index. loadData sends the filter, course,
 * chapter and PAGE_SIZE, then reports the page and total back to the helper. Toggling the checkbox
 * or a publish event resets the helper and reloads from index 1, while a detail-screen event
 * patches the matching row in place.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.ChangeItem;
import com.lorbera.micro.lesson.model.LessonQuestionModel;
import com.lorbera.micro.lesson.model.OperationPrincipleModel;
import com.lorbera.micro.lesson.model.QuestionListModel;
import com.lorbera.micro.lesson.ui.adapter.LessonQueAdapter;
import com.lorbera.user.eventbus.UserEventConstants;

/**
 * description: 课程问题列表Activity
 */
public class LessonQuestionActivity extends BaseActivity {

    private ImageView im_finish;
    private TextView tv_title;
    private String microId;
    /**
     * Filter flag sent with every page request: "1" when the checkbox is checked, "0" otherwise.
     */
    private String mIfLookMe = "0";
    private String chapterId;
    private int isBuy;
    private int isAll;
    /**
     * Filled asynchronously by getOperationPrinciple and stays 0 until that reply arrives; the
     * value 2 lets users who have not bought the course publish.
     */
    private int type;
    private int mDianPingPosition;

    private CheckBox cb_my_answer;
    private RecyclerView ry_question;
    private PullRefreshAndLoadMoreHelper<LessonQueAdapter> mPLHelper;    //列表帮助类
    private MultiStateView multiStateView;                               //多状态布局
    private PtrClassicFrameLayout ptrFrame;                              //下拉刷新
    private TextView tv_publish;

    private LessonQueAdapter mAdapter;                                   //列表适配器
    /**
     * Rows requested per page; it is also passed with the total count so the helper can judge
     * whether more pages remain.
     */
    private int PAGE_SIZE = 10;

    @Override
    protected void getBundleExtras(Bundle extras) {
        microId = (String) extras.get("microId");
        isBuy = extras.getInt("isBuy", 0);
        chapterId = (String) extras.get("chapterId");
        isAll = extras.getInt("is_all", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lesson_question;
    }

    @Override
    protected void initViewsAndEvents() {

        //初始化控件
        initView();
        // Runs asynchronously; a publish tap before the reply is checked against type 0.
        getOperationPrinciple();


        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        ry_question.setLayoutManager(manager);
        ry_question.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        ptrFrame.addUseLazyPapingTouchSlopView(ry_question);

        mAdapter = new LessonQueAdapter(mContext);
        mAdapter.setOnItemClickListener(new LessonQueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                // The position indexes the adapter's current list, and that row's id goes to the
                // detail screen as "dynamicId".
                intent.putExtra("dynamicId", mAdapter.getList().get(position).getId());
                startActivity(intent);
            }
        });

        mPLHelper = new PullRefreshAndLoadMoreHelper<LessonQueAdapter>(
                mContext,
                ry_question,
                mAdapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {

                    @Override
                    public void loadListData(final int startIndex) {
                        loadData(startIndex);
                    }

                    @Override
                    public boolean checkCanDoRefresh() {
                        // Pull-to-refresh is always allowed.
                        return true;
                    }
                });

        mPLHelper.addPullToRefrensh(ptrFrame);
        // 2: 空数据状态
        multiStateView.setViewForState(R.layout.empty_view, MultiStateView.VIEW_STATE_EMPTY);
        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂时无人发布问题哦");
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        // Paging starts at index 1, the same start used by every reload path here.
        mPLHelper.loadingStart(1);
    }

    private void loadData(int startIndex) {
        ApiLesson.getCommentPageList(mContext, mIfLookMe, microId, chapterId, startIndex, PAGE_SIZE, new ApiBase.ResponseMoldel<QuestionListModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mPLHelper.loadingFail(msg);
            }

            @Override
            public void onSuccess(QuestionListModel data) {
                // The helper gets this page's rows together with the server total and page size.
                mPLHelper.loadingSuccessByTotalCount(data.getDatas(), data.getTotal(), PAGE_SIZE);
            }
        });
    }

    private void getOperationPrinciple() {

        ApiLesson.getOperationPrinciple(mContext, new ApiBase.ResponseMoldel<OperationPrincipleModel>() {
            @Override
            public void onSuccess(OperationPrincipleModel data) {
                type = data.getType();
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    // 事件处理
    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            case BaseEventConstants.EVENTCODE_QUESTION_DETAIL_BACK:
                // An event without a payload changes nothing.
                if (eventCenter.getData() == null) return;
                ChangeItem changeItem = (ChangeItem) eventCenter.getData();
                // Every row whose id equals the event's dynamicId gets the new answer count, and
                // only that row is refreshed.
                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    if (mAdapter.getList().get(i).getId().equals(changeItem.getDynamicId())) {
                        mAdapter.getList().get(i).setAnswerPeopleNumber(changeItem.getAnswerNum());
                        // The close flag is only ever set to "1" here, never cleared back.
                        if (changeItem.isClose()) {
                            mAdapter.getList().get(i).setIf_close("1");
                        }
                        mAdapter.dataSetChangeItemChanged(i);
                    }
                }
                break;
            case UserEventConstants.EVENTCODE_PUBLISH_QUESTION:
                // resetView runs before loadingStart(1) so the list reloads from the first page,
                // matching the checkbox path.
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
                break;
            default:
                break;
        }
    }

    private void initView() {
        im_finish = $(R.id.im_finish);
        tv_title = $(R.id.tv_title);
        // isAll 0 means the whole-course list; any other value means the list for one section.
        if (isAll == 0) {
            tv_title.setText("答疑列表");
        } else {
            tv_title.setText("本节答疑");
        }
        cb_my_answer = $(R.id.cb_my_answer);
        ry_question = $(R.id.ry_question);
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        tv_publish = $(R.id.tv_publish);

        im_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cb_my_answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIfLookMe = "1";
                } else {
                    mIfLookMe = "0";
                }
                // Changing the filter discards loaded pages and reloads from index 1 with the new
                // mIfLookMe.
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
            }
        });

        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing is refused when isBuy is 0, unless the rule type is 2.
                if (isBuy == 0 && type != 2) {
                    mToast.showMessage("购买课程才能发布问题哦！");
                    return;
                }
                // The two branches differ only in chapterId: an empty string for the whole-course
                // list, or the current chapterId for a section.
                if (isAll == 0) {
                    Intent intent = new Intent(mContext, PublishQuestionActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("microId", microId);
                    intent.putExtra("chapterId", "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_anim_in, android.R.anim.fade_out);
                } else {
                    Intent intent = new Intent(mContext, PublishQuestionActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("microId", microId);
                    intent.putExtra("chapterId", chapterId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_anim_in, android.R.anim.fade_out);
                }
            }
        });
    }
}
