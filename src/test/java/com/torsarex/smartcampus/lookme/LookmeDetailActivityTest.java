/*
 * Robolectric tests for the live camera screen, run against the stub server that StubLogin starts,
 * with its LookmeApi module holding cameras, trial use and orders. Each test builds a camera model
 * the way the list hands it over and opens the screen through open(). open() fires the fake
 * surface callbacks, waits for the progress overlay to show, then advances the fake clock until it
 * hides. The tests then drive the main looper's clock to check the trial limit, the pay-per-view
 * return, VIP expiry, the replay shortcut and full-screen orientation. setUp clears static list
 * state and the stored watch time so one test cannot feed the next.
 */
package com.torsarex.smartcampus.lookme;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.model.LookmeVideoPlayedModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.testing.StubLogin;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity;
import com.torsarex.smartcampus.ui.activity.lookme.detail.BaseLookmeDetailActivity;
import com.torsarex.smartcampus.ui.activity.lookme.detail.LookmeDetailGeaterNActivity;
import com.torsarex.smartcampus.ui.activity.lookme.past.PastLookmeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.server.LookmeApi;

@RunWith(RobolectricTestRunner.class)
public class LookmeDetailActivityTest {
    /**
     * Stub session and server for the current test; some tests stop it and replace it with another
     * login.
     */
    private StubLogin login;
    /**
     * Handle on the stub server's camera, trial and order data, taken from the current login's
     * server, so it must be fetched again whenever login is replaced.
     */
    private LookmeApi lookme;

    @Before
    public void setUp() {
        // These statics on the list screen outlive a single test, so they are reset here so that
        // no rule or price from an earlier test is reused.
        LookmeListActivity.chargeRule = null;
        LookmeListActivity.listVipPrice = null;
        login = new StubLogin("13800000002");
        lookme = login.server.module(LookmeApi.class);
        // A watch-time record left by an earlier test would break the later checks that expect
        // none, or expect one for a specific camera.
        AppPreferences.removeLiveTimeData();
    }

    @After
    public void tearDown() {
        login.stop();
    }

    /** The camera as the list hands it over, with its live URL. */
    private LookmeVideoModel camera(String id) {
        // Looks the camera up in the stub server's data; an unknown id gives null and the next
        // line fails with a NullPointerException.
        LookmeApi.Camera c = lookme.cameras.get(id);
        // The JSON is built by hand so Gson fills the same fields the list would, with playUrl
        // pointing at the stub server's /live/<id>.flv stream.
        String json = "{\"id\":\"" + c.id + "\",\"name\":\"" + c.name + "\",\"className\":\"大一班\",\"flowState\":" + c.flowState
                + ",\"serialNumber\":\"" + c.serialNumber + "\",\"playUrl\":\"" + login.server.host() + "/live/" + c.id + ".flv\"}";
        LookmeVideoModel model = new Gson().fromJson(json, LookmeVideoModel.class);
        // The JSON carries no item type, so it is set after parsing.
        model.set_itemType(2);
        return model;
    }

    /** Opens the live view with the extras the list gives it; the surface is made as on a device. */
    private ActivityController<LookmeDetailGeaterNActivity> open(LookmeVideoModel model, int trialMinutes, boolean onceByOnce) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookmeDetailGeaterNActivity.class);
        intent.putExtra(BaseLookmeDetailActivity.LOOKME_MODEL, model);
        intent.putExtra(BaseLookmeDetailActivity.CAN_LOOK_MINITE, trialMinutes);
        intent.putExtra(BaseLookmeDetailActivity.CAN_LOOK_ONCE_BY_ONCE, onceByOnce);
        // setup() takes the activity through create, start and resume before the surface exists.
        ActivityController<LookmeDetailGeaterNActivity> controller = Robolectric.buildActivity(LookmeDetailGeaterNActivity.class, intent).setup();
        SurfaceView surface = controller.get().findViewById(R.id.surfaceView);
        // Robolectric never creates the surface itself, so every callback registered on the fake
        // holder is told the surface was created, which is what lets playback start.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // the rule and VIP info arrive, then the player's first frame
        StubLogin.until(() -> controller.get().findViewById(R.id.ll_progress).getVisibility() == View.VISIBLE);
        // Advancing the fake clock by 400 ms runs the delayed work that hides the overlay after
        // the first frame, which the next assertion checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, controller.get().findViewById(R.id.ll_progress).getVisibility());
        return controller;
    }

    @Test
    public void trialEndsAtItsLimitAndMarksTheTrialUsed() {
        // One trial minute gives a 60 second limit for the checks below.
        ActivityController<LookmeDetailGeaterNActivity> controller = open(camera("c101"), 1, false);
        LookmeDetailGeaterNActivity activity = controller.get();
        // The trial is recorded on the server asynchronously, so the test waits for this parent's
        // id to appear before asserting it.
        StubLogin.until(() -> lookme.trialUsed.contains(login.parent.id));
        assertTrue(lookme.trialUsed.contains(login.parent.id));
        assertEquals("大一班", ((TextView) activity.findViewById(R.id.tv_lookme_classroom_name)).getText().toString());

        // At 50 s the 60 s limit is not yet reached; 15 s more makes 65 s, past the limit, so the
        // screen must have finished by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // a trial stores no watch time
        controller.pause().stop();
        assertEquals(null, AppPreferences.getLiveTimeDataAsModel());
    }

    @Test
    public void backAfterPayPerViewReturnsAndStoresTheWatchTimeAndUploadsTheCover() {
        // The second login argument selects the pay-per-view child; the old stub is stopped first,
        // the static rule cleared so it is fetched for the new school, and lookme re-fetched from
        // the new server.
        login.stop();
        LookmeListActivity.chargeRule = null;
        login = new StubLogin("13800000003", 1);
        lookme = login.server.module(LookmeApi.class);
        LookmeVideoModel model = camera("c201");
        // No trial minutes and once-by-once viewing, so playback is billed rather than limited.
        ActivityController<LookmeDetailGeaterNActivity> controller = open(model, 0, true);
        LookmeDetailGeaterNActivity activity = controller.get();
        // Ninety seconds of fake time are the watch time expected back in the result.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
        StubLogin.until(() -> ((TextView) activity.findViewById(R.id.tv_lookme_charge_2)).length() > 0);
        // Back does not close at once; it raises a confirm dialog, and only its positive button
        // finishes the screen.
        activity.onBackPressed();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_charge_container).getVisibility());
        assertEquals("6", ((TextView) activity.findViewById(R.id.tv_lookme_charge_2)).getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LookmeVideoPlayedModel played = (LookmeVideoPlayedModel) shadowOf(activity).getResultIntent().getSerializableExtra("lookmeVideoPlayedModel");
        // The returned time is checked within 85 to 90 s of the 90 s advanced, and the message
        // shows the actual value on failure.
        assertTrue(String.valueOf(played.getTime()), played.getTime() >= 85 && played.getTime() <= 90);
        assertEquals("c201", AppPreferences.getLiveTimeDataAsModel().getId());
        // The cover upload finishes asynchronously; a URL starting with the stub host shows it
        // reached the stub server.
        StubLogin.until(() -> !lookme.cameras.get("c201").liveCover.isEmpty());
        assertTrue(lookme.cameras.get("c201").liveCover.startsWith(login.server.host()));
    }

    @Test
    public void vipExpiryCutsPlaybackOffAndOffersRenewal() throws Exception {
        // a screen without a camera closes at once; building it first takes the slow first inflation out of the real-time window
        Robolectric.buildActivity(LookmeDetailGeaterNActivity.class).setup();
        login.setVip(2.5 / 86400); // ends in 2.5 s of real time
        ActivityController<LookmeDetailGeaterNActivity> controller = open(camera("c101"), 0, false);
        LookmeDetailGeaterNActivity activity = controller.get();
        // The screen keeps the package end in a private field, so it is read by reflection.
        java.lang.reflect.Field f = BaseLookmeDetailActivity.class.getDeclaredField("vipEndTimeMillis");
        f.setAccessible(true);
        // the package end the screen read from getCameraVipUser
        StubLogin.until(() -> {
            try {
                // Zero means the screen has not read the package end yet.
                return (long) f.get(activity) != 0;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        // The end must still lie ahead in wall-clock time, otherwise the expiry could already have
        // fired before the wait below.
        assertTrue((long) f.get(activity) > System.currentTimeMillis());
        // The expiry runs on real time, so fake looper time alone cannot trigger it; each pass
        // advances the looper 1 s and sleeps 200 ms, up to 60 s of real time or until the dialog
        // shows.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && (ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing())) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("您好！您的会员套餐已到期，请及时续费！", shadowOf(dialog).getMessage().toString());
        // Choosing renewal finishes the screen with TO_VIP_BUY_ACTIVITY set in the result, as the
        // next assertions check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(BaseLookmeDetailActivity.TO_VIP_BUY_ACTIVITY, false));
        assertEquals(null, LookmeListActivity.chargeRule);
    }

    @Test
    public void pastLookmeOpensFromTheLiveView() {
        ActivityController<LookmeDetailGeaterNActivity> controller = open(camera("c101"), 1, false);
        // The replay button starts PastLookmeActivity carrying the same camera model.
        controller.get().findViewById(R.id.tv_topast_lookme).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PastLookmeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c101", ((LookmeVideoModel) intent.getSerializableExtra(BaseLookmeDetailActivity.LOOKME_MODEL)).getId());
    }

    @Test
    public void fullScreenTurnsLandscapeAndBackReturnsToPortraitFirst() {
        ActivityController<LookmeDetailGeaterNActivity> controller = open(camera("c101"), 1, false);
        LookmeDetailGeaterNActivity activity = controller.get();
        activity.findViewById(R.id.iv_lookme_full_screen).performClick();
        // Requesting landscape does not change the configuration in Robolectric, so the test
        // applies the land qualifier and the configuration change itself.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_lookme_classroom_name_full_screen).getVisibility());

        // In landscape, back only asks for portrait again and leaves the screen open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
