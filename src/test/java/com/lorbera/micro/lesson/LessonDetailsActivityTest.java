/*
 * Drives the lesson detail screen under Robolectric against the stub server from MicroStub. It
 * checks what the chained loads put into the screen's single RecyclerView and where its clicks
 * lead. Each test first calls open, which builds the activity with a micro_id extra, pumps the
 * main looper until the rows and the first chapter's statistics are in, and lays the list out so
 * view holders exist. Child screens such as the catalogue, the summary writer and the video player
 * are built as separate controllers, and their results are fed back to the detail through
 * receiveResult.
 */
package com.lorbera.micro.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.kyd_schoollife_lib.ui.ExcellentHomeworkActivity;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.ui.LessonDetailsActivity;
import com.lorbera.micro.lesson.ui.LessonDirActivity;
import com.lorbera.micro.lesson.ui.SubjectRepresentativeAddActivity;
import com.lorbera.micro.lesson.ui.VideoDetailActivity;
import com.lorbera.micro.lesson.ui.adapter.LessonsParticularsAdapter;
import com.lorbera.micro.lesson.ui.lessonCoursewareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LessonDetailsActivityTest {
    private MicroStub stub;
    /**
     * Assigned only by open and destroyed in tearDown, so a test that never calls open fails in
     * tearDown with a NullPointerException.
     */
    private ActivityController<LessonDetailsActivity> controller;
    private LessonDetailsActivity detail;
    /**
     * The detail's ry_dir_detail list. For lesson m1 the assertions show row 0 as the title, row 1
     * as the intro, row 2 as the first unit, row 3 as the first chapter and row 5 as that
     * chapter's second video.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        stub = MicroStub.start();
    }

    @After
    public void tearDown() {
        controller.destroy();
        stub.stop();
    }

    /**
     * rows is the adapter count to wait for: 11 for m1 and 6 for m2. The wait casts row 3 to
     * LessonDirChapterModel, so it only suits lessons whose fourth row is a chapter.
     */
    private void open(String microId, int rows) {
        controller = Robolectric.buildActivity(LessonDetailsActivity.class, new Intent().putExtra("micro_id", microId)).setup();
        detail = controller.get();
        list = detail.findViewById(R.id.ry_dir_detail);
        // the last load of the chain brings the chapters' statistics (row 3 is the first chapter)
        MicroStub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && ((LessonDirChapterModel) ((LessonsParticularsAdapter) list.getAdapter()).getList().get(3)).getMicroInfoStatisticsVOList() != null);
        // findViewHolderForAdapterPosition returns null for rows that were never laid out, so
        // without this pass row() would throw.
        layout();
    }

    private void layout() {
        // The 6000 px height lets every row of these lessons bind in one pass. A shorter height
        // leaves the lower rows without holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }

    private View row(int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Throws ClassCastException if id names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chainedLoadsShowTitleIntroUnitsChaptersTilesAndVideos() {
        open("m1", 11);
        assertEquals(MultiStateView.VIEW_STATE_CONTENT, ((MultiStateView) detail.findViewById(R.id.multiStateView)).getViewState());
        assertEquals("有理数专题精讲", text(row(0), R.id.tv_name));
        assertEquals("最近更新：第二讲 数轴", text(row(1), R.id.tv_subjet));
        // free lesson, not bought: no start button
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_star).getVisibility());
        assertEquals("今日课代表：张子轩", text(row(1), R.id.tv_represent_name));
        // the lesson's notes and questions
        assertEquals("1篇", text(row(1), R.id.tv_new_note));
        assertEquals("2人次", text(row(1), R.id.tv_talk_num));
        assertEquals("第一单元 有理数", text(row(2), R.id.tv_name));
        // The chapter row prefixes the chapter name with its ordinal, so the first chapter reads
        // 第1节: followed by its name.
        assertEquals("第1节:第一讲 正数和负数", text(row(3), R.id.tv_name));
        assertEquals("共2个视频", text(row(3), R.id.tv_video_count));
        RecyclerView tiles = row(3).findViewById(R.id.recyclerView_data);
        // Four tiles in the first chapter's inner list. The homework tile clicked below is the
        // last of them, at position 3.
        assertEquals(4, tiles.getAdapter().getItemCount());
        assertEquals("视频  2/2", text(row(5), R.id.tv_video_sort));
        assertEquals("07:00", text(row(5), R.id.tv_time));

        // a video opens the player at its place in the whole course
        row(5).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees the intent
        // started by the next click.
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        // Row 5 is the chapter's second video (2/2). Its index in the course-wide list of 4 videos
        // is 1, because the chapter's first video takes index 0.
        assertEquals(1, video.getIntExtra("videoListId", -1));
        assertEquals(4, video.getParcelableArrayListExtra("videoList").size());

        // the chapter's courseware
        row(3).findViewById(R.id.ll_courseware).performClick();
        Intent files = shadowOf(detail).getNextStartedActivity();
        assertEquals(lessonCoursewareActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(1, files.getParcelableArrayListExtra("fileList").size());

        // the chapter's excellent homework tile
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent homework = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExcellentHomeworkActivity.class.getName(), homework.getComponent().getClassName());
        assertEquals("c11", homework.getStringExtra("chapterId"));
    }

    @Test
    public void catalogueChoiceScrollsToTheChosenRow() {
        open("m1", 11);
        // The catalogue is started for result, so its intent is read with
        // getNextStartedActivityForResult.
        detail.findViewById(R.id.tv_dir).performClick();
        Intent dirIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LessonDirActivity.class.getName(), dirIntent.getComponent().getClassName());

        // The catalogue runs as its own controller with the very intent the detail built, so the
        // extras the detail passes are what it loads with.
        ActivityController<LessonDirActivity> dir = Robolectric.buildActivity(LessonDirActivity.class, dirIntent).setup();
        RecyclerView dirList = dir.get().findViewById(R.id.ry_lesson_dir);
        MicroStub.waitFor(() -> dirList.getAdapter() != null && dirList.getAdapter().getItemCount() == 9);
        dirList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        dirList.layout(0, 0, 1080, 1920);
        // Catalogue row 4 comes back as detail position 6 (see LessonDirActivityTest), because the
        // catalogue lacks the detail's title and intro rows.
        dirList.findViewHolderForAdapterPosition(4).itemView.performClick();   // 第二讲 数轴
        // Hands the catalogue's result code and intent back to the detail as if the system had
        // returned them.
        shadowOf(detail).receiveResult(dirIntent, shadowOf(dir.get()).getResultCode(), shadowOf(dir.get()).getResultIntent());
        dir.destroy();

        // At 800 px the list cannot show every row, so the scroll shows in the first visible
        // position. At the 6000 px of layout() all rows fit and the first visible position would
        // stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        LessonDirChapterModel chapter = (LessonDirChapterModel) ((LessonsParticularsAdapter) list.getAdapter()).getList().get(first);
        assertEquals("第二讲 数轴", chapter.getName());
    }

    @Test
    public void representativeWritesTodaysSummary() {
        // writing closes at pushTime; keep it open for the test
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 1);
        // Adds one hour to now to keep writing open. If that crosses midnight, for example 23:30
        // becoming 00:30 of the next day, the day-of-year differs and 23:59 is used so the time
        // still falls on today.
        String pushTime = later.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR) ? "23:59"
                : String.format("%02d:%02d", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
        // The stub serves these representative entries, so changing them before open changes what
        // the detail loads.
        for (com.google.gson.JsonElement e : stub.lessons.representatives) {
            e.getAsJsonObject().addProperty("pushTime", pushTime);
        }
        open("m1", 11);
        View intro = row(1);
        assertEquals("请在21:30前写下今天的学习总结", text(intro, R.id.tv_resport));
        intro.findViewById(R.id.tv_to_resport).performClick();
        Intent addIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SubjectRepresentativeAddActivity.class.getName(), addIntent.getComponent().getClassName());

        ActivityController<SubjectRepresentativeAddActivity> add = Robolectric.buildActivity(SubjectRepresentativeAddActivity.class, addIntent).setup();
        ((EditText) add.get().findViewById(R.id.et_content)).setText("今天学会了用数轴表示有理数。");
        ((com.lorbera.framework.ui.widgets.TitleBarView) add.get().findViewById(R.id.titlebar)).getRightTextView().performClick();
        // isFinishing turns true only once the save answer has come back, so the wait covers the
        // network round trip.
        MicroStub.waitFor(() -> add.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add.get()).getResultCode());
        shadowOf(detail).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add.get()).getResultIntent());
        add.destroy();

        // The result makes the detail reload. Row 1 is rebound and may lack a holder for a moment,
        // so each pass lays the list out again and tolerates a null holder.
        MicroStub.waitFor(() -> {
            layout();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(1);
            return h != null && "今日总结已完成".equals(text(h.itemView, R.id.tv_resport));
        });
    }

    @Test
    public void lessonBoughtFromItsVideoOffersToStartLearningOnReturn() {
        open("m1", 11);
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_star).getVisibility());
        row(5).performClick();
        // Clicking a video row starts the player for result here, so its intent is read with the
        // for-result getter.
        Intent video = shadowOf(detail).getNextStartedActivityForResult().intent;
        // the free lesson is bought on the video screen
        com.google.gson.JsonObject order = new com.google.gson.JsonObject();
        order.addProperty("studentId", "5004");
        order.addProperty("microId", "m1");
        order.addProperty("payState", 1);
        // A paid order (payState 1) for the test pupil and lesson m1, placed in the stub so the
        // reload after the player returns sees the lesson as bought.
        stub.lessons.orders.add(order);
        // Even a cancelled result with no data must trigger the reload that the wait below relies
        // on.
        shadowOf(detail).receiveResult(video, Activity.RESULT_CANCELED, null);

        MicroStub.waitFor(() -> {
            layout();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(1);
            return h != null && h.itemView.findViewById(R.id.tv_star).getVisibility() == View.VISIBLE;
        });
        assertEquals("开始学习", text(row(1), R.id.tv_star));
    }

    @Test
    public void aSubjectSwitchOfMyStudyDoesNotReloadTheLesson() {
        open("m1", 11);
        // Counts the requests the stub has logged so far, so any reload caused by the event shows
        // as growth.
        int logSize = stub.server.log().size();
        de.greenrobot.event.EventBus.getDefault().post(new com.lorbera.framework.eventbus.EventCenter<>(
                com.lorbera.micro.lesson.event.MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_SUBJECT_MINE, "2"));
        // settle waits until no HTTP call is running or queued, so a reload, had it started, would
        // already be in the log.
        MicroStub.settle();
        assertEquals(logSize, stub.server.log().size());
    }

    @Test
    public void boughtLessonOffersToStartLearning() {
        // Lesson m2 is bought and has 6 rows. Its start button opens the player at index 0 of its
        // 2-video list.
        open("m2", 6);
        assertEquals("开始学习", text(row(1), R.id.tv_star));
        row(1).findViewById(R.id.tv_star).performClick();
        Intent video = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(0, video.getIntExtra("videoListId", -1));
        assertEquals(2, video.getParcelableArrayListExtra("videoList").size());
    }
}
