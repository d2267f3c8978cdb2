/*
 * Checks that the representative detail screen, opened through its static startActivity with id
 * r1, shows the name, the lesson and the summary once its state view reports content.
 */
package com.lorbera.micro.lesson;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.ui.SubjectRepresentativeDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectRepresentativeDetailActivityTest {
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
    public void pushedSummaryIsShown() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric this launches nothing; the intent is only recorded on the host's
        // shadow, which is why it is fetched on the next line.
        SubjectRepresentativeDetailActivity.startActivity(from, "r1");
        // Building from that recorded intent is what carries the extras set by startActivity into
        // the screen under test.
        ActivityController<SubjectRepresentativeDetailActivity> controller = Robolectric.buildActivity(SubjectRepresentativeDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        MultiStateView state = controller.get().findViewById(R.id.multiStateView);
        MicroStub.waitFor(() -> state.getViewState() == MultiStateView.VIEW_STATE_CONTENT);
        assertEquals("陈思远", ((TextView) controller.get().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("有理数专题精讲", ((TextView) controller.get().findViewById(R.id.tv_lesson_name)).getText().toString());
        assertEquals("今天学习了正数和负数，知道了0既不是正数也不是负数。",
                ((TextView) controller.get().findViewById(R.id.tv_summary_content)).getText().toString());
        // Only this screen is torn down here; tearDown then stops the stub.
        controller.destroy();
    }
}
