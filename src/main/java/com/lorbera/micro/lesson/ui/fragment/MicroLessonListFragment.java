/*
 * Shows a paged list of micro lessons filtered by subject and term, and decides whether a buy
 * button and a membership-status banner appear above it. On first visibility initData asks for the
 * operating mode; if everything is free both are hidden, otherwise getBuyType fetches buy modes
 * and then getVipInfo fetches membership tips, which choose banner and button from the tip's type
 * and the current subject. List pages come through PullRefreshAndLoadMoreHelper, which calls
 * loadData with a page number and is fed the results back. Term, subject and finish events reset
 * the helper and reload page 1, and a successful purchase re-fetches membership tips.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.event.MicorLessonEventConstants;
import com.lorbera.micro.lesson.model.LessonBuyTipModel;
import com.lorbera.micro.lesson.model.LessonBuyTypeModel;
import com.lorbera.micro.lesson.model.MicLessonResultModel;
import com.lorbera.micro.lesson.model.OperationPrincipleModel;
import com.lorbera.micro.lesson.model.ParLessonModel;
import com.lorbera.micro.lesson.model.SpacesItemDecoration;
import com.lorbera.micro.lesson.ui.LessonBuyActivity2;
import com.lorbera.micro.lesson.ui.LessonDetailsActivity;
import com.lorbera.micro.lesson.ui.adapter.LessonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 微专题列表
 */
public class MicroLessonListFragment extends BaseLazyFragment {

    private static final String TAG = "MicroLessonListFragment";

    /**
     * Sent with every page request and also handed to the helper together with the server total,
     * so both sides agree on page length.
     */
    final int PAGE_SIZE = 15;
    private static final int REQUEST_CODE_VIP_BUY = 100;//会员购买请求码

    private MultiStateView multiStateView;
    private RelativeLayout rl_atten;
    private PtrFrameLayout ptrFrame;
    private RecyclerView mRecyclerview;
    private PullRefreshAndLoadMoreHelper<LessonAdapter> mPLHelper;
    private LessonAdapter mAdapter;
    /**
     * Stays null until a term event arrives; subject events only trigger a reload once this is
     * set.
     */
    private String termId = null;
    /**
     * Defaults to "0" and is replaced by the "subjectId" argument in initViewsAndEvents, then by
     * subject events.
     */
    private String subjectId = "0";
    private ImageView im_hint_news;
    private TextView tv_buy_lesson, tv_time;//购买按钮，到期时间
    /**
     * Operating mode from getOperationPrinciple, 0 until that call succeeds; 2 is the all-free
     * mode, which also makes getVipInfo return early.
     */
    private int type;
    /**
     * Buy modes from listChargeModel; null until that call succeeds, so the buy button shows a
     * data-error toast until then.
     */
    private List<LessonBuyTypeModel> listBuyType;
    /**
     * The tip picked by getLessonBuyTipModel, kept so setVipStatesBySubject can check its subject
     * list against the current subject.
     */
    private LessonBuyTipModel lessonVipInfo;//会员信息


    /**
     * 获取实例对象
     */
    public static MicroLessonListFragment getInstance(String subjectId) {
        // Passes the subject through arguments under the same "subjectId" key that
        // initViewsAndEvents reads back.
        MicroLessonListFragment fragment = new MicroLessonListFragment();
        Bundle bun = new Bundle();
        bun.putString("subjectId", subjectId);
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_microlesson_list;
    }

    @Override
    protected void onFirstUserVisible() {
        // Membership and buy state are fetched only on first visibility; later visibility changes
        // do nothing.
        initData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    protected void initViewsAndEvents() {
        if (getArguments() != null) {
            subjectId = getArguments().getString("subjectId", "0");
        }
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        rl_atten = (RelativeLayout) $(R.id.rl_atten);
        ptrFrame = (PtrFrameLayout) $(R.id.ptrFrame);
        mRecyclerview = (RecyclerView) $(R.id.recyclerview);
        tv_buy_lesson = (TextView) $(R.id.tv_buy_lesson);
        im_hint_news = (ImageView) $(R.id.im_hint_news);
        tv_time = (TextView) $(R.id.tv_time);

        tv_buy_lesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards both the not-yet-loaded (null) and the empty case before opening the
                // purchase screen.
                if (listBuyType == null || listBuyType.size() == 0) {
                    mToast.showMessage(R.string.common_data_error);
                    return;
                }
                Intent intent = new Intent(mContext, LessonBuyActivity2.class);
                // The result comes back to onActivityResult under REQUEST_CODE_VIP_BUY.
                intent.putParcelableArrayListExtra("list_buy_type", (ArrayList) listBuyType);
                startActivityForResult(intent, REQUEST_CODE_VIP_BUY);
            }
        });
        im_hint_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the hint image only hides the banner; a later getVipInfo call can show
                // it again.
                hideVipStates();
            }
        });


        //设置列表
        setRecyclerview();
    }


    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            case MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_TERM: {
                //切换章节
                termId = (String) eventCenter.getData();
                if (mPLHelper != null) {
                    mPLHelper.resetView();//初始View状态
                    mPLHelper.loadingStart(1);//开始读取数据第一页数据
                }
                break;
            }
            case MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_SUBJECT: {
                //科目切换
                subjectId = (String) eventCenter.getData();
                // Ignored until a term is known, though subjectId is still updated and used by the
                // next load; initData reruns because the banner can depend on the subject.
                if (termId != null && subjectId != null) {
                    initData();
                    if (mPLHelper != null) {
                        mPLHelper.resetView();//初始View状态
                        mPLHelper.loadingStart(1);//开始读取数据第一页数据
                    }
                }
                break;
            }
            case MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_FINISH: {
                //刷新列表
                if (mPLHelper != null) {
                    mPLHelper.resetView();//初始View状态
                    mPLHelper.loadingStart(1);//开始读取数据第一页数据
                }
                break;
            }
            default:
                break;
        }
    }

    //初始化数据
    private void initData() {
        // Starts the chain initData, then getBuyType, then getVipInfo; each later step runs only
        // from the earlier one's success callback.
        ApiLesson.getOperationPrinciple(mContext, new ApiBase.ResponseMoldel<OperationPrincipleModel>() {
            @Override
            public void onSuccess(OperationPrincipleModel operationPrincipleModel) {
                type = operationPrincipleModel.getType();//2:全部免费
                if (type == 2) {
                    //免费全部学习
                    hidBuyBtn();
                    hideVipStates();
                } else {
                    //需要会员
                    getBuyType();
                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {

            }
        });

    }

    //获取购买模式
    private void getBuyType() {
        // Closed in both callbacks below before anything else happens.
        mDialog.showLoadingDialog();
        ApiLesson.listChargeModel(mContext, new ApiBase.ResponseMoldel<List<LessonBuyTypeModel>>() {
            @Override
            public void onSuccess(List<LessonBuyTypeModel> data) {
                mDialog.closeDialog();
                listBuyType = data;
                // No buy modes means nothing to buy, so both the button and the banner are hidden;
                // otherwise membership tips decide, fetched without a second loading dialog.
                if (listBuyType.size() == 0) {
                    hidBuyBtn();
                    hideVipStates();
                } else {
                    getVipInfo(false);
                }
            }

            @Override
            public void onFailure(int httpCode, final String errorMsg) {
                mDialog.closeDialog();
                // Failure is fatal for the screen: after the message is acknowledged the error is
                // reported and the host activity is finished.
                mDialog.showMsgDialog(null, errorMsg, new Runnable() {
                    @Override
                    public void run() {
                        CrashReportUtil.postCatchedException(errorMsg);
                        getActivity().finish();
                    }
                });
            }
        });
    }

    //隐藏购买按钮
    private void hidBuyBtn() {
        tv_buy_lesson.setVisibility(View.GONE);
    }

    //显示购买按钮
    private void showBuyBtn() {
        tv_buy_lesson.setVisibility(View.VISIBLE);
    }

    //隐藏列表顶部会员过期提示
    public void hideVipStates() {
        rl_atten.setVisibility(View.GONE);
    }

    //显示列表顶部会员过期提示
    public void showVipStates(String tips) {
        rl_atten.setVisibility(View.VISIBLE);
        tv_time.setText(tips);
    }

    //获取会员信息
    private void getVipInfo(final boolean isRefresh) {
        // Also stops the post-purchase refresh when the mode is all-free.
        if (type == 2) {
            //全部免费
            return;
        }
        // Only the post-purchase refresh shows a dialog; the first call, from getBuyType, passes
        // false.
        if (isRefresh) {
            mDialog.showLoadingDialog();
        }
        ApiLesson.listMicroTips(mContext, new ApiBase.ResponseMoldel<List<LessonBuyTipModel>>() {
            @Override
            public void onSuccess(List<LessonBuyTipModel> data) {
                if (isRefresh) {
                    mDialog.closeDialog();
                }
                // No tips means no membership, so the banner is hidden and buying is offered.
                if (data.size() == 0) {
                    hideVipStates();
                    showBuyBtn();
                } else {
                    lessonVipInfo = getLessonBuyTipModel(data);
                    // Null happens only when several tips arrive and none has type 3 or 1.
                    if (lessonVipInfo == null) {
                        mToast.showMessage(R.string.common_data_error);
                        return;
                    }
                    //根据type展示会员状态
                    Integer vip_type = lessonVipInfo.getType();
                    // Type 3 shows the banner and hides buying; type 1 shows the banner and hides
                    // buying only when ifGive is 1; any other type shows the banner per subject
                    // and always offers buying.
                    if (vip_type == 3) {
                        //点播会员
                        showVipStates(lessonVipInfo.getTips());
                        hidBuyBtn();
                    } else if (vip_type == 1) {
                        //普通会员 判断是否免费赠送
                        showVipStates(lessonVipInfo.getTips());
                        if (lessonVipInfo.getIfGive() == 1) {
                            hidBuyBtn();
                        } else {
                            showBuyBtn();
                        }
                    } else {
                        //按专题购买
                        setVipStatesBySubject();
                        showBuyBtn();
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                if (isRefresh) {
                    mDialog.closeDialog();
                }
            }
        });
    }

    //设置科目筛选后的 显示隐藏
    private void setVipStatesBySubject() {
        //判断是否包含当前科目
        if (subjectId != null) {
            // An empty or missing subject list hides the banner; otherwise it is shown only when
            // the current subjectId appears in the list.
            List<String> listSubjectId = lessonVipInfo.getSubjectIdList();
            if (listSubjectId == null || listSubjectId.size() == 0) {
                hideVipStates();
                return;
            }
            //包含
            if (listSubjectId.contains(subjectId)) {
                //显示购买到期
                showVipStates(lessonVipInfo.getTips());
            } else {
                hideVipStates();
            }
        }
    }

    //获取显示的提示
    private LessonBuyTipModel getLessonBuyTipModel(List<LessonBuyTipModel> data) {
        // A single tip is returned whatever its type; with several, the first type 3 wins over any
        // type 1, e.g. types [1, 3] return the second item, and [2, 2] returns null.
        if (data.size() == 1) {
            return data.get(0);
        } else {
            //获取点播会员
            for (LessonBuyTipModel item : data) {
                if (item.getType() == 3) {
                    return item;
                }
            }
            //获取普通会员
            for (LessonBuyTipModel item : data) {
                if (item.getType() == 1) {
                    return item;
                }
            }
        }
        return null;
    }


    //刷新会员信息 重新结算科目筛选的显示隐藏
    private void refreshVipInfo() {
        getVipInfo(true);
    }

    /**
     * 设置列表视图
     */
    private void setRecyclerview() {
        // 12dp converted to pixels for the gap between list items.
        int space = DensityUtil.dip2px(mContext, 12);
        // 设置间隔间距
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(space));
        mAdapter = new LessonAdapter(mContext);
        mAdapter.setOnItemClickListener(new LessonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes the adapter's current list, whose item id is passed to the
                // detail screen as "micro_id".
                ParLessonModel itemType = mAdapter.getList().get(position);
                Intent intent = new Intent(mContext, LessonDetailsActivity.class);
                intent.putExtra("micro_id", itemType.getId());
                getActivity().startActivity(intent);
            }
        });
        // The helper owns paging: it asks for a page through loadListData and is told the outcome
        // by loadData's callbacks.
        mPLHelper = new PullRefreshAndLoadMoreHelper<LessonAdapter>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is allowed at any scroll state.
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
    }

    private void loadData(final int page) {
        // subjectId and termId are read when the request is made, so a reload after an event uses
        // the new filter.
        ApiLesson.pageListMicro(mContext,subjectId,termId, page, PAGE_SIZE, new ApiBase.ResponseMoldel<MicLessonResultModel>() {
            @Override
            public void onSuccess(MicLessonResultModel data) {
                // The page items are passed with the server's total and PAGE_SIZE so the helper
                // can decide whether more pages remain.
                mPLHelper.loadingSuccessByTotalCount(data.getDatas(), data.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                // For httpCode -2 the helper is not told of the failure, but the retry listener
                // below is still bound.
                if (httpCode != -2) {
                    mPLHelper.loadingFail(errorMsg);
                }
                // Retry reloads the same page that failed; binding again on each failure replaces
                // the previous listener.
                View failView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
                View retry_view = failView.findViewById(R.id.retry);
                retry_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(page);
                    }
                });
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed purchases leave the membership display as it was.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_VIP_BUY: {
                    //会员购买成功
                    refreshVipInfo();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
