/*
 * Robolectric tests of the charged-activity screens against a stub server. They cover signing up
 * and paying, countdown expiry, cancelling from the list and from the order detail, and paging in
 * the order list and in my activities. Each test logs a parent in through StubLogin, whose
 * ChargeApi server module holds the activities and orders and can be read or changed directly.
 * Screens are built with Robolectric.buildActivity, often from the intent an earlier screen
 * started, and StubLogin.until waits for asynchronous responses. State is read from views and from
 * the order adapter's own list, so models taken from it show later updates.
 */
package com.lorbera.charge_activityes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.charge_activityes.model.ChargeActivityOrderModel;
import com.lorbera.charge_activityes.ui.activity.ChargeActivityesDetailBaseActivity;
import com.lorbera.charge_activityes.ui.activity.ChargeActivityesMyActivity;
import com.lorbera.charge_activityes.ui.activity.ChargeActivityesOrderActivity;
import com.lorbera.charge_activityes.ui.activity.ChargeActivityesOrderDetailActivity;
import com.lorbera.charge_activityes.ui.activity.ChargeActivityesSubmitActivity;
import com.lorbera.charge_activityes.ui.adapter.ChargeActivityOrderAdapter;
import com.lorbera.kyd_charge_activities.R;
import com.lorbera.paylib.activity.PayModeActivity;
import com.torsarex.smartcampus.testing.StubLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stub.server.ChargeApi;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityesTest {
    /**
     * Created before and stopped after each test; the same number is typed again as the contact
     * phone on the submit form.
     */
    private StubLogin login;

    @Before
    public void setUp() {
        login = new StubLogin("13800000002");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    /**
     * Casts the view, so the id must belong to a TextView or a subclass of it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the adapter's list instance itself, which is null until the first page is set.
     */
    private static List<ChargeActivityOrderModel> orders(Activity activity) {
        return ((ChargeActivityOrderAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter()).getList();
    }

    /**
     * Matches on order code; an absent code fails the test with that code instead of with a null
     * later on.
     */
    private static ChargeActivityOrderModel order(Activity activity, String code) {
        for (ChargeActivityOrderModel o : orders(activity)) {
            if (o.getOrder_code().equals(code)) return o;
        }
        throw new AssertionError("no order " + code);
    }

    /**
     * Robolectric does not lay views out by itself, so the list is measured and laid out in a
     * 1080x800 viewport. Scrolling 100000 px, far past any content, lands on the last row, which
     * the paging tests rely on to request the next page.
     */
    private static void scrollToTheEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        list.scrollBy(0, 100000);
    }

    private ChargeActivityesOrderActivity openOrders() {
        ChargeActivityesOrderActivity activity = Robolectric.buildActivity(ChargeActivityesOrderActivity.class).setup().get();
        // The first page has arrived once the adapter holds a list.
        StubLogin.until(() -> orders(activity) != null);
        return activity;
    }

    @Test
    public void signUpWithPackageDiscountOrdersAndOpensThePayScreen() {
        Intent detailIntent = new Intent().putExtra("id", "601").putExtra("hasVideo", 0);
        ChargeActivityesDetailBaseActivity detail = Robolectric.buildActivity(ChargeActivityesDetailBaseActivity.class, detailIntent).setup().get();
        // The title stays empty until the detail response binds it.
        StubLogin.until(() -> text(detail, R.id.tv_activity_title).length() > 0);
        assertEquals("寒假冰雪冬令营（三天两夜）", text(detail, R.id.tv_activity_title));
        detail.findViewById(R.id.btn_sign_up).performClick();
        // The intent started by the sign-up button is used as-is to build the submit screen.
        Intent submitIntent = shadowOf(detail).getNextStartedActivity();

        ChargeActivityesSubmitActivity submit = Robolectric.buildActivity(ChargeActivityesSubmitActivity.class, submitIntent).setup().get();
        assertEquals("80", text(submit, R.id.tv_current_price)); // 1 student at 50, 1 parent at 30
        submit.findViewById(R.id.iv_student_add).performClick();
        submit.findViewById(R.id.iv_student_add).performClick();
        assertEquals("150", text(submit, R.id.tv_current_price)); // 3 students reach the package: 150 x 80% + 30
        // Price before discount: 3 x 50 + 30 = 180, against the 150 actually charged.
        assertEquals("180元", text(submit, R.id.tv_before_price));

        submit.findViewById(R.id.btn_submit).performClick();
        // An empty phone field blocks the submit with this toast.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) submit.findViewById(R.id.ed_phone)).setText("13800000002");
        submit.findViewById(R.id.btn_submit).performClick();
        // the started list also holds the order form itself, started without a result
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each poll drains every started-for-result intent and keeps the one with request code
        // 1000, because the order is created asynchronously and the pay screen starts only after
        // that.
        StubLogin.until(() -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(submit).getNextStartedActivityForResult()) != null; ) {
                if (r.requestCode == 1000) started[0] = r;
            }
            return started[0] != null;
        });
        ShadowActivity.IntentForResult pay = started[0];
        assertEquals(PayModeActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(1000, pay.requestCode);
        // The pay screen gets the discounted total, not the 180 before discount.
        assertEquals(150.0, pay.intent.getDoubleExtra(PayModeActivity.EXTRA_ORDER_PRICE, 0), 0.001);
        ChargeApi.Order placed = login.server.module(ChargeApi.class).orders.get(0);
        // The order number given to the pay screen is the one the server recorded, and state 1 is
        // the unpaid state.
        assertEquals(pay.intent.getStringExtra(PayModeActivity.EXTRA_ORDER_NO), placed.order_code);
        assertEquals(1, placed.order_state);

        // not paid: the order list opens, where the order can still be paid
        shadowOf(submit).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        // A cancelled payment sends the user to the order list and closes the submit screen.
        assertEquals(ChargeActivityesOrderActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(submit.isFinishing());
    }

    @Test
    public void orderCountdownEndsInTheExpiredStateAndTheOrderCannotBePaid() {
        ChargeActivityesOrderActivity activity = openOrders();
        // A seeded unpaid order whose countdown has at most 10 seconds left.
        ChargeActivityOrderModel ending = order(activity, "android-seed-ending-0004");
        assertEquals(1, ending.getOrder_state());
        assertTrue(ending.getTime() > 0 && ending.getTime() <= 10);

        // Advancing the main looper 11 s, one more than the longest countdown allowed above, lets
        // the countdown run out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));

        // 6 is the expired state; the other open order is left untouched at 1.
        assertEquals(6, ending.getOrder_state());
        assertEquals("已过期", ChargeActivityOrderAdapter.stateText(ending));
        assertEquals(1, order(activity, "android-seed-open-0003").getOrder_state());

        // paying it anyway (an order screen left open past the countdown): the pay screen's channel refuses
        Intent payIntent = new Intent().putExtra(PayModeActivity.EXTRA_ORDER_NO, ending.getOrder_code())
                .putExtra(PayModeActivity.EXTRA_ORDER_PRICE, ending.getPrice());
        // The server's record is a separate object from the client model, so it is found here by
        // order code.
        login.server.module(ChargeApi.class).orders.stream().filter(o -> o.order_code.equals(ending.getOrder_code()))
                .findFirst().get().createdAt -= 20000; // the server's clock, too, past the window
        PayModeActivity pay = Robolectric.buildActivity(PayModeActivity.class, payIntent).setup().get();
        // Confirming sends the pay request; the refusal arrives as the toast below.
        pay.findViewById(com.lorbera.paylib.R.id.btn_pay_confirm).performClick();
        StubLogin.until(() -> "订单已过期，不能支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订单已过期，不能支付", ShadowToast.getTextOfLatestToast());
        // A refused payment leaves the pay screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    @Test
    public void cancelledOrderLosesItsButtonsAndIsRefusedByThePayChannel() {
        ChargeActivityesOrderActivity activity = openOrders();
        ChargeActivityOrderModel open = order(activity, "android-seed-open-0003");
        // The position is taken before cancelling, so the same row can be found again after it
        // rebinds.
        int position = orders(activity).indexOf(open);
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        // A 4000 px tall layout gives the rows room to be bound, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        View row = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(R.id.btn_order_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 7 is the cancelled state; the wait ends once the list's model is updated.
        StubLogin.until(() -> open.getOrder_state() == 7);

        assertEquals(7, open.getOrder_state());
        // Laying out again rebinds the changed row, and the holder is looked up anew instead of
        // reusing the old row view.
        recyclerView.layout(0, 0, 1080, 4000);
        row = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("已取消", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        // A cancelled order shows no action buttons.
        assertEquals(View.GONE, row.findViewById(R.id.ll_order_buttons).getVisibility());

        Intent payIntent = new Intent().putExtra(PayModeActivity.EXTRA_ORDER_NO, open.getOrder_code())
                .putExtra(PayModeActivity.EXTRA_ORDER_PRICE, open.getPrice());
        // Paying a cancelled order is refused just as an expired one is.
        PayModeActivity pay = Robolectric.buildActivity(PayModeActivity.class, payIntent).setup().get();
        pay.findViewById(com.lorbera.paylib.R.id.btn_pay_confirm).performClick();
        StubLogin.until(() -> "订单已取消，不能支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订单已取消，不能支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelInTheOrderDetailReachesTheListThroughEvent55556() {
        // Cancels from the order detail screen while the list screen stays open, then checks the
        // list's model for the same order.
        ChargeActivityesOrderActivity list = openOrders();
        ChargeActivityOrderModel open = order(list, "android-seed-open-0003");
        RecyclerView recyclerView = list.findViewById(R.id.recyclerview);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        // Tapping a row starts the order detail screen, and that intent is then used to build it.
        recyclerView.findViewHolderForAdapterPosition(orders(list).indexOf(open)).itemView.performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();

        ChargeActivityesOrderDetailActivity detail = Robolectric.buildActivity(ChargeActivityesOrderDetailActivity.class, detailIntent).setup().get();
        // An open order's detail shows its buttons before the cancel.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_order_buttons).getVisibility());
        detail.findViewById(R.id.btn_order_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the detail screen's own state text.
        StubLogin.until(() -> text(detail, R.id.tv_order_state).equals("已取消"));

        assertEquals(View.GONE, detail.findViewById(R.id.ll_order_buttons).getVisibility());
        assertEquals(7, open.getOrder_state()); // the list's own row, by id
    }

    @Test
    public void orderListLoadsItsNextPageAtTheEnd() {
        // Ten more orders for the logged-in parent on activity 601, all cancelled (state 7).
        for (int i = 0; i < 10; i++) {
            ChargeApi.Order o = new ChargeApi.Order();
            o.order_code = "android-more-" + i;
            o.parentId = login.parent.id;
            o.activity_id = "601";
            o.order_state = 7;
            login.server.module(ChargeApi.class).orders.add(o);
        }
        ChargeActivityesOrderActivity activity = openOrders();
        // Only the first 10 of the orders arrive before scrolling.
        assertEquals(10, orders(activity).size());
        scrollToTheEnd(activity.findViewById(R.id.recyclerview));
        // Scrolling to the end brings in the remaining 3.
        StubLogin.until(() -> orders(activity).size() == 13);
        assertEquals(13, orders(activity).size()); // the seed's 3 and these 10
    }

    @Test
    public void myActivitiesLoadTheirNextPageAtTheEnd() {
        ChargeApi charge = login.server.module(ChargeApi.class);
        // The field is read by reflection through its name, so renaming it in ChargeApi breaks
        // this test.
        Map<String, ChargeApi.Activity> activities = ReflectionHelpers.getField(charge, "activities");
        for (int i = 0; i < 10; i++) {
            ChargeApi.Activity a = new ChargeApi.Activity();
            // Ids 700 to 709, each with an empty image and one paid order (state 2) by this
            // parent.
            a.id = "70" + i;
            a.activity_title = "活动" + i;
            a.activity_image = "";
            activities.put(a.id, a);
            ChargeApi.Order o = new ChargeApi.Order();
            o.order_code = "android-paid-" + i;
            o.parentId = login.parent.id;
            o.activity_id = a.id;
            o.order_state = 2;
            charge.orders.add(o);
        }
        ChargeActivityesMyActivity activity = Robolectric.buildActivity(ChargeActivityesMyActivity.class).setup().get();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        StubLogin.until(() -> recyclerView.getAdapter().getItemCount() > 0);
        // Ten items arrive before scrolling, and one more after it.
        assertEquals(10, recyclerView.getAdapter().getItemCount());
        scrollToTheEnd(recyclerView);
        StubLogin.until(() -> recyclerView.getAdapter().getItemCount() == 11);
        assertEquals(11, recyclerView.getAdapter().getItemCount()); // the seed's paid 602 and these 10
    }
}
