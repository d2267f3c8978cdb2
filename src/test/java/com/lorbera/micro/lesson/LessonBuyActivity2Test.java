/*
 * Buys a lesson plan through LessonBuyActivity2 against the MicroStub server. The screen is given
 * two buy types, waits until its plan list has two rows, refuses to pay with no plan chosen, then
 * creates an order and starts PayModeActivity for a result. The order's number from that intent is
 * looked up on the stub to check price, state and pay method. The screen's answer to the pay
 * result decides the outcome: a cancelled result leaves it open with a notice, and an OK result
 * after the stub's order is marked paid makes it finish with RESULT_OK.
 */
package com.lorbera.micro.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorbera.micro.lesson.model.LessonBuyTypeModel;
import com.lorbera.micro.lesson.ui.LessonBuyActivity2;
import com.lorbera.paylib.activity.PayModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LessonBuyActivity2Test {
    private MicroStub stub;

    @Before
    public void setUp() {
        stub = MicroStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Builds a buy type with only its type code and name set, as the screen receives them through
     * the intent.
     */
    private static LessonBuyTypeModel type(int type, String name) {
        LessonBuyTypeModel model = new LessonBuyTypeModel();
        model.setType(type);
        model.setName(name);
        return model;
    }

    @Test
    public void chosenPlanIsOrderedAndGoesToThePayScreenUnpaidUntilPaid() {
        ArrayList<LessonBuyTypeModel> types = new ArrayList<>();
        types.add(type(1, "按时间购买"));
        types.add(type(2, "按科目购买"));
        ActivityController<LessonBuyActivity2> controller = Robolectric.buildActivity(LessonBuyActivity2.class,
                new Intent().putParcelableArrayListExtra("list_buy_type", types)).setup();
        LessonBuyActivity2 screen = controller.get();
        RecyclerView plans = screen.findViewById(R.id.ry_plan);
        MicroStub.waitFor(() -> plans.getAdapter().getItemCount() == 2);

        screen.findViewById(R.id.tv_pay).performClick();
        // Paying before any plan is chosen only shows a notice.
        assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());

        // Measuring and laying out the list creates its rows, without which
        // findViewHolderForAdapterPosition would find no holder to tap.
        plans.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        plans.layout(0, 0, 1080, 1500);
        plans.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.rb_wechat).performClick();
        screen.findViewById(R.id.tv_pay).performClick();
        MicroStub.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PayModeActivity.class.getName(), pay.getComponent().getClassName());
        // The price is a double, compared within 0.001.
        assertEquals(298.0, pay.getDoubleExtra(PayModeActivity.EXTRA_ORDER_PRICE, 0), 0.001);
        String orderNo = pay.getStringExtra(PayModeActivity.EXTRA_ORDER_NO);
        JsonObject order = stub.lessons.order(orderNo);
        assertNotNull(order);
        // The order exists on the stub right away but stays unpaid, and records the WeChat choice
        // made above.
        assertEquals(0, order.get("payState").getAsInt());
        assertEquals("微信支付", order.get("buyType").getAsString());

        // the pay screen comes back unpaid: nothing is bought and the screen stays
        shadowOf(screen).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // paid: the list below learns it through RESULT_OK
        order.addProperty("payState", 1);
        shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        controller.destroy();
    }
}
