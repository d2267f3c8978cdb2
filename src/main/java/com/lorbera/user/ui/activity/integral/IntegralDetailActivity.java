/*
 * Shows a paged list of point records. A helper handles pull-to-refresh, load-more and the
 * first-load state view, and it calls back into getList with the page index it wants. getList asks
 * ApiPoint for that page of 20 records. It then hands the rows and the server total back to the
 * same helper, or passes the error message on failure. The inner ListAdapter binds each record to
 * a ViewHolder row: the action, a signed point change colored by direction, and the time.
 */
package com.lorbera.user.ui.activity.integral;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiPoint;
import com.lorbera.user.model.IntegralDetailPageModel;

public class IntegralDetailActivity extends BaseActivity {

    MultiStateView multiStateView;
    RecyclerView recyclerView;
    PtrClassicFrameLayout ptrFrame;

    PullRefreshAndLoadMoreHelper mHelper;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_integral_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("学豆明细", true);

        multiStateView = $(R.id.multiStateView);
        recyclerView = $(R.id.recyclerView);
        ptrFrame = $(R.id.ptrFrame);

        // mHelper is assigned inside the same expression that builds it, so it is set before
        // loadingStart triggers the first getList call whose callbacks use it.
        ListAdapter adapter = new ListAdapter(mContext);
        (mHelper = new PullRefreshAndLoadMoreHelper<ListAdapter>(mContext, recyclerView, adapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageIndex) {
                getList(pageIndex);
            }

            @Override

            public boolean checkCanDoRefresh() {
                // Returning true means this screen never blocks a pull-to-refresh gesture.
                return true;
            }
        })).addPullToRefrensh(ptrFrame);
        mHelper.addLoadMoreView();
        mHelper.setFirstLoadingAndFailViewDefault(multiStateView);

        // Starts loading with page index 1 once the refresh, load-more and state views are
        // attached.
        mHelper.loadingStart(1);
    }

    public void getList(int pageIndex) {

        ApiPoint.listPointDetail(mContext, pageIndex, 20, new ApiBase.ResponseMoldel<IntegralDetailPageModel>() {
            @Override
            public void onFailure(int code, String error) {
                mHelper.loadingFail(error);
            }

            @Override
            public void onSuccess(IntegralDetailPageModel model) {
                // The 20 here repeats the page size sent in the request, since the helper weighs
                // the total against it; for example, a total of 45 spans three pages of 20, 20 and
                // 5.
                mHelper.loadingSuccessByTotalCount(model.getDatas(), model.getTotal(), 20);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvActionName, tvSource, tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvActionName = itemView.findViewById(R.id.tvActionName);
            tvSource = itemView.findViewById(R.id.tvSource);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }

    public class ListAdapter extends BaseAdapter<IntegralDetailPageModel.IntegralDetailModel, ViewHolder> {

        public ListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(mContext, R.layout.item_integral_detail, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(IntegralDetailActivity.ViewHolder holder, int position) {
            IntegralDetailPageModel.IntegralDetailModel model = getList().get(position);

            holder.tvActionName.setText(model.getActionName());
            String applyPoint, color;
            // Only strictly positive values get a plus sign and the first color, while zero and
            // negatives take the second, so 5 shows "+5", -3 shows "-3" and 0 shows "-0".
            if (model.getPoint() > 0) {
                applyPoint = "+" + model.getPoint();
                color = "#FE5002";
            } else {
                applyPoint = "-" + Math.abs(model.getPoint());
                color = "#00C250";
            }
            holder.tvSource.setText(applyPoint);
            holder.tvSource.setTextColor(Color.parseColor(color));
            holder.tvTime.setText(model.getTime());
        }
    }
}
