/*
 * Opens one tab per buy type given in list_buy_type, loads that type's plans from the time or
 * subject endpoint, and lets the user pick one row and a pay method. plans and selected are
 * shared: the adapter reads them to draw rows and placeOrder reads them to build the order. Paying
 * places an order, hands its order code to PayModeActivity, and onActivityResult passes success
 * back to the caller.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonBuyPlanModel;
import com.lorbera.micro.lesson.model.LessonBuySubjectResultModel;
import com.lorbera.micro.lesson.model.LessonBuyTimeResultModel;
import com.lorbera.micro.lesson.model.LessonBuyTypeModel;
import com.lorbera.micro.lesson.model.LessonPlaceOrderModel;
import com.lorbera.paylib.activity.PayModeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：开通微课会员。购买方式（list_buy_type）一个一页：1 按时间，2 按科目；选套餐下单后到支付页，
 * 支付成功返回 RESULT_OK
 */
public class LessonBuyActivity2 extends BaseActivity {
    /**
     * The request code that onActivityResult matches to pick out the payment screen's answer.
     */
    private static final int REQUEST_CODE_PAY = 100;

    /**
     * Each entry becomes one tab in list order, so tab position N maps straight to
     * listBuyType.get(N).
     */
    private ArrayList<LessonBuyTypeModel> listBuyType;
    /**
     * The buy type of the selected tab. loadPlans and placeOrder both branch on its type: 1 for
     * time plans, anything else for subject plans.
     */
    private LessonBuyTypeModel buyType;
    /**
     * Backing list of the adapter. It is cleared and refilled in place, never replaced, so the
     * adapter keeps reading the same object.
     */
    private List<LessonBuyPlanModel> plans = new ArrayList<>();
    /**
     * Adapter position of the chosen plan, or -1 when none is chosen; placeOrder refuses to run
     * while it is negative.
     */
    private int selected = -1;
    private MultiStateView multiStateView;
    private PlanAdapter planAdapter;
    private TextView tv_price;
    private RadioGroup rg_pay_type;

    @Override
    protected void getBundleExtras(Bundle extras) {
        listBuyType = extras.getParcelableArrayList("list_buy_type");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lesson_buy2;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("开通会员", true);
        multiStateView = $(R.id.multiStateView);
        tv_price = $(R.id.tv_price);
        rg_pay_type = $(R.id.rg_pay_type);
        RecyclerView ryPlan = $(R.id.ry_plan);
        ryPlan.setLayoutManager(new LinearLayoutManager(mContext));
        planAdapter = new PlanAdapter();
        ryPlan.setAdapter(planAdapter);
        $(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
        TabLayout tabBuyType = $(R.id.tab_buy_type);
        // The listener is added before any tab exists. TabLayout selects the first tab added and
        // fires onTabSelected, which loads the first buy type's plans; adding the tabs first would
        // leave the list empty until a tap.
        tabBuyType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With two buy types, tapping the second tab gives position 1, so buyType becomes
                // listBuyType.get(1) and its plans are fetched. Tapping the current tab again
                // reaches the empty onTabReselected, so nothing reloads.
                buyType = listBuyType.get(tab.getPosition());
                loadPlans();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        for (LessonBuyTypeModel model : listBuyType) {
            tabBuyType.addTab(tabBuyType.newTab().setText(model.getName()));
        }
    }

    private void loadPlans() {
        // The old selection and rows are dropped before the request, so a stale index never points
        // into the next type's plans, and the price label returns to the prompt.
        selected = -1;
        plans.clear();
        planAdapter.notifyDataSetChanged();
        tv_price.setText("请选择套餐");
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        // Both branches end in showPlans or showError, so each endpoint must yield a list of
        // LessonBuyPlanModel.
        if (buyType.getType() == 1) {
            ApiLesson.getTimeBuyDetail(mContext, new ApiBase.ResponseMoldel<LessonBuyTimeResultModel>() {
                @Override
                public void onSuccess(LessonBuyTimeResultModel data) {
                    showPlans(data.getDatas());
                }

                @Override
                public void onFailure(int code, String msg) {
                    showError(msg);
                }
            });
        } else {
            ApiLesson.getSubjectBuyDetail(mContext, new ApiBase.ResponseMoldel<LessonBuySubjectResultModel>() {
                @Override
                public void onSuccess(LessonBuySubjectResultModel data) {
                    showPlans(data.getDatas());
                }

                @Override
                public void onFailure(int code, String msg) {
                    showError(msg);
                }
            });
        }
    }

    private void showPlans(List<LessonBuyPlanModel> data) {
        // A null or empty list shows the empty state and leaves plans empty, so selected stays -1.
        if (data == null || data.size() == 0) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            return;
        }
        plans.addAll(data);
        planAdapter.notifyDataSetChanged();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    /**
     * Puts the server message into the error view and makes its retry button rerun loadPlans for
     * the current buyType.
     */
    private void showError(String msg) {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        View errorView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
        ((TextView) errorView.findViewById(R.id.framework_error_msg)).setText(msg);
        errorView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPlans();
            }
        });
    }

    //下单，然后去支付
    private void placeOrder() {
        // With no plan chosen (selected is -1), only a toast shows and no request is sent.
        if (selected < 0) {
            mToast.showMessage("请选择套餐");
            return;
        }
        // Only the WeChat button gives "2". Any other button, or none checked (id -1), gives "1".
        final LessonBuyPlanModel plan = plans.get(selected);
        // 支付类型 1支付宝 2微信
        String padType = rg_pay_type.getCheckedRadioButtonId() == R.id.rb_wechat ? "2" : "1";
        ApiBase.ResponseMoldel<LessonPlaceOrderModel> callback = new ApiBase.ResponseMoldel<LessonPlaceOrderModel>() {
            @Override
            public void onSuccess(LessonPlaceOrderModel data) {
                mDialog.closeDialog();
                // The payment screen gets the server's order code and the plan price. Its
                // description joins the buy type and plan names, so type "A" with plan "B" shows
                // "A：B".
                PayModeActivity.actionStart(LessonBuyActivity2.this, REQUEST_CODE_PAY, "微课会员",
                        buyType.getName() + "：" + plan.getName(), data.getOrderCode(), plan.getPrice());
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        };
        mDialog.showLoadingDialog();
        // Time orders send the price, product id and pay type; subject orders also send the plan's
        // subject type.
        if (buyType.getType() == 1) {
            ApiLesson.addTimeOrder(mContext, plan.getPrice(), plan.getProductId(), padType, callback);
        } else {
            ApiLesson.addSubjectOrder(mContext, plan.getPrice(), plan.getProductId(), plan.getSubjectType(), padType, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAY) {
            // Success is passed up as RESULT_OK and the screen closes. Any other result, including
            // a cancel, keeps the user here with a toast so another plan or pay type can be tried.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                mToast.showMessage("支付未完成");
            }
        }
    }

    /**
     * A non-static inner adapter, so it reads the activity's plans and selected directly and holds
     * no list of its own.
     */
    class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanHolder> {

        @NonNull
        @Override
        public PlanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlanHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lesson_buy_plan, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PlanHolder holder, int position) {
            LessonBuyPlanModel plan = plans.get(position);
            holder.tv_name.setText(plan.getName());
            // The price is shown with two decimals via %.2f, so 99.5 becomes "¥99.50". The bottom
            // label uses the same format when a row is clicked.
            holder.tv_price.setText("¥" + String.format("%.2f", plan.getPrice()));
            // The chosen row gets the selected background, and every other row, including recycled
            // views, is reset to the plain one.
            holder.itemView.setBackgroundResource(position == selected ? R.drawable.bg_subject_select : R.drawable.bg_subject);
        }

        @Override
        public int getItemCount() {
            return plans.size();
        }

        class PlanHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_price;

            PlanHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_price = itemView.findViewById(R.id.tv_price);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition gives this row's position as currently laid out, which
                        // is its index into plans.
                        selected = getLayoutPosition();
                        LessonBuyActivity2.this.tv_price.setText("¥" + String.format("%.2f", plans.get(selected).getPrice()));
                        // A full redraw is needed because the previously selected row must lose
                        // its highlight as well as this row gaining one.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
