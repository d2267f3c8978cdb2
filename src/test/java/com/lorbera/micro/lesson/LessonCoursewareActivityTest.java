/*
 * Opens the courseware screen with a single file and taps it, checking the download and the open
 * request. open builds the one-entry list, lays out the list so its first row exists and taps it,
 * so each test starts right after the tap. A file on the stub server must be fetched and offered
 * through ACTION_VIEW with a content URI whose bytes are the file's text. A file with an empty
 * address must show a notice and start nothing.
 */
package com.lorbera.micro.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.model.LessonCoursewareModel;
import com.lorbera.micro.lesson.ui.lessonCoursewareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LessonCoursewareActivityTest {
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
     * Takes a display name and a download address; the address may be empty.
     */
    private ActivityController<lessonCoursewareActivity> open(String name, String path) {
        LessonCoursewareModel file = new LessonCoursewareModel();
        file.setFile_name(name);
        file.setFile_path(path);
        ArrayList<LessonCoursewareModel> files = new ArrayList<>();
        files.add(file);
        Intent intent = new Intent().putParcelableArrayListExtra("fileList", files);
        ActivityController<lessonCoursewareActivity> controller = Robolectric.buildActivity(lessonCoursewareActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerview);
        // Measuring and laying out the list creates row 0, which the tap below needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return controller;
    }

    @Test
    public void tapDownloadsTheFileAndOpensIt() throws Exception {
        ActivityController<lessonCoursewareActivity> controller = open("第一讲讲义.txt", stub.server.host() + "/oss/micro/courseware-m1-1.txt");
        // The download finishes in the background, so the test waits until an activity has been
        // started.
        MicroStub.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent view = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file name ends in .txt and the view intent must carry text/plain.
        assertEquals("text/plain", view.getType());
        // Reading the URI through the content resolver proves it points at the downloaded bytes
        // and not only that the intent was sent.
        try (InputStream in = controller.get().getContentResolver().openInputStream(view.getData())) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("第一讲 正数和负数 讲义"));
        }
        controller.destroy();
    }

    @Test
    public void fileWithoutAddressIsNotDownloaded() {
        ActivityController<lessonCoursewareActivity> controller = open("空文件", "");
        assertEquals("找不到文件地址", ShadowToast.getTextOfLatestToast());
        // Nothing is started for a file without an address, so the next started activity is null.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.destroy();
    }
}
