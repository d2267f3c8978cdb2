/*
 * Robolectric tests of buying the paid viewing package, each run against the stub server with a
 * seed parent signed in by StubLogin. setUp creates that login and tearDown stops it, so every
 * test starts with a fresh server and session. buyScreenIntent lets the base buy activity pick the
 * normal or special screen from the server's charge rule. open then builds that screen and waits
 * until the network has filled its price and description. The tests click through the screen and
 * check the pay-screen intent, the orders the stub server recorded and the result handed back to
 * the caller.
 */
package com.torsarex.smartcampus.lookme;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.paylib.activity.PayModeActivity;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.testing.StubLogin;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeAgreementActivity;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity;
import com.torsarex.smartcampus.ui.activity.lookme.LookmePaymentRulesActivity;
import com.torsarex.smartcampus.ui.activity.lookme.VipUserActivity;
import com.torsarex.smartcampus.ui.activity.lookme.buy.BaseVipBuyActivity;
import com.torsarex.smartcampus.ui.activity.lookme.buy.VipBuyNormalActivity;
import com.torsarex.smartcampus.ui.activity.lookme.buy.VipBuySpecialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.PayApi;

@RunWith(RobolectricTestRunner.class)
public class VipBuyTest {
    private StubLogin login;

    @Before
    public void setUp() {
        // These are static, so without clearing them a charge rule or price list loaded by an
        // earlier test in the same JVM would carry over and decide which screen opens.
        LookmeListActivity.chargeRule = null;
        LookmeListActivity.listVipPrice = null;
        // The one-argument constructor makes the parent's first child (index 0) current.
        login = new StubLogin("13800000002");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    /** Opens the buy screen the way callers do, through the charge rule. */
    private Intent buyScreenIntent() {
        // startActivity needs a caller, and under Robolectric the host only records the start
        // rather than launching the target.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseVipBuyActivity.startActivity(host);
        // The start happens only after the charge rule comes back over the network, so the main
        // looper is run until a start is recorded.
        StubLogin.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // the same start is also queued among the starts for a result; the pay screen start is looked for next
        while (shadowOf(host).getNextStartedActivityForResult() != null) {
            // drained
        }
        return intent;
    }

    private static <A extends BaseVipBuyActivity> A open(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        // until gives up after 60 s without failing, so a missing answer shows up later as an
        // assertion on empty text.
        StubLogin.until(() -> ((TextView) activity.findViewById(R.id.tv_total_price_real)).length() > 0
                && ((TextView) activity.findViewById(R.id.tv_describe)).length() > 0);
        return activity;
    }

    @Test
    public void normalBuyPlacesAnOrderAndOpensThePayScreenWithKCoins() {
        Intent intent = buyScreenIntent();
        assertEquals(VipBuyNormalActivity.class.getName(), intent.getComponent().getClassName());
        VipBuyNormalActivity activity = open(VipBuyNormalActivity.class, intent);
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("您暂未购买看我功能", ((TextView) activity.findViewById(R.id.tv_describe)).getText().toString());
        // One unit costs 30, so the count starts at 1.
        assertEquals("30", ((TextView) activity.findViewById(R.id.tv_total_price_real)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_package_info)).getText().toString().contains("\n2. 有效期内不限次数观看"));

        activity.findViewById(R.id.tv_add_one).performClick();
        // One tap on the add button makes 2 units, and 2 × 30 = 60.
        assertEquals("60", ((TextView) activity.findViewById(R.id.tv_total_price_real)).getText().toString());
        activity.findViewById(R.id.btn_buy).performClick();
        StubLogin.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayModeActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The buy screen starts the pay screen for a result with request code 100, and that result
        // is fed back below.
        assertEquals(100, pay.requestCode);
        assertEquals(60.0, pay.intent.getDoubleExtra(PayModeActivity.EXTRA_ORDER_PRICE, 0), 0.001);
        assertEquals(1, pay.intent.getIntExtra("type", 0));
        assertEquals(0, pay.intent.getIntExtra("kNumber", -1)); // seed balance
        assertEquals(50, pay.intent.getIntExtra("maxKNumber", 0));
        // The order number in the pay intent is the key of the order in the stub server's
        // vipOrders map, so this checks what the buy screen actually placed.
        PayApi.VipOrder order = login.server.module(PayApi.class).vipOrders.get(pay.intent.getStringExtra(PayModeActivity.EXTRA_ORDER_NO));
        assertEquals(2, order.buyNum);
        assertTrue(!order.paid);

        // a paid result closes the buy screen with OK for its caller
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void countStopsAtMaxNum() {
        // This test opens the screen directly with a plain intent and skips the charge-rule
        // lookup.
        VipBuyNormalActivity activity = open(VipBuyNormalActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipBuyNormalActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_count_container).getVisibility());
        // The count goes 1 → 2 → 3; the third tap hits the limit, shows the toast and leaves the
        // count at 3, so the total is 3 × 30 = 90.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.tv_add_one).performClick();
        }
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_buy_num)).getText().toString());
        assertEquals("购买已到达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("90", ((TextView) activity.findViewById(R.id.tv_total_price_real)).getText().toString());
    }

    @Test
    public void specialRuleOpensTheSpecialScreenWhichPaysWithoutKCoins() {
        // The first login is stopped before the new one is made, so its in-flight calls land and
        // its server closes before a new session starts.
        login.stop();
        login = new StubLogin("13800000003", 1); // school 201: camera_vip_state 1
        Intent intent = buyScreenIntent();
        assertEquals(VipBuySpecialActivity.class.getName(), intent.getComponent().getClassName());
        // Index 1 selects the second package, the one the assertions below expect at 80 with its
        // saving text.
        intent.putExtra("index", 1);
        VipBuySpecialActivity activity = open(VipBuySpecialActivity.class, intent);
        assertEquals("立省10元", ((TextView) activity.findViewById(R.id.tv_package_info)).getText().toString());
        assertEquals("80", ((TextView) activity.findViewById(R.id.tv_total_price_real)).getText().toString());

        activity.findViewById(R.id.btn_buy).performClick();
        StubLogin.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The special screen sends type 0 where the normal screen sends 1.
        assertEquals(0, pay.getIntExtra("type", -1));
        assertEquals(80.0, pay.getDoubleExtra(PayModeActivity.EXTRA_ORDER_PRICE, 0), 0.001);
    }

    @Test
    public void myPackageShowsEmptyThenRemainingDays() {
        // Without a VIP end time on the server, only the empty-state container becomes visible.
        VipUserActivity empty = Robolectric.buildActivity(VipUserActivity.class).setup().get();
        StubLogin.until(() -> empty.findViewById(R.id.ll_lookme_empty_contaner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.ll_vip_cantainer).getVisibility());

        // 9.5 days from now is shown as 10 remaining days.
        login.setVip(9.5);
        LookmeListActivity.listVipPrice = new java.util.ArrayList<>();
        VipUserActivity vip = Robolectric.buildActivity(VipUserActivity.class).setup().get();
        StubLogin.until(() -> vip.findViewById(R.id.ll_vip_cantainer).getVisibility() == View.VISIBLE);
        assertEquals("剩余10天", ((TextView) vip.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void rulesAndAgreementShowTheServersHtml() {
        LookmePaymentRulesActivity rules = Robolectric.buildActivity(LookmePaymentRulesActivity.class).setup().get();
        WebView rulesWeb = rules.findViewById(R.id.webView);
        // The page appears only after the server's HTML arrives and is handed to
        // loadDataWithBaseURL, so the test waits for that load to be recorded.
        StubLogin.until(() -> shadowOf(rulesWeb).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(rulesWeb).getLastLoadDataWithBaseURL().data.contains("付费规则"));

        LookmeAgreementActivity agreement = Robolectric.buildActivity(LookmeAgreementActivity.class).setup().get();
        WebView web = agreement.findViewById(R.id.webView);
        StubLogin.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("产品服务协议"));
    }
}
