/*
 * Robolectric tests for the camera list screen on the stub server: how it lays out the package
 * row, group titles and cameras, and where a camera tap leads for each account state. The states
 * covered are an unused trial, a used trial, an unpaid order, VIP and pay-per-view. They also
 * cover the upload of pending watch time, the handling of results that come back from the live
 * view, and the back button. openList waits until the async loads have filled the list, the static
 * VIP price and the more menu. tapCamera forces a tall layout so every row is bound before
 * clicking by name. awaitStarted polls for a started-for-result intent and consumes it. setUp
 * resets the same static and stored state as the live-view tests.
 */
package com.torsarex.smartcampus.lookme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.model.LookmeVideoPlayedModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.testing.StubLogin;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity;
import com.torsarex.smartcampus.ui.activity.lookme.VipUserActivity;
import com.torsarex.smartcampus.ui.activity.lookme.detail.BaseLookmeDetailActivity;
import com.torsarex.smartcampus.ui.activity.lookme.detail.LookmeDetailGeaterNActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.server.LookmeApi;

@RunWith(RobolectricTestRunner.class)
public class LookmeListActivityTest {
    /**
     * Stub session and server; replaced in the pay-per-view tests.
     */
    private StubLogin login;
    /**
     * Stub camera, trial and order data of the current login's server.
     */
    private LookmeApi lookme;

    @Before
    public void setUp() {
        // Static rule and VIP price would otherwise leak from earlier tests into openList's
        // readiness check.
        LookmeListActivity.chargeRule = null;
        LookmeListActivity.listVipPrice = null;
        login = new StubLogin("13800000002");
        lookme = login.server.module(LookmeApi.class);
        // Removes any stored watch time so only the pending-upload tests see one.
        AppPreferences.removeLiveTimeData();
    }

    @After
    public void tearDown() {
        login.stop();
    }

    private LookmeListActivity openList() {
        LookmeListActivity activity = Robolectric.buildActivity(LookmeListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Ready means rows are present, the static VIP price has arrived and the more button is
        // shown; all three come from separate async results.
        StubLogin.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && LookmeListActivity.listVipPrice != null && activity.findViewById(R.id.iv_more_popup).getVisibility() == View.VISIBLE);
        // A further wait until the first row has view type 0, the package row, so row positions in
        // the tests are final.
        StubLogin.until(() -> list.getAdapter().getItemViewType(0) == 0);
        return activity;
    }

    /** Taps the camera row with the given name. */
    private static void tapCamera(LookmeListActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Robolectric does no layout pass on its own, so the list is measured and laid out 1080 by
        // 20000 px; that height keeps every row attached as a child, which the loop below relies
        // on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_item_video_camara_name);
            // contentEquals compares the name with the CharSequence the row shows, whatever its
            // type.
            if (tv != null && name.contentEquals(tv.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test with the missing name instead of tapping nothing.
        throw new AssertionError("no camera row " + name);
    }

    private static Intent awaitStarted(LookmeListActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the intent queued, so polling does not consume it; the get below takes it
        // off the queue.
        StubLogin.until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        return started.intent;
    }

    @Test
    public void listShowsPackageRowThenGroupsAndMoreMenu() {
        LookmeListActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        // package row, "大一班" title, 2 class cameras, "公共区域" title, 2 school cameras
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(1));
        // The three minutes in the hint match the trial minutes passed to the live view in the
        // trial test.
        assertEquals("您可以免费试看3分钟", ((TextView) activity.findViewById(R.id.tv_top_hint)).getText().toString());
        // kindergarten 101 has no pay-per-view, so the first-run charges dialog does not come
        assertFalse(AppPreferences.isLookmeChargesShowed(login.parent.id));

        // The more button opens a popup window, whose content is reached through the application's
        // latest popup.
        activity.findViewById(R.id.iv_more_popup).performClick();
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_popup_my_package).performClick();
        assertEquals(VipUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unusedTrialPlaysAsTrial() {
        LookmeListActivity activity = openList();
        tapCamera(activity, "教室前方");

        Intent intent = awaitStarted(activity);
        assertEquals(LookmeDetailGeaterNActivity.class.getName(), intent.getComponent().getClassName());
        // An unused trial starts the live view with three trial minutes.
        assertEquals(3, intent.getIntExtra(BaseLookmeDetailActivity.CAN_LOOK_MINITE, 0));
        assertEquals("教室前方", ((LookmeVideoModel) intent.getSerializableExtra(BaseLookmeDetailActivity.LOOKME_MODEL)).getName());
    }

    @Test
    public void usedTrialShowsThePackagesDialog() {
        // Marking the trial used before the list opens makes the first rule fetch already see it.
        lookme.trialUsed.add(login.parent.id);
        LookmeListActivity activity = openList();
        tapCamera(activity, "教室前方");

        StubLogin.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString().contains("试看时间已用完"));
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // The packages dialog replaces playback: nothing was started for a result.
        assertTrue(shadowOf(activity).peekNextStartedActivityForResult() == null);
    }

    @Test
    public void unpaidOrderShowsThePayDialogAndOpensThePayScreen() {
        // A stub unpaid order for this parent: 720 s at 1.2, which the dialog later shows as 12
        // minutes.
        LookmeApi.ViewOrder order = new LookmeApi.ViewOrder();
        order.orderNum = "LK-T1";
        order.parentId = login.parent.id;
        order.keyUUID = "k1";
        order.cameraId = "c101";
        order.seconds = 720;
        order.price = 1.2;
        lookme.viewOrders.add(order);

        LookmeListActivity activity = openList();
        // the start-up check already finds it
        StubLogin.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_to_pay) != null);
        // The start-up dialog is dismissed so the latest dialog afterwards is the one the tap
        // raises.
        ShadowDialog.getLatestDialog().dismiss();
        tapCamera(activity, "教室前方");
        StubLogin.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_watch_time) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("上次观看：12分钟", ((TextView) dialog.findViewById(R.id.tv_dialog_watch_time)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_to_pay).performClick();
        // The pay button starts the pay screen for a result with request code 100, passing the
        // order number and price.
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayModeActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(100, pay.requestCode);
        assertEquals("LK-T1", pay.intent.getStringExtra(PayModeActivity.EXTRA_ORDER_NO));
        assertEquals(1.2, pay.intent.getDoubleExtra(PayModeActivity.EXTRA_ORDER_PRICE, 0), 0.001);
    }

    @Test
    public void vipSetByTheTestPlaysWithoutTrial() {
        // With a package valid for thirty days, the tap goes straight to playback without a trial.
        login.setVip(30);
        LookmeListActivity activity = openList();
        tapCamera(activity, "操场");

        Intent intent = awaitStarted(activity);
        assertEquals(LookmeDetailGeaterNActivity.class.getName(), intent.getComponent().getClassName());
        // The default -1 makes a missing extra fail; 0 means no trial limit.
        assertEquals(0, intent.getIntExtra(BaseLookmeDetailActivity.CAN_LOOK_MINITE, -1));
    }

    @Test
    public void pendingWatchTimeIsUploadedBeforePlaying() {
        login.setVip(30);
        // A stored watch time of 95 s is uploaded when the list opens and then cleared; the server
        // log proves the upload carried time=95.
        AppPreferences.setLiveTimeData(new LookmeVideoPlayedModel("c101", 95, "key-1", login.parent.id,
                login.session.studentId, "101"));
        LookmeListActivity activity = openList();
        StubLogin.until(() -> AppPreferences.getLiveTimeDataAsModel() == null);
        assertTrue(login.server.log().stream().anyMatch(l -> l.contains("getCameraPlatformOrder") && l.contains("time=95")));

        // A second record stored after start-up must also be uploaded and cleared before the tap
        // opens the live view.
        AppPreferences.setLiveTimeData(new LookmeVideoPlayedModel("c101", 30, "key-2", login.parent.id,
                login.session.studentId, "101"));
        tapCamera(activity, "教室前方");
        Intent intent = awaitStarted(activity);
        assertEquals(LookmeDetailGeaterNActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(null, AppPreferences.getLiveTimeDataAsModel());
    }

    @Test
    public void withoutACurrentChildPendingWatchTimeIsKeptAndTheSessionEnds() {
        AppPreferences.setLiveTimeData(new LookmeVideoPlayedModel("c101", 95, "key-1", login.parent.id,
                login.session.studentId, "101"));
        // Without a current child the list cannot upload the record, so it must keep it and send
        // the user to login.
        UserPreferences.removeCurrentStudent();
        // openList is not used because the list never loads in this state.
        LookmeListActivity activity = Robolectric.buildActivity(LookmeListActivity.class).setup().get();
        assertNotNull(AppPreferences.getLiveTimeDataAsModel());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payPerViewSchoolShowsTheChargesDialogOnce() {
        login.stop();
        LookmeListActivity.chargeRule = null;
        LookmeListActivity.listVipPrice = null;
        // The second constructor argument selects the pay-per-view child; lookme is not re-fetched
        // since this test does not read it.
        login = new StubLogin("13800000003", 1); // the middle-school child: pay per view
        LookmeListActivity activity = openList();
        StubLogin.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_buy) != null);
        // The first-run flag is stored per parent once the charges dialog has shown, so it does
        // not come again.
        assertTrue(AppPreferences.isLookmeChargesShowed(login.parent.id));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_top_hint).getVisibility());
    }

    @Test
    public void returnedWatchTimeIsBilledAndShowsTheCurrentWatchPayDialog() {
        login.stop();
        LookmeListActivity.chargeRule = null;
        LookmeListActivity.listVipPrice = null;
        // lookme is re-fetched because it must point at the new server to count the orders created
        // below.
        login = new StubLogin("13800000003", 1); // pay per view: the camera plays at once
        lookme = login.server.module(LookmeApi.class);
        LookmeListActivity activity = openList();
        StubLogin.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_buy) != null);
        ShadowDialog.getLatestDialog().dismiss(); // the first-run charges dialog
        tapCamera(activity, "初一(1)班教室");
        Intent live = awaitStarted(activity);

        // Stands in for the live view's result: 700 s on camera c201, just under 12 minutes, which
        // the dialog shows as 12.
        Intent played = new Intent().putExtra("lookmeVideoPlayedModel", new LookmeVideoPlayedModel("c201", 700, "key-3",
                login.parent.id, login.session.studentId, "201"));
        // Delivers the result as if the live view had finished, which bills the time and opens the
        // pay dialog.
        shadowOf(activity).receiveResult(live, android.app.Activity.RESULT_OK, played);
        StubLogin.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_pay_hint) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("本次观看视频监控耗时12分钟", ((TextView) dialog.findViewById(R.id.tv_dialog_pay_hint)).getText().toString());
        assertEquals("1.2", ((TextView) dialog.findViewById(R.id.tv_dialog_money_to_pay)).getText().toString());
        // Exactly one order is created and it stays unpaid until the pay screen is used.
        assertEquals(1, lookme.viewOrders.size());
        assertFalse(lookme.viewOrders.get(0).paid);
    }

    @Test
    public void endedTrialRefetchesTheRuleAndShowsThePackagesDialog() {
        LookmeListActivity activity = openList();
        tapCamera(activity, "教室前方");
        Intent trial = awaitStarted(activity);
        // The live view is not run here, so the trial use it would record on the server is added
        // by hand.
        lookme.trialUsed.add(login.parent.id); // what the live view's addUserlook did

        // A plain RESULT_OK with no data marks the end of a trial; the list fetches the rule again
        // and now sees the trial used.
        shadowOf(activity).receiveResult(trial, android.app.Activity.RESULT_OK, null);
        StubLogin.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_top_hint).getVisibility());
    }

    @Test
    public void backOffersPackagesUnlessThePackageIsValid() {
        LookmeListActivity activity = openList();
        // Without a valid package, back offers the packages dialog and keeps the list open.
        activity.findViewById(com.lorbera.framework.R.id.framework_title_back).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue));
        assertFalse(activity.isFinishing());

        // With a valid package and the static rule cleared, a second list opened on the same login
        // closes on back.
        login.setVip(30);
        LookmeListActivity.chargeRule = null;
        LookmeListActivity vip = openList();
        vip.findViewById(com.lorbera.framework.R.id.framework_title_back).performClick();
        assertTrue(vip.isFinishing());
    }
}
