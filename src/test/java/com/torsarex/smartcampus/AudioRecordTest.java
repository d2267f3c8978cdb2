/*
 * Tests the hold-to-record screen by sending touch events to its record button and advancing the
 * main looper's clock to stand for the time held. Before each test a seed parent logs in, audio
 * and storage permissions are granted, and the activity is built. Tests check the shown length,
 * the hint text and the toasts. When a take is kept, bytes are written into the activity's
 * filePath before tapping complete, so the upload has content. The finished activity returns the
 * uploaded url and the length in seconds.
 */
package com.torsarex.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.HomeWorkAudioRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class AudioRecordTest extends CampusTestBase {

    private HomeWorkAudioRecordActivity activity;
    private View record;

    @Before
    public void open() {
        login("13800000002");
        // Granted before the activity is built, so it starts with no permission request in the
        // way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(HomeWorkAudioRecordActivity.class).setup().get();
        record = activity.findViewById(R.id.ll_record);
    }

    @Test
    public void heldRecordingIsUploadedAndReturnedWithItsLength() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 0);
        // Moving the clock 3100 ms lets the recording timer tick three whole seconds, so the shown
        // length is 3s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        touch(MotionEvent.ACTION_UP, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_record_play).getVisibility());
        assertEquals("3s", text(R.id.tv_hint_secend));

        microphoneWrote();
        activity.findViewById(R.id.tv_complete).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("second", 0));
        String url = shadowOf(activity).getResultIntent().getStringExtra("url");
        // The returned url must point under the server's OSS document path and end in .mp3.
        assertTrue(url, url.startsWith(server.host() + "/oss/document/") && url.endsWith(".mp3"));
    }

    @Test
    public void recordingUnderTwoSecondsIsDropped() {
        touch(MotionEvent.ACTION_DOWN, 0);
        // 1500 ms is under the two-second minimum, so the take is dropped. The button comes back,
        // and complete then reports that nothing was recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch(MotionEvent.ACTION_UP, 0);
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, record.getVisibility());
        activity.findViewById(R.id.tv_complete).performClick();
        assertEquals("您还没有录音", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slidingUpCancelsTheRecording() {
        touch(MotionEvent.ACTION_DOWN, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // A negative dy of the button's height moves the finger above the button. The hint turns
        // to the cancel prompt, and releasing there throws the take away and puts the counter back
        // to 60s.
        touch(MotionEvent.ACTION_MOVE, -record.getHeight());
        assertEquals("松开手指，取消录音", text(R.id.tv_hint_txt));
        touch(MotionEvent.ACTION_UP, -record.getHeight());
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals("60s", text(R.id.tv_hint_secend));
        activity.findViewById(R.id.tv_complete).performClick();
        assertEquals("您还没有录音", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingStopsAtSixtySecondsAndKeepsThatLength() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 0);
        // Past the 60-second limit, recording stops and hides the button on its own, before the
        // finger is lifted. The length stays at 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, record.getVisibility());
        touch(MotionEvent.ACTION_UP, 0);
        assertEquals("60s", text(R.id.tv_hint_secend));

        microphoneWrote();
        activity.findViewById(R.id.tv_complete).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(60, shadowOf(activity).getResultIntent().getIntExtra("second", 0));
    }

    /** A touch on the record button, dy pixels below (negative: above) its top edge plus one. */
    private void touch(int action, int dy) {
        int[] location = new int[2];
        record.getLocationInWindow(location);
        // Adding 1 to the window location puts the touch just inside the button's top-left corner;
        // dy then shifts it up or down.
        float y = location[1] + 1 + dy;
        // The down time and event time are both the current uptime, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, location[0] + 1, y, 0);
        record.dispatchTouchEvent(event);
        // The event goes back to the pool only after dispatch, which has finished with it by then.
        event.recycle();
    }

    /** The host's microphone: the recorder stand-in writes no audio, so the take's file is filled here. */
    private void microphoneWrote() throws Exception {
        // filePath is a private field, so it is read by reflection. Parent folders are created
        // first, then 2048 zero bytes are written so the file is not empty.
        File file = new File((String) ReflectionHelpers.getField(activity, "filePath"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
