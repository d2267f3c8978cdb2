/*
 * Checks the order list and its refund flow against the stub server. setUp opens the list and
 * waits for the two stub orders: row 0 is a paid order and row 1 a refunded one.
 * confirmRefundOfPaidOrder is the shared first step, and the two tests differ only in whether the
 * stub still allows the refund. After a successful refund the success page is built as a separate
 * controller and its result is fed back so the list reloads.
 */
package com.lorbera.micro.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.ui.MyOrderActivity;
import com.lorbera.micro.lesson.ui.MyOrderRefundSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
    private MicroStub stub;
    private ActivityController<MyOrderActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() {
        stub = MicroStub.start();
        controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        list = controller.get().findViewById(R.id.ry_recyclerview);
        // The wait also covers the adapter being set, since getAdapter is called on every pass.
        MicroStub.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout();
    }

    @After
    public void tearDown() {
        controller.destroy();
        stub.stop();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private View row(int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Checks that row 0 is the expected paid order, taps its refund button and confirms in the
     * dialog it opens.
     */
    private void confirmRefundOfPaidOrder() {
        View paid = row(0);
        assertEquals("订单编号：MO2026121000001", ((TextView) paid.findViewById(R.id.tv_order_code)).getText().toString());
        assertEquals("¥19.00", ((TextView) paid.findViewById(R.id.tv_price)).getText().toString());
        paid.findViewById(R.id.tv_order_refund).performClick();
        // Assumes the latest dialog is the refund confirmation shown by the click above.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void refundOpensSuccessPageAndReloadsTheList() {
        // the refunded order shows its mark and no refund button
        View refunded = row(1);
        assertEquals(View.VISIBLE, refunded.findViewById(R.id.iv_order_refunded).getVisibility());
        assertEquals(View.GONE, refunded.findViewById(R.id.tv_order_refund).getVisibility());

        confirmRefundOfPaidOrder();
        // The success page opens only after the refund request has been answered, so the test
        // waits on the looper.
        MicroStub.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivityForResult() != null);
        Intent success = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MyOrderRefundSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(success.getStringExtra("padMsg").startsWith("退款申请已提交"));
        // After the refund the stub records payState 2 for the order.
        assertEquals(2, stub.lessons.order("MO2026121000001").get("payState").getAsInt());

        ActivityController<MyOrderRefundSuccessActivity> page = Robolectric.buildActivity(MyOrderRefundSuccessActivity.class, success).setup();
        page.get().findViewById(R.id.tv_finish).performClick();
        assertTrue(page.get().isFinishing());
        // The list reloads once the success page's result comes back.
        shadowOf(controller.get()).receiveResult(success, Activity.RESULT_OK, null);
        MicroStub.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout();
        // After the reload the paid order shows the refunding label and no refund button.
        TextView state = row(0).findViewById(R.id.tv_order_refunding);
        assertEquals("退款申请中", state.getText().toString());
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_order_refund).getVisibility());
        page.destroy();
    }

    @Test
    public void refundTheServerRefusesShowsItsMessageAndOpensNothing() {
        // meanwhile the order was refunded from elsewhere
        stub.lessons.order("MO2026121000001").addProperty("payState", 2);
        confirmRefundOfPaidOrder();
        MicroStub.waitFor(() -> "该订单当前不可退款".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivityForResult());
        assertFalse(controller.get().isFinishing());
    }
}
