/*
 * Drives the card-manager, order-centre and deposit-reminder screens under Robolectric against the
 * stub server that MeStub starts, and checks both the views and what the server stored. Each test
 * begins with a fresh bench and a parent logged in with the first child chosen, and stops the
 * bench afterwards. A settle after each action lets the queued network answers reach the views
 * before any assertion runs.
 */
package com.lorbera.user.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.deposit.CardManagerActivityOffLine;
import com.lorbera.user.ui.activity.deposit.CardManagerActivityOnLine;
import com.lorbera.user.ui.activity.deposit.OrderCenterActivity;
import com.lorbera.user.utils.DepositHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.MeApi;
import stub.server.UserApi;

@RunWith(RobolectricTestRunner.class)
public class CardAndDepositTest {
    private MeStub stub;

    @Before
    public void setUp() {
        stub = new MeStub();
        // Index 0 makes the first child in the login answer the current student. The card and
        // order checks below look up student id 5001 on the server, which is that child.
        stub.login("13800000002", 0);
    }

    @After
    public void tearDown() {
        // Shuts down this test's stub server, so no server is left running when the next test
        // builds its own bench.
        stub.stop();
    }

    @Test
    public void onlineCardManagerChangesTheCardAndOpensOrders() {
        CardManagerActivityOnLine activity = Robolectric.buildActivity(CardManagerActivityOnLine.class).setup().get();
        // Lets the requests started during setup answer before the card label is read.
        stub.settle();
        // A student with no card bound shows the unbound label, and the online variant shows the
        // order-centre row.
        assertEquals("未绑定", ((TextView) activity.findViewById(R.id.tv_card_num)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_order_center).getVisibility());

        ((EditText) activity.findViewById(R.id.et_card)).setText("20261217");
        activity.findViewById(R.id.btn_change_card).performClick();
        stub.settle();
        // Checks that the change reached the stub server's student record and not just the screen.
        assertEquals("20261217", stub.server.module(UserApi.class).students.get("5001").card);
        assertEquals("20261217", ((TextView) activity.findViewById(R.id.tv_card_num)).getText().toString());

        activity.findViewById(R.id.ll_order_center).performClick();
        // nextStarted pops the most recent intent the activity started, so the row click must have
        // started the order centre.
        assertEquals(OrderCenterActivity.class.getName(), MeStub.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void offlineCardManagerHasNoOrders() {
        CardManagerActivityOffLine activity = Robolectric.buildActivity(CardManagerActivityOffLine.class).setup().get();
        // Visibility is checked straight after setup without settling, so the offline variant
        // hides the row on its own.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_order_center).getVisibility());
    }

    @Test
    public void orderCentreListsTheStudentsOrders() {
        // Seeds one paid order for student 5001 directly in the stub server, before the screen
        // asks for the list.
        MeApi.Order o = new MeApi.Order();
        o.studentId = "5001";
        o.name = "一卡通押金";
        o.price = "20.00";
        o.order_no = "D20261217001";
        o.pay_time = "2026-12-17 09:00:00";
        stub.server.module(MeApi.class).orders.add(o);

        OrderCenterActivity activity = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        stub.settle();
        RecyclerView rv = activity.findViewById(R.id.recyclerview);
        // RecyclerView binds no view holders until it is measured and laid out. Without these two
        // calls, findViewHolderForAdapterPosition(0) would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("20.00", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void depositReminderShowsOnceADayWhileNoOrderExists() {
        // The order centre serves only as a host activity for the dialog. Settling here lets its
        // own requests finish so they don't mix with the reminder's.
        OrderCenterActivity host = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        stub.settle();
        // Clears the dialogs recorded so far, so getLatestDialog sees only what the helper shows.
        ShadowDialog.reset();

        // No order is seeded in this test, so the first check should show the unpaid-deposit
        // reminder.
        DepositHelper.checkAndJudgeIfShowDepositDialog(host, UserPreferences.getCurrentStudent());
        stub.settle();
        assertTrue(MeStub.dialogText().contains("押金尚未缴纳"));

        ShadowDialog.reset();
        // A second check on the same day must show no dialog at all.
        DepositHelper.checkAndJudgeIfShowDepositDialog(host, UserPreferences.getCurrentStudent());
        stub.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
