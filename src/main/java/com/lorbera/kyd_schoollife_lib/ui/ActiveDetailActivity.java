/*
 * Shows one class activity and lets the user sign up for it. Setup binds the views, adds a shared
 * watcher that recomputes the total when either count changes, and loads the detail. The loaded
 * detail is stored in a field that totalPrice and doSign depend on. doSign sends both counts and
 * the computed total. A returned price above 0 hands off to the host's pay flow; an OK result from
 * it, like a free sign-up, reloads the detail so the button shows the signed-up state.
 */
package com.lorbera.kyd_schoollife_lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.kyd_schoollife_lib.R;
import com.lorbera.kyd_schoollife_lib.api.ApiCircle;
import com.lorbera.kyd_schoollife_lib.model.ActiveDetailModal;
import com.lorbera.kyd_schoollife_lib.model.OrderModle;

/**
 * 班级活动（type 2）详情与报名：extra id 为动态 id。填家长、孩子人数，按人计价；
 * 收费活动报名后生成订单去支付，免费活动报名即完成。
 */
public class ActiveDetailActivity extends BaseActivity {

    /**
     * The request code passed to the pay flow and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_PAY = 100;

    private String id;
    /**
     * Null until loadDetail succeeds. The watcher and doSign check it because totalPrice
     * dereferences it.
     */
    private ActiveDetailModal detail;

    private TextView tv_active_title, tv_active_time, tv_active_address, tv_active_price, tv_active_sign_count, tv_active_content, tv_total_price;
    private EditText et_parent_count, et_child_count;
    private Button btn_sign;

    @Override
    protected void getBundleExtras(Bundle extras) {
        id = extras.getString("id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_active_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("活动详情", true);
        tv_active_title = $(R.id.tv_active_title);
        tv_active_time = $(R.id.tv_active_time);
        tv_active_address = $(R.id.tv_active_address);
        tv_active_price = $(R.id.tv_active_price);
        tv_active_sign_count = $(R.id.tv_active_sign_count);
        tv_active_content = $(R.id.tv_active_content);
        tv_total_price = $(R.id.tv_total_price);
        et_parent_count = $(R.id.et_parent_count);
        et_child_count = $(R.id.et_child_count);
        btn_sign = $(R.id.btn_sign, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSign();
            }
        });
        TextWatcher countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts can be typed before the detail arrives; without this check totalPrice
                // would reach a null detail.
                if (detail != null) {
                    tv_total_price.setText(String.format("合计：¥%.2f", totalPrice()));
                }
            }
        };
        et_parent_count.addTextChangedListener(countWatcher);
        et_child_count.addTextChangedListener(countWatcher);
        loadDetail();
    }

    private void loadDetail() {
        // Also called after a free sign-up and after a successful payment, to refresh the sign
        // count and the button state.
        mDialog.showLoadingDialog();
        ApiCircle.getActivityDetail(mContext, id, new ApiBase.ResponseMoldel<ActiveDetailModal>() {
            @Override
            public void onSuccess(ActiveDetailModal result) {
                mDialog.closeDialog();
                detail = result;
                tv_active_title.setText(result.getTitle());
                tv_active_time.setText("活动时间：" + result.getActivityTime());
                tv_active_address.setText("活动地点：" + result.getAddress());
                tv_active_price.setText(String.format("费用：家长 ¥%.2f/人，孩子 ¥%.2f/人", result.getParentPrice(), result.getChildPrice()));
                tv_active_sign_count.setText("已报名 " + result.getSignCount() + " 人");
                // The content is HTML, shown as styled text.
                tv_active_content.setText(Html.fromHtml(result.getContent()));
                tv_total_price.setText(String.format("合计：¥%.2f", totalPrice()));
                // Once ifSign is 1, the button is disabled and relabeled, so this screen offers no
                // second sign-up.
                btn_sign.setEnabled(result.getIfSign() != 1);
                btn_sign.setText(result.getIfSign() == 1 ? "已报名" : "立即报名");
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }
        });
    }

    private int count(EditText editText) {
        String s = editText.getText().toString().trim();
        // Whitespace is trimmed and an empty field counts as 0, so a blank count adds nothing to
        // the total.
        return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
    }

    private double totalPrice() {
        // Example: with a parent price of 50 and a child price of 30, counts of 2 and 1 give 2×50
        // + 1×30 = 130, which is shown as ¥130.00.
        return count(et_parent_count) * detail.getParentPrice() + count(et_child_count) * detail.getChildPrice();
    }

    private void doSign() {
        if (detail == null) {
            return;
        }
        // At least one person is required. For example, 0 parents and 0 children stops here with a
        // prompt, while 0 and 1 goes on.
        if (count(et_parent_count) + count(et_child_count) == 0) {
            mToast.showMessage("请填写报名人数");
            return;
        }
        mDialog.showLoadingDialog();
        // The counts are read again from the fields at send time. The total is sent as text with
        // two decimals, for example 130.00.
        ApiCircle.addActivitySign(mContext, detail.getId(), String.valueOf(count(et_parent_count)), String.valueOf(count(et_child_count)),
                String.format("%.2f", totalPrice()), new ApiBase.ResponseMoldel<OrderModle>() {
                    @Override
                    public void onSuccess(OrderModle result) {
                        mDialog.closeDialog();
                        // The path depends on the price returned by the server, not on the locally
                        // computed total. Above 0 goes to payment; 0 or below counts as signed up
                        // at once.
                        if (result.getPrice() > 0) {
                            // 收费活动：去支付，支付结果回到 onActivityResult
                            FrameworkLibManager.getLibListener().pay(ActiveDetailActivity.this, REQUEST_CODE_PAY, detail.getTitle(), detail.getTitle(), result.getOrderCode(), result.getPrice());
                        } else {
                            mToast.showMessage("报名成功");
                            // Reloads to show the new sign count and the disabled button.
                            loadDetail();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the pay request counts as signed up; any other result leaves the
        // screen as it was.
        if (requestCode == REQUEST_CODE_PAY && resultCode == Activity.RESULT_OK) {
            mToast.showMessage("报名成功");
            loadDetail();
        }
    }
}
