/*
 * Screen where the user picks WeChat, Alipay or UnionPay for an order passed in through intent
 * extras, and may offset the price with K-coins. The actionStart overloads pack the extras,
 * getBundleExtras reads them back, and initViewsAndEvents uses them to decide which controls show.
 * When K-coins apply, setDiscounts works out the discount. In K-coin mode the confirm button first
 * updates the order on the server and then pays with the order number it returns. Otherwise it
 * calls pay directly, and pay hands off to the manager for the chosen channel. The activity
 * returns RESULT_OK only after a reported payment success, or when the discount covers the whole
 * price.
 */
package com.lorbera.paylib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.R;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.paylib.api.ApiKbiRule;
import com.lorbera.paylib.unipay.UnipayManager;
import com.lorbera.paylib.utils.DoubleUtil;
import com.lorbera.paylib.wx.WXManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 选择支付方式的界面
 *
 */

public class PayModeActivity extends BaseActivity {

    TextView tv_pay_money;
    RadioButton rb_pay_mode_wx, rb_pay_mode_ali, rb_pay_mode_union;

    /**
     * 是否显示银联支付，默认显示
     */
    private boolean canUnionpay = true;
    /**
     * 默认 0，为 1 时可用K币抵扣
     */
    private int type = 0;

    /**
     * Upper limit on how many K-coins may be spent on this order; read from the extras only when
     * type is 1.
     */
    private int maxKNumber;
    /**
     * 默认k币数量 0
     */
    private int kNumber = 0;
    private TextView tv_rules;
    TextView tv_discounts;
    CheckBox cb_kmoney;
    /**
     * Amount in yuan taken off the price by K-coins, set by setDiscounts; it stays 0 when the
     * K-coin checkbox is hidden.
     */
    private double discounts;
    TextView tv_fin_price;
    /**
     * Number of K-coins actually spent, sent to the server as kBi; 10 K-coins equal 1 yuan in
     * setDiscounts.
     */
    private int usableKMoney;
    ProgressDialog dialog;

    /**
     * orderNo can be replaced by the server's reply in K-coin mode, so pay always uses the latest
     * value.
     */
    String orderName, orderDetail, orderNo;
    /**
     * Can be reduced by the discount after the server update; the click and checkbox handlers
     * reload the original from the intent before using it.
     */
    double orderPrice;

    public static final String EXTRA_ORDER_NAME = "EXTRA_ORDER_NAME";
    public static final String EXTRA_ORDER_DETAIL = "EXTRA_ORDER_DETAIL";
    public static final String EXTRA_ORDER_NO = "EXTRA_ORDER_NO";
    public static final String EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE";
    public static final String EXTRA_CAN_UNIONPAY = "EXTRA_CAN_UNIONPAY";
    /**
     * The three payment constants are the values passed to pay and matched by its switch.
     */
    public static final int PAYMENT_WEIXIN = 0;
    public static final int PAYMENT_ZHIFUBAO = 1;
    public static final int PAYMENT_UNIPAY = 2;

    /**
     * 打开当前界面
     *
     * @param activity
     * @param requestCode
     * @param orderName
     * @param orderDetail
     * @param orderNo
     * @param orderPrice
     */
    public static void actionStart(Activity activity, int requestCode,
                                   String orderName, String orderDetail, String orderNo,
                                   double orderPrice) {
        // Passes false explicitly, so this overload hides UnionPay; getBundleExtras defaults to
        // true only when the extra is absent.
        actionStart(activity, requestCode, orderName, orderDetail, orderNo, orderPrice, false);
    }

    /**
     * 打开当前界面
     *
     * @param activity
     * @param requestCode
     * @param orderName
     * @param orderDetail
     * @param orderNo
     * @param orderPrice
     * @param canUnionpay 是否显示银联支付
     */
    public static void actionStart(Activity activity, int requestCode,
                                   String orderName, String orderDetail, String orderNo,
                                   double orderPrice, boolean canUnionpay) {
        Intent intent = new Intent(activity, PayModeActivity.class);
        intent.putExtra(EXTRA_ORDER_NAME, orderName);
        intent.putExtra(EXTRA_ORDER_DETAIL, orderDetail);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        intent.putExtra(EXTRA_ORDER_PRICE, orderPrice);
        intent.putExtra(EXTRA_CAN_UNIONPAY, canUnionpay);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param activity
     * @param requestCode
     * @param orderName
     * @param orderDetail
     * @param orderNo
     * @param orderPrice
     * @param canUnionpay
     * @param type        为 1 时可用K币抵扣
     */
    public static void actionStart(Activity activity, int requestCode,
                                   String orderName, String orderDetail, String orderNo,
                                   double orderPrice, boolean canUnionpay, int type, int kNumber, int maxKNumber) {
        Intent intent = new Intent(activity, PayModeActivity.class);
        intent.putExtra(EXTRA_ORDER_NAME, orderName);
        intent.putExtra(EXTRA_ORDER_DETAIL, orderDetail);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        intent.putExtra(EXTRA_ORDER_PRICE, orderPrice);
        intent.putExtra(EXTRA_CAN_UNIONPAY, canUnionpay);
        // These raw keys must match the ones read in getBundleExtras; the other overloads leave
        // them out, so type falls back to 0 and K-coins are off.
        intent.putExtra("type", type);
        intent.putExtra("kNumber", kNumber);
        intent.putExtra("maxKNumber", maxKNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result is delivered to the fragment's onActivityResult. K-coin mode cannot be enabled
     * from this overload.
     */
    public static void actionStart(Fragment fragment, int requestCode,
                                   String orderName, String orderDetail, String orderNo,
                                   double orderPrice, boolean canUnionpay) {
        Intent intent = new Intent(fragment.getActivity(), PayModeActivity.class);
        intent.putExtra(EXTRA_ORDER_NAME, orderName);
        intent.putExtra(EXTRA_ORDER_DETAIL, orderDetail);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        intent.putExtra(EXTRA_ORDER_PRICE, orderPrice);
        intent.putExtra(EXTRA_CAN_UNIONPAY, canUnionpay);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Missing string extras come back as null and a missing price as 0.0, which the check
        // below turns into a finish.
        orderName = extras.getString(EXTRA_ORDER_NAME);
        orderDetail = extras.getString(EXTRA_ORDER_DETAIL);
        orderNo = extras.getString(EXTRA_ORDER_NO);
        orderPrice = extras.getDouble(EXTRA_ORDER_PRICE);
        canUnionpay = extras.getBoolean(EXTRA_CAN_UNIONPAY, true);
        type = extras.getInt("type", 0);
        // kNumber and maxKNumber keep their defaults of 0 unless K-coin mode is on.
        if( type ==1){
            kNumber = extras.getInt("kNumber", 0);
            maxKNumber = extras.getInt("maxKNumber", 0);
        }
        // A price of exactly 0 is rejected. The screen closes with a toast saying the order number
        // is empty or the price is 0.
        if (orderNo == null || orderPrice == 0) {
            Toast.makeText(this, "订单号为空或价格为0", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Sets a cancelled result up front, so leaving with back or without a successful payment
        // reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_mode;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("立即支付", true);
        tv_pay_money = $(R.id.tv_pay_money);
        tv_rules = $(R.id.tv_rules);
        tv_rules.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                showMessagePop();
            }
        });
        tv_discounts = $(R.id.tv_discounts);
        cb_kmoney = $(R.id.cb_kmoney);
        tv_fin_price = $(R.id.tv_fin_price);
        // The K-coin checkbox and rules link show only when K-coin mode is on, a cap is set, the
        // user holds K-coins and the price is at least 0.1. Only that case computes a discount.
        if (type == 1 && maxKNumber != 0 ) {
            if (kNumber <= 0) {
                cb_kmoney.setVisibility(View.GONE);
                tv_rules.setVisibility(View.GONE);
            } else {
                if(orderPrice < 0.1 ){
                    cb_kmoney.setVisibility(View.GONE);
                    tv_rules.setVisibility(View.GONE);
                }else {
                    cb_kmoney.setVisibility(View.VISIBLE);
                    tv_rules.setVisibility(View.VISIBLE);
                    setDiscounts();
                }
            }
        } else {
            cb_kmoney.setVisibility(View.GONE);
            tv_rules.setVisibility(View.GONE);
        }
        // Checking shows the discounted final price and unchecking restores the original. The
        // confirm button later reads tv_discounts visibility as the checkbox state.
        cb_kmoney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // 节省的钱数
                    tv_discounts.setVisibility(View.VISIBLE);
                    String priceTExt = String.format(getString(R.string.pay_price_prefix),
                            CommonUtils.formatDouble(orderPrice - discounts));
                    tv_fin_price.setText(priceTExt);
                } else {
                    tv_discounts.setVisibility(View.GONE);
                    // Reloads the original price because a previous confirm may have lowered
                    // orderPrice after the server update.
                    orderPrice = getIntent().getExtras().getDouble(EXTRA_ORDER_PRICE);
                    String priceTExt = String.format(getString(R.string.pay_price_prefix),
                            CommonUtils.formatDouble(orderPrice));
                    tv_fin_price.setText(priceTExt);
                }
            }
        });

        String priceTExt = String.format(getString(R.string.pay_price_prefix),
                CommonUtils.formatDouble(orderPrice));
        tv_pay_money.setText(priceTExt);
        // Both labels start at the full price. The setChecked call below then fires the listener
        // and replaces the final price with the discounted one, so it must run after this line.
        tv_fin_price.setText(priceTExt);
        if (cb_kmoney.getVisibility() == View.VISIBLE){
            cb_kmoney.setChecked(true);
        }
        rb_pay_mode_wx = $(R.id.rb_pay_mode_wx);
        rb_pay_mode_ali = $(R.id.rb_pay_mode_ali);
        rb_pay_mode_union = $(R.id.rb_pay_mode_union);
        // view_line is hidden together with the UnionPay option.
        if (canUnionpay) {
            rb_pay_mode_union.setVisibility(View.VISIBLE);
            $(R.id.view_line).setVisibility(View.VISIBLE);
        } else {
            rb_pay_mode_union.setVisibility(View.GONE);
            $(R.id.view_line).setVisibility(View.GONE);
        }
        $(R.id.btn_pay_confirm, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // In K-coin mode the order is first updated on the server with the final price,
                // and pay runs only from the success callback.
                if (type == 1) {
                    // Resets the price from the intent so a repeated tap does not subtract the
                    // discount twice.
                    orderPrice = getIntent().getExtras().getDouble(EXTRA_ORDER_PRICE);
                    if (tv_discounts.getVisibility() == View.VISIBLE) {
                        // Formats the price without trailing zeros, for example 12.5 gives "12.5"
                        // and 3.0 gives "3".
                        DecimalFormat df = new DecimalFormat("#.##");
                        String orderPrice2 = df.format(DoubleUtil.sub(orderPrice, discounts));
                        // ifDisco is 1 and the spent K-coins are sent as kBi, widened from int to
                        // long.
                        ApiPay.appUpdateCameraVipOrder(mContext, orderNo, orderPrice2, 1, usableKMoney, new ApiBase.ResponseMoldel<String>() {
                            @Override
                            public void onFailure(int status, String msg) {
                                if (null != msg && !msg.equals("")) {
                                    mToast.showMessage(msg);
                                }
                            }

                            @Override
                            public void onSuccess(String result) {
                                // When the discount equals the whole price nothing is left to pay,
                                // so the screen finishes with RESULT_OK without opening a payment
                                // channel.
                                if (orderPrice - discounts == 0.0) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    // The reduced price and the order number returned by the
                                    // server are what pay sends to the payment channel.
                                    orderPrice = DoubleUtil.sub(orderPrice, discounts);
                                    orderNo = result;
                                    if (rb_pay_mode_wx.isChecked()) {
                                        pay(0);
                                    } else if (rb_pay_mode_ali.isChecked()) {
                                        pay(1);
                                    } else if (rb_pay_mode_union.isChecked()) {
                                        pay(2);
                                    }
                                }
                            }
                        });
                    } else {
                        DecimalFormat df = new DecimalFormat("#.##");
                        String orderPrice2 = df.format(orderPrice);
                        // Without the discount the original price is sent with ifDisco 0 and kBi
                        // 0, but the server's returned order number is still used for payment.
                        ApiPay.appUpdateCameraVipOrder(mContext, orderNo, orderPrice2, 0, 0, new ApiBase.ResponseMoldel<String>() {
                            @Override
                            public void onFailure(int status, String msg) {
                                if (null != msg && !msg.equals("")) {
                                    mToast.showMessage(msg);
                                }
                            }

                            @Override
                            public void onSuccess(String result) {
                                orderNo = result;
                                if (rb_pay_mode_wx.isChecked()) {
                                    pay(0);
                                } else if (rb_pay_mode_ali.isChecked()) {
                                    pay(1);
                                } else if (rb_pay_mode_union.isChecked()) {
                                    pay(2);
                                }
                            }
                        });
                    }
                } else {
                    // Outside K-coin mode the original order number and price go straight to pay.
                    // If no option is checked, nothing happens.
                    if (rb_pay_mode_wx.isChecked()) {
                        pay(0);
                    } else if (rb_pay_mode_ali.isChecked()) {
                        pay(1);
                    } else if (rb_pay_mode_union.isChecked()) {
                        pay(2);
                    }
                }
            }
        });

    }

    //K币规则弹框
    private void showMessagePop() {

        // Shows the K-coin rules in a dialog that taps outside cannot close; only the finish text
        // closes it.
        View rechargeView = View.inflate(mContext, R.layout.pop_kbi_rules_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog alert = builder.setView(rechargeView).create();
        alert.show();
        alert.setCanceledOnTouchOutside(false);
        alert.getWindow().setBackgroundDrawable(null);
        TextView tvFinish = rechargeView.findViewById(R.id.tv_finish);
        TextView tv_ku = rechargeView.findViewById(R.id.tv_ku);
        // The rules text is filled in asynchronously. On failure the view keeps whatever the
        // layout holds.
        ApiKbiRule.getKbiRule(mContext, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String s) {
                tv_ku.setText(s);
            }

            @Override
            public void onFailure(int status, String msg) {
            }
        });



        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
    }

    private void setDiscounts() {
        // 10 K-coins count as 1 yuan. For price 5.0, cap 30 and 100 held, 50 exceeds 30, so 30
        // K-coins are used and the discount is 3.0. For price 2.0, cap 50 and 15 held, 20 is
        // within the cap but more than 15, so 15 are used for 1.5.
        if (orderPrice * 10 > maxKNumber) { // 最大限制K币 小于 订单金额折合的K币
            // 最大限制K币 不超过 持有的K币
            if (maxKNumber <= kNumber) {
                usableKMoney = maxKNumber;
                discounts = usableKMoney / 10.0;

            } else {
                // 持有的K币数低于可使用K币上限，全部持有K币用于抵扣
                usableKMoney = kNumber;
                discounts = usableKMoney / 10.0;
            }
        } else {
            // 持有的K币足够抵扣整个订单金额
            if (orderPrice * 10 <= kNumber) {
                // The whole price is covered. For price 2.0 with 40 held, the discount is 2.0 and
                // usableKMoney is 20; the int cast drops any fraction of a K-coin.
                discounts = orderPrice;
                usableKMoney = (int) (orderPrice * 10);
            } else {
                usableKMoney = kNumber;
                discounts = usableKMoney / 10.0;
            }
        }
        // The discount is shown with default double-to-string formatting, for example 1.5 or 3.0.
        tv_discounts.setText("已优惠" + discounts + "元");
        cb_kmoney.setText("共" + kNumber + "学豆,可用" + usableKMoney + "学豆抵用" +discounts +"元");

    }


    /**
     * The parameter type shadows the K-coin mode field, so the switch matches the payment
     * constants.
     */
    public void pay(int type) {
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("支付中，请稍后...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        switch (type) {
            case PAYMENT_WEIXIN:
                // WeChat and UnionPay are started directly, with the result reported through
                // onPayListener and mHandler.
                WXManager.pay(this,
                        orderName, orderDetail,
                        orderNo, orderPrice, mHandler, onPayListener);
                break;
            case PAYMENT_ZHIFUBAO:
                // Alipay goes through a permission check first and may start later from a dialog
                // or permission callback.
                requestPermissionAlipay();
                break;
            case PAYMENT_UNIPAY:
                UnipayManager.pay(this,
                        orderName, orderDetail,
                        orderNo, orderPrice, mHandler, onPayListener);
                break;
        }
        // The progress dialog is dismissed as soon as the manager call returns, not when the
        // payment result arrives.
        dialog.dismiss();

    }

    /**
     * Both success and confirmed callbacks close the screen with RESULT_OK. A failure only shows
     * its message and keeps the screen open so another attempt can be made.
     */
    OnPayListener onPayListener = new OnPayListener() {
        @Override
        public void onSuccess() {
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onFail(String message) {
            if (null != message && !message.equals("")) {
                mToast.showMessage(message);
            }
        }

        @Override
        public void onConfirmedIn() {
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to UnipayManager so the UnionPay flow can report its
        // outcome.
        UnipayManager.activityResult(requestCode, resultCode, data);
    }

    private void requestPermissionAlipay() {
        // Alipay needs phone-state and storage permissions. If both are already held,
        // ZfbManager.pay runs at once.
        String[] pers = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionsRequest.hasPermission(mContext, pers)) {

            // An explanation dialog is shown before the system request. Cancelling it leaves the
            // payment unstarted.
            mDialog.showConfirmDialog("请求权限说明",
                    "当您使用支付宝支付，需访问您的手机状态、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                    "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(PayModeActivity.this)
                                    .permission(Manifest.permission.READ_PHONE_STATE)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean all) {
                                            // Payment starts only when every requested permission
                                            // is granted; a partial grant just shows a message.
                                            if (all) {
                                                ZfbManager.pay(PayModeActivity.this,
                                                        orderName, orderDetail,
                                                        orderNo, orderPrice, mHandler, onPayListener);

                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            // quick is true when the request was denied without a
                                            // prompt, so the user is offered the app's settings
                                            // screen instead.
                                            if (quick) {
                                                mDialog.showConfirmDialog("权限申请失败",
                                                        "在设置-应用-学优宝家长端-权限中开启储存空间权限，电话权限，以正常使用学优宝家长端功能",
                                                        "去设置", "取消", new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                PermissionsRequest.startPermissionActivity(PayModeActivity.this, denied);
                                                            }
                                                        });
                                            } else {
                                                mToast.showMessage("获取权限失败");
                                            }
                                        }
                                    });
                        }
                    });
        } else {
            ZfbManager.pay(PayModeActivity.this,
                    orderName, orderDetail,
                    orderNo, orderPrice, mHandler, onPayListener);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to PermissionsManager in addition to the base handling.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
