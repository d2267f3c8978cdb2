/*
 * Lists the user's activity orders with the same paged pull-to-refresh helper, and lets each row
 * open details, start payment or cancel. After every successful page load, a one-second timer
 * counts down the `time` of orders in state 1 and sets them to state 6 when it runs out. Order
 * state also changes locally through cancelling, a successful payment result (which also posts
 * event 55555) and incoming events 55555/55556, and each path refreshes the adapter instead of
 * reloading. `clickItem` links a row's payment click to the later `onActivityResult`, and
 * `isTopActivity` controls whether timer ticks notify the list.
 */
package com.lorbera.charge_activityes.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lorbera.charge_activityes.api.ApiActivityOrder;
import com.lorbera.charge_activityes.model.ChargeActivityOrderListModel;
import com.lorbera.charge_activityes.model.ChargeActivityOrderModel;
import com.lorbera.charge_activityes.ui.adapter.ChargeActivityOrderAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.kyd_charge_activities.R;
import com.lorbera.paylib.activity.PayModeActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChargeActivityesOrderActivity extends BaseActivity {
    private RecyclerView mRecyclerview;
    private ChargeActivityOrderAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<ChargeActivityOrderAdapter> mPLHelper;


    /**
     * This value is used both for the request and for the helper's total-count check, so the two
     * must match.
     */
    private int PAGE_SIZE = 10;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_charge_activity_order;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("订单",true);

        mRecyclerview = $(R.id.recyclerview);


        MultiStateView multiStateView=$(com.lorbera.user.R.id.multiStateView);
        PtrFrameLayout ptrFrame=$(com.lorbera.user.R.id.ptrFrame);

        ((SimpleItemAnimator) mRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new ChargeActivityOrderAdapter(mContext);

        mAdapter.setOnItemListener(new ChargeActivityOrderAdapter.OnItemListener() {
            @Override
            public void onItemClick(ChargeActivityOrderModel data) {
                // The order is kept so later results can update the same list item.
                clickItem=data;
                ChargeActivityesOrderDetailActivity.actionStart(mContext,data);
            }

            @Override
            public void onItemPay(ChargeActivityOrderModel data) {
                clickItem=data;
                // Request code 1000 is the value `onActivityResult` checks to recognise this
                // payment.
                PayModeActivity.actionStart(ChargeActivityesOrderActivity.this, 1000, "活动报名", "", data.getOrder_code(), data.getPrice());
            }

            @Override
            public void onItemCancel(ChargeActivityOrderModel data) {
                toCancel(data);
            }
        });

        mPLHelper=new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview,mAdapter,new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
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
        mPLHelper.loadingStart(1);
    }

    private void loadData(int page) {
        ApiActivityOrder.getMyActivitiesOrder(mContext, page, PAGE_SIZE, new ApiBase.ResponseMoldel<ChargeActivityOrderListModel>() {
            @Override
            public void onFailure(int stastus, String message) {
                mPLHelper.loadingFail(message);
            }

            @Override
            public void onSuccess(ChargeActivityOrderListModel entity) {

                // Any earlier pending tick is removed before a new one is scheduled, so refreshing
                // or loading more keeps a single timer chain; otherwise each load would add a
                // chain and countdowns would run faster.
                mPLHelper.loadingSuccessByTotalCount(entity.getDatas(),entity.getTotal(),PAGE_SIZE);

                mHandler.removeCallbacks(timerRun);
                mHandler.postDelayed(timerRun,1000);
            }

        });
    }

    /**
     * Set by row clicks and payment clicks, and read in `onActivityResult`. It is null until a row
     * has been clicked.
     */
    ChargeActivityOrderModel clickItem;


    private void toCancel(final ChargeActivityOrderModel data) {
        mDialog.showConfirmDialog("确定要取消订单吗?",null, new Runnable() {
            @Override
            public void run() {
                mDialog.showLoadingDialog();
                ApiActivityOrder.cancelActivitiesOrder(mContext, data.getOrder_code(), new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onFailure(int stastus, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        mDialog.closeDialog();
                        // The state is set locally and only the adapter is refreshed, so the list
                        // is not fetched again.
                        data.setOrder_state(7);
                        mAdapter.dataSetChange();
                    }
                });
            }
        });
    }

    /**
     * False while paused, so timer ticks still update the data but skip row notifications.
     */
    boolean isTopActivity=true;

    @Override
    protected void onResume() {
        super.onResume();
        isTopActivity=true;
        if(mAdapter!=null)
        {
            // This redraws every row on resume, which picks up countdown changes made while
            // per-row notifications were skipped.
            mAdapter.dataSetChange();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isTopActivity=false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Both event codes carry a ChargeActivityOrderModel, which is cast without checking and
        // matched to list items by id.
        if(eventCenter.getEventCode()==55555||eventCenter.getEventCode()==55556)
        {
            ChargeActivityOrderModel eventData= (ChargeActivityOrderModel) eventCenter.getData();
            // If the list is empty, the event changes nothing and the timer is not restarted.
            if(mAdapter!=null&&mAdapter.getList()!=null&&mAdapter.getList().size()>0)
            {
                for (ChargeActivityOrderModel item :
                        mAdapter.getList()) {
                    // This calls equals on the item's id, so an item with a null id would throw
                    // here.
                    if(item.getId().equals(eventData.getId()))
                    {
                        item.setOrder_state(eventData.getOrder_state());
                    }
                }
                // Posting without delay runs a tick at once, which applies and shows the new state
                // right away. That tick also counts down one second.
                mHandler.removeCallbacks(timerRun);
                mHandler.post(timerRun);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // A successful payment sets the remembered order to state 2 and broadcasts it with
                // code 55555. `clickItem` must have been set by `onItemPay`, since that is the
                // only place this screen starts request 1000.
                clickItem.setOrder_state(2);
                mAdapter.dataSetChange();
                EventBus.getDefault().post(new EventCenter<ChargeActivityOrderModel>(55555,clickItem));
            }
        }

    }


    // Counts down the remaining payment time of unpaid orders once per second
    Runnable timerRun=new Runnable() {
        @Override
        public void run() {

            // The adapter is null only before `initViewsAndEvents` has run.
            if(mAdapter==null)
            {
                return;
            }
            List<ChargeActivityOrderModel> dataList=mAdapter.getList();

            for (int i = 0; i < dataList.size(); i++) {
                ChargeActivityOrderModel data=dataList.get(i);
                // Only state-1 orders count down. For example, time 3 becomes 2, while time 1
                // switches the order to state 6 and leaves time at 1.
                if(data.getOrder_state()==1)
                {
                    if(data.getTime()-1<=0)
                    {
                        data.setOrder_state(6);
                    }
                    else
                    {
                        data.setTime(data.getTime()-1);
                    }

                    // Row notifications are skipped while paused, and `onResume` catches up with a
                    // full refresh.
                    if(isTopActivity)
                    {
                        mAdapter.dataSetChangeItemChanged(i);
                    }
                }
            }

            // The runnable reschedules itself, so ticks continue until `onDestroy` removes it.
            mHandler.postDelayed(timerRun,1000);
        }
    };



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing pending ticks stops the self-rescheduling timer from touching the adapter after
        // the screen is gone.
        mHandler.removeCallbacks(timerRun);

    }
}
