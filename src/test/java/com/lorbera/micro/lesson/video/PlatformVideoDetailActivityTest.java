/*
 * Robolectric tests for the platform lesson flow, with the stub started as the user named in
 * setUp, so ownership can only come from the ifBuy extra the caller passes. One test opens the
 * video screen with a single video marked bought and checks full playback, then answers its one
 * exercise and reads the score dialog. The other opens the lesson's directory and checks that
 * choosing a video passes on the caller's ifBuy, the chosen index and the full video list.
 */
package com.lorbera.micro.lesson.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.MicroStub;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;
import com.lorbera.micro.lesson.ui.PlatformLessonDetailsActivity;
import com.lorbera.micro.lesson.ui.PlatformVideoDetailActivity;
import com.lorbera.micro.lesson.ui.fragment.PlatformExercisesFragment;
import com.lorbera.micro.lesson.ui.widget.TryToSeeVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class PlatformVideoDetailActivityTest {
    private MicroStub stub;

    @Before
    public void setUp() {
        // 张可可 has bought nothing; the teacher list that opens the platform lesson says it is bought
        stub = MicroStub.start("13800000003", "5003");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void lessonTheCallerMarksBoughtPlaysInFullAndItsQuizEndsWithTheScore() {
        LessonDirVideoModel video = new LessonDirVideoModel();
        video.setId("v211");
        video.setContentId("k21");
        video.setChapterId("c21");
        video.setName("方程的解与解方程");
        // Points at the stub's host rather than at a real server.
        video.setVideoUrl(stub.server.host() + "/oss/micro/v211.mp4");
        video.setIfGrade(0);
        ArrayList<LessonDirVideoModel> list = new ArrayList<>();
        list.add(video);
        // ifBuy is a String extra, "1", not an int: the other test reads it back with
        // getStringExtra, which gives null for an int extra.
        Intent intent = new Intent().putExtra("microId", "m2").putParcelableArrayListExtra("videoList", list)
                .putExtra("videoListId", 0).putExtra("history", 0).putExtra("ifBuy", "1");
        ActivityController<PlatformVideoDetailActivity> controller = Robolectric.buildActivity(PlatformVideoDetailActivity.class, intent).setup();
        PlatformVideoDetailActivity screen = controller.get();
        TryToSeeVideo player = screen.findViewById(R.id.videoplayer);
        MicroStub.waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        // With ifBuy "1" the trial bar must be hidden and the note button shown.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_lesson_try_to_see).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_add_note).getVisibility());

        MicroStub.settle();
        screen.findViewById(R.id.tv_exercises).performClick();
        // A one-slot array because the lambda can only capture effectively final locals; the loop
        // stores the fragment it finds through it.
        PlatformExercisesFragment[] page = new PlatformExercisesFragment[1];
        MicroStub.waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Fragments whose view is still null are skipped, since the exercise list is read
                // from that view.
                if (f instanceof PlatformExercisesFragment && f.getView() != null) page[0] = (PlatformExercisesFragment) f;
            }
            return page[0] != null;
        });
        RecyclerView choices = page[0].getView().findViewById(R.id.ry_exercises);
        MicroStub.waitFor(() -> choices.getAdapter() != null);
        // Laid out by hand, at most 1500 tall, so the holder for position 1 exists before it is
        // clicked.
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
        choices.layout(0, 0, 1080, 1500);
        // "B": x=3
        choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_type).performClick();
        // Runs what the click posted on the main looper, so the score dialog exists before it is
        // looked up.
        shadowOf(getMainLooper()).idle();

        // the lesson has one exercise: answering it ends the quiz
        AlertDialog fin = ShadowAlertDialog.getLatestAlertDialog();
        // With only one exercise, that single answer decides the score shown.
        assertEquals("您本次成绩为100％，需要再次练习吗？", ((TextView) fin.findViewById(R.id.tv_mark)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void platformLessonOpensTheChosenVideoWithTheCallersOwnership() {
        ActivityController<PlatformLessonDetailsActivity> controller = Robolectric.buildActivity(PlatformLessonDetailsActivity.class,
                new Intent().putExtra("micro_id", "m1").putExtra("ifBuy", "1")).setup();
        PlatformLessonDetailsActivity screen = controller.get();
        RecyclerView rows = screen.findViewById(R.id.ry_dir_detail);
        // title, intro, 2 units, 3 chapters, 4 videos
        MicroStub.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 11);
        // A 5000-tall box lays out all 11 rows, so any position has a holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        // 第一讲's second video
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlatformVideoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("ifBuy"));
        // Position 5 follows title 0, intro 1, unit 2, chapter 3 and that chapter's first video at
        // 4, so it is video index 1 in the flat list of four, id v112; the index counts videos,
        // not directory rows.
        assertEquals(1, open.getIntExtra("videoListId", -1));
        ArrayList<LessonDirVideoModel> videos = open.getParcelableArrayListExtra("videoList");
        assertEquals(4, videos.size());
        assertEquals("v112", videos.get(1).getId());
        controller.destroy();
    }
}
