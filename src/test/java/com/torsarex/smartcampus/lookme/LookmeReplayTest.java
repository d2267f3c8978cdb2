/*
 * Robolectric tests for the replay screens: the list of cameras that have replay, and the two
 * replay screens that show half-hour slots and play them in a TryToSeeVideo player. A slot tap
 * makes the screen fetch a URL and start itself again; playFirstSlot captures that start and hands
 * it to the running instance through newIntent. The tests then advance the fake clock to check the
 * play position and the end of playback. tearDown releases all Jzvd videos before stopping the
 * stub login so playback does not carry into the next test.
 */
package com.torsarex.smartcampus.lookme;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.ui.widget.TryToSeeVideo;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.testing.StubLogin;
import com.torsarex.smartcampus.ui.activity.lookme.PastListActivity;
import com.torsarex.smartcampus.ui.activity.lookme.past.NormalPastActivity;
import com.torsarex.smartcampus.ui.activity.lookme.past.PastLookmeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jzvd.Jzvd;
import stub.server.LookmeApi;

@RunWith(RobolectricTestRunner.class)
public class LookmeReplayTest {
    private StubLogin login;

    @Before
    public void setUp() {
        login = new StubLogin("13800000002");
    }

    @After
    public void tearDown() {
        Jzvd.releaseAllVideos();
        login.stop();
    }

    /**
     * Fixed 1080 by 5000 px layout so each row of the short list is attached as a child and can be
     * clicked.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
    }

    /** Taps the first time slot; the screen fetches the URL and restarts itself, which (singleTop) lands in onNewIntent. */
    private static <A extends android.app.Activity> void playFirstSlot(ActivityController<A> controller) {
        RecyclerView slots = controller.get().findViewById(R.id.ry_backlook_first);
        StubLogin.until(() -> slots.getAdapter().getItemCount() > 0);
        layout(slots);
        slots.getChildAt(0).performClick();
        // The URL is fetched asynchronously, so the test waits until the screen has started its
        // own restart.
        StubLogin.until(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(controller.get().getClass().getName(), restart.getComponent().getClassName());
        // The restart intent is delivered to the running instance; idling afterwards runs the
        // posted work that starts the player.
        controller.newIntent(restart);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pastListOpensNormalPastWhichPlaysAChosenHalfHour() {
        PastListActivity list = Robolectric.buildActivity(PastListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Only waits for an adapter; the item count is then checked directly.
        StubLogin.until(() -> rows.getAdapter() != null);
        // "大一班" title, its 2 cameras, "公共区域" title, the playground (the canteen has no replay)
        assertEquals(5, rows.getAdapter().getItemCount());
        layout(rows);
        // Child 1 is the first camera, just under the group title.
        rows.getChildAt(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NormalPastActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<NormalPastActivity> controller = Robolectric.buildActivity(NormalPastActivity.class, intent).setup();
        NormalPastActivity past = controller.get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the replay notice
        // Dismissing the notice is needed before the slot list fills.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        RecyclerView slots = past.findViewById(R.id.ry_backlook_first);
        StubLogin.until(() -> slots.getAdapter().getItemCount() > 0);
        assertEquals(8, slots.getAdapter().getItemCount()); // 08:00-12:00 in half hours
        assertEquals("教室前方", ((TextView) past.findViewById(R.id.tv_orientation)).getText().toString());

        playFirstSlot(controller);
        TryToSeeVideo player = past.findViewById(R.id.videoplayer);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        // The URL names the camera's replay file on the stub server; duration=1800 is one
        // half-hour slot in seconds.
        assertTrue(player.url.contains("/replay/SN-10131-A.mp4") && player.url.contains("duration=1800"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // the fake clock drifts a little with each drawn frame, so about nine or ten seconds have played
        long played = player.getCurrentPositionWhenPlaying();
        assertTrue(String.valueOf(played), played >= 9000 && played <= 10000);
    }

    @Test
    public void pastLookmePlaysAnHourAndReachesTheEnd() {
        // Camera c104's serial number is read from the stub data so the replay request matches it.
        LookmeApi.Camera c = login.server.module(LookmeApi.class).cameras.get("c104");
        // className is empty on purpose, to check the camera-name fallback.
        LookmeVideoModel model = new com.google.gson.Gson().fromJson("{\"id\":\"c104\",\"name\":\"操场\",\"className\":\"\",\"serialNumber\":\""
                + c.serialNumber + "\"}", LookmeVideoModel.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PastLookmeActivity.class);
        intent.putExtra("lookme_model", model);
        ActivityController<PastLookmeActivity> controller = Robolectric.buildActivity(PastLookmeActivity.class, intent).setup();
        // no class name: the camera name stands in
        assertEquals("操场", ((TextView) controller.get().findViewById(R.id.tv_class)).getText().toString());

        playFirstSlot(controller);
        TryToSeeVideo player = controller.get().findViewById(R.id.videoplayer);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        // 3700 s of fake time is 100 s past an hour, so the player reaches auto-complete.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3700));
        assertEquals(Jzvd.STATE_AUTO_COMPLETE, player.state);
    }
}
