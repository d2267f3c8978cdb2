/*
 * Shows a paged order list and lets the user request a refund for an order.
 * PullRefreshAndLoadMoreHelper drives the list: initial load, pull-to-refresh and load-more all
 * call loadData with a page number, which hands the server's page rows and total back to the
 * helper. A refund goes through a confirm dialog, a loading dialog and applyRefund, then opens
 * MyOrderRefundSuccessActivity with request code 111. Returning from that screen resets the helper
 * and reloads from page 1.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.MyOrderListModel;
import com.lorbera.micro.lesson.model.MyOrderModel;
import com.lorbera.micro.lesson.model.SpacesItemDecoration;
import com.lorbera.micro.lesson.ui.adapter.LessonOrderListAdapter2;

import java.util.List;

/**
 * 描述：订单列表
 */
public class MyOrderActivity extends BaseActivity {
    /**
     * Rows per request. The same value is sent to microOrderPageList and given to the helper with
     * the server total; for example, a total of 25 spans pages 1 to 3 at this size.
     */
    private int PAGE_SIZE = 10;
    private PullRefreshAndLoadMoreHelper<LessonOrderListAdapter2> mPLHelper;
    private LessonOrderListAdapter2 mAdapter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MyOrderActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.lesson_my_order, true);
        MultiStateView multiView = (MultiStateView) $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = (PtrFrameLayout) $(R.id.ptrFrame);

        RecyclerView ryRecyclerView = (RecyclerView) $(R.id.ry_recyclerview);
        // 10dp item spacing, converted to pixels for the device's screen density.
        ryRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10)));
        // Lets SwipeItemLayout rows in the list receive swipe gestures.
        ryRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(
                MyOrderActivity.this.mContext));

        ptrFrame.addUseLazyPapingTouchSlopView(ryRecyclerView);
        mAdapter = new LessonOrderListAdapter2(mContext);
        mAdapter.setOnAdapterListener(new LessonOrderListAdapter2.OnAdapterListener() {
            @Override
            public void clickRefund(MyOrderModel refundModel) {
                toRefund(refundModel);
            }
        });
        this.mPLHelper = new PullRefreshAndLoadMoreHelper(this.mContext, ryRecyclerView, this.mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            public void loadListData(int currentPage) {
                MyOrderActivity.this.loadData(currentPage);
            }

            public boolean checkCanDoRefresh() {
                // Always true, so this listener never blocks a refresh.
                return true;
            }
        });

        this.mPLHelper.addPullToRefrensh(ptrFrame);
        // Registers empty_view as the empty-state layout before multiView is handed to the helper.
        multiView.setViewForState(R.layout.empty_view, MultiStateView.VIEW_STATE_EMPTY);
        this.mPLHelper.setFirstLoadingAndFailViewDefault(multiView);
        this.mPLHelper.addLoadMoreView();
        this.mPLHelper.loadingStart(1);
    }

    private void toRefund(MyOrderModel orderModel) {

        // The refund request runs only inside the confirm callback, so declining the dialog sends
        // nothing.
        mDialog.showConfirmDialog(null, "您确定要进行退款操作吗？", new Runnable() {
            @Override
            public void run() {
                mDialog.showLoadingDialog();
                ApiLesson.applyRefund(MyOrderActivity.this.mContext, orderModel.getOrderNumber(), new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        mDialog.closeDialog();
                        // On failure, the loading dialog is closed and the server's error text is
                        // shown.
                        mToast.showMessage(errorMsg);
                    }

                    @Override
                    public void onSuccess(String padMsg) {
                        mDialog.closeDialog();
                        Intent intent = new Intent(MyOrderActivity.this.mContext, MyOrderRefundSuccessActivity.class);
                        intent.putExtra("padMsg", padMsg);
                        // The server's padMsg is forwarded as an extra, and 111 is the request
                        // code that onActivityResult matches.
                        MyOrderActivity.this.startActivityForResult(intent, 111);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 111, whatever the resultCode, the list is cleared and fetched again from page 1
        // after a refund attempt.
        switch (requestCode) {
            case 111:
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
                break;
        }
    }

    private void loadData(int currentPage) {
        ApiLesson.microOrderPageList(mContext, currentPage, PAGE_SIZE, new ApiBase.ResponseMoldel<MyOrderListModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                mPLHelper.loadingFail(errorMsg);
            }

            @Override
            public void onSuccess(MyOrderListModel response) {
                List<MyOrderModel> datas = response.getDatas();
                // The page rows go to the helper with the server total and PAGE_SIZE; a failure
                // goes to loadingFail with the error text instead.
                mPLHelper.loadingSuccessByTotalCount(datas, response.getTotal(), PAGE_SIZE);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
