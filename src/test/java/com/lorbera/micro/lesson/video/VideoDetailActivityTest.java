/*
 * These Robolectric tests drive the micro-lesson video screen against a stub server. Each test
 * starts its own MicroStub, and tearDown stops it. The stub must be assigned before intent() is
 * called, because intent() builds the video URL from stub.server.host(). The tests cover capped
 * trial playback and buying, notes added through AddNoteActivity, and the end of a video (key
 * points, rating, like and learning record). They also cover resuming from history and switching
 * videos through the strip, which re-delivers an intent to the same single-top screen. Playback
 * time moves forward only by idling the main looper, and assertions read back what the stub
 * recorded: orders, replies, grades, records and its request log.
 */
package com.lorbera.micro.lesson.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.micro.lesson.MicroStub;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;
import com.lorbera.micro.lesson.model.PreviewTaskKnowledgeVOList;
import com.lorbera.micro.lesson.ui.AddNoteActivity;
import com.lorbera.micro.lesson.ui.LessonDetailsActivity;
import com.lorbera.micro.lesson.ui.VideoDetailActivity;
import com.lorbera.micro.lesson.ui.fragment.VideoPointDialogFragment;
import com.lorbera.micro.lesson.ui.widget.TryToSeeVideo;
import com.lorbera.paylib.activity.PayModeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;
import stub.server.LessonVideoApi;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    /**
     * Assigned at the top of every test and stopped by tearDown after it, so each test talks to
     * its own stub server.
     */
    private MicroStub stub;

    @After
    public void tearDown() {
        stub.stop();
    }

    /** 一元一次方程 (m2), 第一讲's video v211, as the lesson detail passes it. */
    private Intent intent() {
        // A one-video list. The screen receives the list, an index into it (videoListId 0) and a
        // history flag of 0. The resume test later drops the index and sets history to 1.
        LessonDirVideoModel video = new LessonDirVideoModel();
        video.setId("v211");
        video.setContentId("k21");
        video.setChapterId("c21");
        video.setName("方程的解与解方程");
        // The URL points at the stub host. A later test appends ?duration=3 to it, after which
        // playback reaches completion within 4 idle seconds.
        video.setVideoUrl(stub.server.host() + "/oss/micro/v211.mp4");
        video.setIfGrade(0);
        ArrayList<LessonDirVideoModel> list = new ArrayList<>();
        list.add(video);
        // The same extras are read back and altered by intentWithAPreviewVideo and the resume
        // test, so their keys must stay in step with what VideoDetailActivity reads.
        return new Intent().putExtra("microId", "m2").putParcelableArrayListExtra("videoList", list)
                .putExtra("videoListId", 0).putExtra("history", 0);
    }

    private static void idle(long seconds) {
        // Advances the main looper's fake clock, running every delayed task due in that window.
        // This is the only way these tests move playback time forward.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void unboughtLessonPlaysItsTrialUntilTheCapThenBuysAChapterAndTheCourseThroughThePayScreen() {
        // These start arguments give an account for which this lesson is not yet bought, as the
        // 5-yuan unlock label below shows.
        stub = MicroStub.start("13800000003", "5003");
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intent()).setup();
        VideoDetailActivity screen = controller.get();
        TextView tryToSee = screen.findViewById(R.id.tv_lesson_try_to_see);
        // The trial label only reads "2 minutes" once the lesson's purchase state has loaded, so
        // waiting on it orders the asserts after that load.
        MicroStub.waitFor(() -> "试看2分钟".equals(tryToSee.getText().toString()));
        assertEquals("5元解锁本节", ((TextView) screen.findViewById(R.id.tv_lesson_buy)).getText().toString());
        // Notes cannot be added before the chapter is bought.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_add_note).getVisibility());

        tryToSee.performClick();
        TryToSeeVideo player = screen.findViewById(R.id.videoplayer);
        MicroStub.waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        // After 110 s the trial is still under its 120 s cap. The further 15 s below takes it to
        // 125 s, past the cap.
        idle(110);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        idle(15);
        // the trial cap (2 minutes) stops playback and offers another trial
        assertEquals(Jzvd.STATE_NORMAL, player.state);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_try_finish).getVisibility());
        assertEquals("再次试看", tryToSee.getText().toString());

        // The shadow records every startActivityForResult call, so the pay screen is captured
        // rather than launched.
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.tv_lesson_buy).performClick();
        // Tapping buy first places an order with the stub, then opens the pay screen. Waiting on
        // the started activity therefore also waits for the order.
        MicroStub.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chapterPay = shadow.getNextStartedActivityForResult();
        assertEquals(PayModeActivity.class.getName(), chapterPay.intent.getComponent().getClassName());
        // The last order in the stub's list is the one just placed: 5 yuan for chapter c21, with
        // payState 0 (not yet paid).
        JsonObject order = stub.lessons.orders.get(stub.lessons.orders.size() - 1).getAsJsonObject();
        assertEquals("5", order.get("price").getAsString());
        assertEquals("c21", order.get("chapterId").getAsString());
        assertEquals(0, order.get("payState").getAsInt());

        // Hands the screen a RESULT_OK as if the pay screen had finished. The screen then toasts
        // success and shows the exercises entry.
        shadow.receiveResult(chapterPay.intent, Activity.RESULT_OK, null);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_exercises).getVisibility());

        // the whole course: its pay result is told apart from a note added
        screen.placeOrder(VideoDetailActivity.BUY_TYPE_ALL);
        MicroStub.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult coursePay = shadow.getNextStartedActivityForResult();
        // The course order costs 19 against the chapter's 5. Its RESULT_OK is checked to give the
        // purchase toast rather than the note toast.
        assertEquals("19", stub.lessons.orders.get(stub.lessons.orders.size() - 1).getAsJsonObject().get("price").getAsString());
        shadow.receiveResult(coursePay.intent, Activity.RESULT_OK, null);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // Driving the controller through pause, stop and destroy makes the screen run its teardown
        // before the next test starts a new stub.
        controller.pause().stop().destroy();
    }

    @Test
    public void noteAddedOnItsOwnScreenShowsInTheListAndAnEmptyTitleIsRefused() {
        // With the default account the chapter is open, so the add-note entry turns visible once
        // loading ends.
        stub = MicroStub.start();
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intent()).setup();
        VideoDetailActivity screen = controller.get();
        View addNote = screen.findViewById(R.id.tv_add_note);
        MicroStub.waitFor(() -> addNote.getVisibility() == View.VISIBLE);
        // settle lets the remaining start-up requests finish, so the notes list is not refilled
        // after the asserts below.
        MicroStub.settle();
        RecyclerView notes = screen.findViewById(R.id.ry_note);

        addNote.performClick();
        // Popping the request removes it from the shadow's queue. The same intent is reused both
        // to build the note screen and to return its result.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddNoteActivity.class.getName(), request.intent.getComponent().getClassName());
        // The chapter id travels under the key "chaper_id", spelled as the screen reads it.
        assertEquals("c21", request.intent.getStringExtra("chaper_id"));

        // Robolectric does not launch the requested activity, so the note screen is built by hand
        // from the captured intent.
        ActivityController<AddNoteActivity> noteController = Robolectric.buildActivity(AddNoteActivity.class, request.intent).setup();
        AddNoteActivity noteScreen = noteController.get();
        TextView save = ((TitleBarView) noteScreen.findViewById(R.id.titlebar)).getRightTextView();
        EditText title = noteScreen.findViewById(R.id.ed_title);
        // The title field starts filled with the video's name.
        assertEquals("方程的解与解方程", title.getText().toString());
        // A whitespace-only title counts as empty: the save is refused with a toast and the screen
        // stays open.
        title.setText("  ");
        ((EditText) noteScreen.findViewById(R.id.ed_content)).setText("移项要变号");
        save.performClick();
        assertEquals("请输入视频名称", ShadowToast.getTextOfLatestToast());
        assertFalse(noteScreen.isFinishing());

        title.setText("移项");
        save.performClick();
        MicroStub.waitFor(noteScreen::isFinishing);
        // A successful save finishes the note screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(noteScreen).getResultCode());

        // The result is passed back by hand, because the two activities are not linked in
        // Robolectric.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        MicroStub.waitFor(() -> notes.getAdapter().getItemCount() == 1);
        // A RecyclerView has no rows until it is measured and laid out: 1080 px wide and up to
        // 1500 px high is enough for row 0 to get a view holder.
        notes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
        notes.layout(0, 0, 1080, 1500);
        View row = notes.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("移项", ((TextView) row.findViewById(R.id.tv_note_title)).getText().toString());
        assertEquals("移项要变号", ((TextView) row.findViewById(R.id.tv_note_content)).getText().toString());
        // The request log shows the note was sent with chapteId=c21, spelled as the server
        // parameter is.
        assertTrue(stub.server.log().stream().anyMatch(l -> l.contains("/addMicroNote") && l.contains("chapteId=c21")));
        noteController.destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void finishedVideoAsksForARatingAndTheKeyPointsThenLikesAndLeavesALearningRecord() {
        stub = MicroStub.start();
        Intent intent = intent();
        LessonDirVideoModel video = intent.<LessonDirVideoModel>getParcelableArrayListExtra("videoList").get(0);
        // A 3-second clip makes the video end within the 4 idle seconds below.
        video.setVideoUrl(stub.server.host() + "/oss/micro/v211.mp4?duration=3");
        // One knowledge point with two options, of types 1 and 3. The second option's type, 3, is
        // what the reply assertion expects.
        video.setContentKnowledgeVOList(new Gson().fromJson("[{\"content\":\"方程的解\",\"type\":0,\"knowledgeTypeVOList\":"
                + "[{\"name\":\"掌握\",\"type\":1},{\"name\":\"未掌握\",\"type\":3}]}]", new TypeToken<List<PreviewTaskKnowledgeVOList>>() {}.getType()));
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        VideoDetailActivity screen = controller.get();
        TryToSeeVideo player = screen.findViewById(R.id.videoplayer);
        MicroStub.waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        idle(4);
        assertEquals(Jzvd.STATE_AUTO_COMPLETE, player.state);

        // The key-points dialog is added under the tag "video". The idle below lets its view be
        // created before its list is read.
        VideoPointDialogFragment points = (VideoPointDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("video");
        shadowOf(getMainLooper()).idle();
        RecyclerView pointList = points.getView().findViewById(R.id.recyclerView);
        pointList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
        pointList.layout(0, 0, 1080, 1500);
        ((RadioGroup) pointList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        points.getView().findViewById(R.id.tv_submit).performClick();
        LessonVideoApi videos = stub.server.module(LessonVideoApi.class);
        MicroStub.waitFor(() -> videos.knowledgeReplies.size() == 1);
        assertEquals(3, videos.knowledgeReplies.get(0).getAsJsonObject().getAsJsonArray("reply").get(0).getAsJsonObject().get("type").getAsInt());

        // The rating dialog is picked out from all shown dialogs by its confirm view.
        Dialog rating = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_pingfen_confirm) != null).findFirst().get();
        rating.findViewById(R.id.tv_pingfen_confirm).performClick();
        MicroStub.waitFor(() -> videos.grades.size() == 1);
        // Confirming without touching the stars sends a grade of 5 for chapter c21.
        assertEquals(5, videos.grades.get(0).getAsJsonObject().get("grade").getAsInt());
        assertEquals("c21", videos.grades.get(0).getAsJsonObject().get("chapteId").getAsString());
        MicroStub.waitFor(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.zan).performClick();
        // The like count goes from empty to "1" once the stub answers.
        MicroStub.waitFor(() -> "1".equals(((TextView) screen.findViewById(R.id.zan_number)).getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.iv_title_back).performClick();
        MicroStub.waitFor(() -> videos.records.size() == 1);
        // Leaving by the back button posts a learning record whose time, 3, equals the clip's
        // length in seconds.
        assertEquals(3, videos.records.get(0).getAsJsonObject().get("time").getAsInt());
        controller.pause().stop().destroy();
    }

    @Test
    public void continuingALessonResumesItsLastVideoWhereItWasLeft() {
        stub = MicroStub.start();
        ActivityController<VideoDetailActivity> first = Robolectric.buildActivity(VideoDetailActivity.class, intent()).setup();
        TryToSeeVideo player = first.get().findViewById(R.id.videoplayer);
        MicroStub.waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        // Six idle seconds of playback. The record is only checked to be at least 4, leaving room
        // for the time taken before playing starts.
        idle(6);
        first.get().findViewById(R.id.iv_title_back).performClick();
        LessonVideoApi videos = stub.server.module(LessonVideoApi.class);
        MicroStub.waitFor(() -> videos.records.size() == 1);
        long second = videos.records.get(0).getAsJsonObject().get("time").getAsLong();
        assertTrue(second >= 4);
        first.pause().stop().destroy();

        Intent resume = intent();
        // Without an index and with history set to 1, the screen must find the last-watched video
        // itself.
        resume.removeExtra("videoListId");
        resume.putExtra("history", 1);
        ActivityController<VideoDetailActivity> again = Robolectric.buildActivity(VideoDetailActivity.class, resume).setup();
        TryToSeeVideo resumed = again.get().findViewById(R.id.videoplayer);
        MicroStub.waitFor(() -> resumed.state == Jzvd.STATE_PLAYING);
        // The record is in seconds and the player position in milliseconds: a record of 5 would
        // resume at 5000.
        assertEquals(second * 1000, resumed.getCurrentPositionWhenPlaying());
        assertEquals("方程的解与解方程", ((TextView) again.get().findViewById(R.id.tv_title)).getText().toString());
        again.pause().stop().destroy();
    }

    @Test
    public void theVideoStripReopensThisScreenOnTopWithTheChosenVideo() throws Exception {
        stub = MicroStub.start();
        // The list holds v211 and the preview v210, so the strip has a second row to tap.
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intentWithAPreviewVideo()).setup();
        VideoDetailActivity screen = controller.get();
        View addNote = screen.findViewById(R.id.tv_add_note);
        MicroStub.waitFor(() -> addNote.getVisibility() == View.VISIBLE);

        // Choosing in the strip starts a new intent rather than switching videos in place.
        Intent again = chooseTheSecondVideoInTheStrip(screen);
        // the restart carries no video list: only the screen on top, given the new intent, can serve it
        assertFalse(again.hasExtra("videoList"));
        // The manifest declares VideoDetailActivity singleTop, which is what makes delivering the
        // intent through newIntent match a real launch.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, screen.getPackageManager().getActivityInfo(new ComponentName(screen, VideoDetailActivity.class), 0).launchMode);
        controller.newIntent(again);
        assertEquals("试看：什么是方程", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // After the switch, the notes list is fetched for contentId=v210, the chosen video's id.
        MicroStub.waitFor(() -> stub.server.log().stream().anyMatch(l -> l.contains("/getMicroNoteList") && l.contains("contentId=v210")));
        controller.pause().stop().destroy();
    }

    @Test
    public void choosingAnotherVideoInTheStripRecordsTheTimeWatchedOfTheLastOne() {
        stub = MicroStub.start();
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intentWithAPreviewVideo()).setup();
        VideoDetailActivity screen = controller.get();
        TryToSeeVideo player = screen.findViewById(R.id.videoplayer);
        MicroStub.waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        // The first video plays for 6 s, so its record below must show at least 4 s.
        idle(6);

        controller.newIntent(chooseTheSecondVideoInTheStrip(screen));
        LessonVideoApi videos = stub.server.module(LessonVideoApi.class);
        MicroStub.waitFor(() -> videos.records.size() == 1);
        // Switching records the time of the video being left (v211), not of the one chosen.
        assertEquals("v211", videos.records.get(0).getAsJsonObject().get("contentId").getAsString());
        assertTrue(videos.records.get(0).getAsJsonObject().get("time").getAsLong() >= 4);
        controller.pause().stop().destroy();
    }

    /** The lesson's video list with a second chapter's preview video after the first. */
    private Intent intentWithAPreviewVideo() {
        Intent intent = intent();
        // The preview is appended after v211, so it sits at strip position 1.
        ArrayList<LessonDirVideoModel> list = intent.getParcelableArrayListExtra("videoList");
        LessonDirVideoModel preview = new LessonDirVideoModel();
        preview.setId("v210");
        preview.setContentId("p21");
        preview.setChapterId("c21");
        preview.setName("试看：什么是方程");
        preview.setVideoUrl(stub.server.host() + "/oss/micro/v210.mp4");
        preview.setIfGrade(0);
        list.add(preview);
        // The list is put back so the extra holds both videos whatever the getter returned.
        return intent.putParcelableArrayListExtra("videoList", list);
    }

    /** Taps the strip's second video; answers the intent the screen starts for it. */
    private static Intent chooseTheSecondVideoInTheStrip(VideoDetailActivity screen) {
        RecyclerView strip = screen.findViewById(R.id.ry_video);
        // A 1080 by 400 px layout gives the strip view holders for both of its rows.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 1080, 400);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The strip uses a plain startActivity, so the intent is taken from that queue.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aFreeChapterOpenedFromTheLessonDetailPlaysToItsKeyPointsAndRating() {
        stub = MicroStub.start();
        // Lesson m1 is opened from its detail screen, so the video screen gets the intent the
        // detail screen really builds.
        ActivityController<LessonDetailsActivity> detail = Robolectric.buildActivity(LessonDetailsActivity.class,
                new Intent().putExtra("micro_id", "m1")).setup();
        MicroStub.settle();
        RecyclerView rows = detail.get().findViewById(R.id.ry_dir_detail);
        // An exact 5000 px height lays out enough rows for position 5 to have a view holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        // 第一讲's second video
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The detail screen opens the video screen for a result, and its intent is reused to build
        // that screen.
        Intent open = shadowOf(detail.get()).getNextStartedActivityForResult().intent;
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, open).setup();
        VideoDetailActivity screen = controller.get();
        MicroStub.settle();

        // 0 yuan unlocks the chapter at once; the strip reopens the video, which now plays
        screen.findViewById(R.id.tv_lesson_buy).performClick();
        // A 0-yuan chapter is unlocked at once with the purchase toast, without opening the pay
        // screen.
        MicroStub.settle();
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        RecyclerView strip = screen.findViewById(R.id.ry_video);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 1080, 400);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Reopening the video through the strip and newIntent is what makes the now-unlocked video
        // play.
        controller.newIntent(shadowOf(screen).getNextStartedActivity());
        TryToSeeVideo player = screen.findViewById(R.id.videoplayer);
        MicroStub.settle();
        assertEquals(Jzvd.STATE_PLAYING, player.state);

        // the end asks for the video's key points and, as the pupil has not rated the chapter, a rating
        idle(620);
        // After 620 s of looper time the video has reached completion.
        assertEquals(Jzvd.STATE_AUTO_COMPLETE, player.state);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("video") instanceof VideoPointDialogFragment);
        // The rating dialog must still be showing, not merely have been shown once.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_pingfen_confirm) != null));
        controller.pause().stop().destroy();
        detail.destroy();
    }
}
