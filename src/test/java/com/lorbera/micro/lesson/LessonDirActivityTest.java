/*
 * Checks the lesson catalogue screen on its own. It loads lesson m1 from the stub, waits for the 9
 * rows, clicks a chapter row and reads the position the screen returns to its caller, which must
 * address the detail screen's list rather than the catalogue's.
 */
package com.lorbera.micro.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.ui.LessonDirActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LessonDirActivityTest {
    private MicroStub stub;

    @Before
    public void setUp() {
        stub = MicroStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void chosenRowIsReturnedShiftedPastTheDetailHeaderRows() {
        // This screen takes the lesson id under microId, not the detail's micro_id key.
        ActivityController<LessonDirActivity> controller = Robolectric.buildActivity(LessonDirActivity.class,
                new Intent().putExtra("microId", "m1")).setup();
        RecyclerView list = controller.get().findViewById(R.id.ry_lesson_dir);
        // units, chapters and videos: 2 + 3 + 4 rows
        MicroStub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row 4 is the chapter 第二讲 数轴, after the two units and the first chapter's rows in the
        // catalogue order.
        View row = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("第二讲 数轴", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.performClick();

        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // 6 = 4 + 2, because the detail list has a title and an intro row ahead of the units.
        assertEquals(6, shadowOf(controller.get()).getResultIntent().getIntExtra("position", -1));
        controller.destroy();
    }
}
