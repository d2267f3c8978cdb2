/*
 * These Robolectric tests cover the payment-choice screen against a stub server behind StubLogin,
 * logged in before each test and stopped after it. intent() builds the order extras, and vipIntent
 * adds the VIP type and K-coin amounts. vipOrder registers the matching VIP-T1 order in the stub's
 * PayApi, so the two must be used together. The tests cover WeChat, Alipay and UnionPay all ending
 * unpaid, the screen closing itself on a zero price or a missing order number, and a VIP order
 * paid wholly with K-coins, checked through the stub's orders and wallet records.
 */
package com.lorbera.paylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.lorbera.paylib.activity.PayModeActivity;
import com.torsarex.smartcampus.testing.StubLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.MeApi;
import stub.server.PayApi;

@RunWith(RobolectricTestRunner.class)
public class PayModeActivityTest {
    private StubLogin login;

    @Before
    public void setUp() {
        login = new StubLogin("13800000002");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    private static Intent intent(String orderNo, double price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayModeActivity.class);
        intent.putExtra(PayModeActivity.EXTRA_ORDER_NAME, "同步课堂直播");
        intent.putExtra(PayModeActivity.EXTRA_ORDER_DETAIL, "同步课堂直播");
        intent.putExtra(PayModeActivity.EXTRA_ORDER_NO, orderNo);
        intent.putExtra(PayModeActivity.EXTRA_ORDER_PRICE, price);
        return intent;
    }

    /**
     * Registers the order under VIP-T1, the number vipIntent sends, so the server can look it up
     * and mark it paid.
     */
    private PayApi.VipOrder vipOrder(double price) {
        PayApi.VipOrder order = new PayApi.VipOrder();
        order.orderNo = "VIP-T1";
        order.parentId = login.parent.id;
        order.typeId = "1";
        order.price = price;
        order.buyNum = 1;
        login.server.module(PayApi.class).vipOrders.put(order.orderNo, order);
        return order;
    }

    /**
     * kNumber is the coins held and maxKNumber the most that may be spent on this order.
     */
    private static Intent vipIntent(double price, int kNumber, int maxKNumber) {
        Intent intent = intent("VIP-T1", price);
        intent.putExtra("type", 1);
        intent.putExtra("kNumber", kNumber);
        intent.putExtra("maxKNumber", maxKNumber);
        return intent;
    }

    private static boolean toasted(String text) {
        // Comparing with the literal first keeps this false, not throwing, before any toast.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPaymentStaysUnpaidAndIsReported() {
        PayModeActivity activity = Robolectric.buildActivity(PayModeActivity.class, intent("LK001", 2.5)).setup().get();

        activity.findViewById(R.id.btn_pay_confirm).performClick();
        StubLogin.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("微信支付失败，请确认已安装微信", ShadowToast.getTextOfLatestToast());
        // The price goes to the channel in hundredths: 2.5 becomes totalprice=250.
        assertTrue(login.server.log().stream().anyMatch(l -> l.contains("getWeixinPayForPatriarch") && l.contains("totalprice=250")));
        assertFalse(activity.isFinishing());
        // A failed channel leaves the screen open with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void alipayAndUnionpayAnswerUnpaid() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = intent("LK002", 1.0);
        intent.putExtra(PayModeActivity.EXTRA_CAN_UNIONPAY, true);
        PayModeActivity activity = Robolectric.buildActivity(PayModeActivity.class, intent).setup().get();

        ((RadioButton) activity.findViewById(R.id.rb_pay_mode_ali)).setChecked(true);
        activity.findViewById(R.id.btn_pay_confirm).performClick();
        StubLogin.until(() -> toasted("支付失败：订单支付失败"));
        assertEquals("支付失败：订单支付失败", ShadowToast.getTextOfLatestToast());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the double-click guard
        ((RadioButton) activity.findViewById(R.id.rb_pay_mode_union)).setChecked(true);
        activity.findViewById(R.id.btn_pay_confirm).performClick();
        StubLogin.until(() -> toasted("银联支付控件不可用"));
        assertEquals("银联支付控件不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void priceZeroOrNoOrderNumberClosesTheScreen() {
        // A price of 0 makes the screen toast and finish during setup, before anything is tapped.
        PayModeActivity free = Robolectric.buildActivity(PayModeActivity.class, intent("LK003", 0)).setup().get();
        assertEquals("订单号为空或价格为0", ShadowToast.getTextOfLatestToast());
        assertTrue(free.isFinishing());

        // A null order number alone is also enough to close the screen.
        PayModeActivity noOrder = Robolectric.buildActivity(PayModeActivity.class, intent(null, 9.9)).setup().get();
        assertTrue(noOrder.isFinishing());
    }

    @Test
    public void vipOrderWithNoKCoinsDeductsNothingAndStaysUnpaid() {
        PayApi.VipOrder order = vipOrder(9.9);
        PayModeActivity activity = Robolectric.buildActivity(PayModeActivity.class, vipIntent(9.9, 0, 99)).setup().get();
        // With no coins held, the deduction box is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.cb_kmoney).getVisibility());

        activity.findViewById(R.id.btn_pay_confirm).performClick();
        StubLogin.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("微信支付失败，请确认已安装微信", ShadowToast.getTextOfLatestToast());
        // Nothing was deducted: the order stays unpaid and the parent has no wallet record.
        assertFalse(order.paid);
        assertTrue(login.server.module(MeApi.class).walletRecords.stream().noneMatch(r -> r.parentId.equals(login.parent.id)));
        // the server renumbered the order and the channel was asked for the new number
        assertTrue(login.server.log().stream().anyMatch(l -> l.contains("getWeixinPayForPatriarch orderNo=" + order.orderNo)
                || (l.contains("getWeixinPayForPatriarch") && l.contains("orderNo=" + order.orderNo))));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void kCoinsCoveringTheWholeOrderPayIt() {
        MeApi.WalletRecord income = new MeApi.WalletRecord(); // set by the test; nothing in the server adds K-coins
        income.parentId = login.parent.id;
        income.state = 1;
        // A balance of 1000 coins for this parent, read by the stub when the screen checks the
        // wallet.
        income.price = "1000";
        income.productType = "充值";
        income.time = "2026-12-16 10:00:00";
        login.server.module(MeApi.class).walletRecords.add(income);
        PayApi.VipOrder order = vipOrder(9.9);
        // With 1000 held and at most 99 usable, the deduction is 99 coins.
        PayModeActivity activity = Robolectric.buildActivity(PayModeActivity.class, vipIntent(9.9, 1000, 99)).setup().get();
        assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.cb_kmoney)).isChecked());
        // At 10 coins per yuan, 99 coins are worth 9.9 yuan, which is the whole price, and the box
        // starts checked.
        assertEquals("共1000学豆,可用99学豆抵用9.9元", ((android.widget.CheckBox) activity.findViewById(R.id.cb_kmoney)).getText().toString());
        activity.findViewById(R.id.tv_rules).performClick();
        android.app.Dialog rules = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The rules text arrives from the server after the dialog opens, hence the wait.
        StubLogin.until(() -> ((android.widget.TextView) rules.findViewById(R.id.tv_ku)).length() > 0);
        assertTrue(((android.widget.TextView) rules.findViewById(R.id.tv_ku)).getText().toString().contains("10学豆抵1元"));
        rules.findViewById(R.id.tv_finish).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the double-click guard

        activity.findViewById(R.id.btn_pay_confirm).performClick();
        // Fully covered by coins, the order is paid without any outside channel and the screen
        // finishes.
        StubLogin.until(activity::isFinishing);

        assertTrue(order.paid);
        java.util.List<MeApi.WalletRecord> records = login.server.module(MeApi.class).walletRecords;
        // The latest wallet record is the spending: state 2, for 99 coins.
        MeApi.WalletRecord spent = records.get(records.size() - 1);
        assertEquals(2, spent.state);
        assertEquals("99", spent.price);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
