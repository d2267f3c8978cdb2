/*
 * Drives the teacher-course list screen under Robolectric against the stub server of a StubLogin
 * session that is started before each test and stopped after it. Each test opens the screen and
 * picks filters in popup windows, clicking their rows after a forced layout. It then polls with
 * StubLogin.until until the adapter list or the server request log reaches the expected state.
 * Finally it checks the list, the label texts, the request parameters or the activity a row
 * starts. The static helpers read the adapter's list, the latest popup's content view and TextView
 * labels, and all four tests share them.
 */
package com.lorbera.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.micro.lesson.model.ParLessonModel;
import com.lorbera.micro.lesson.ui.PlatformLessonDetailsActivity;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.repository.adapter.RepositoryTeacherHomeAdapter;
import com.lorbera.repository.ui.MoreTeacherActivity;
import com.torsarex.smartcampus.testing.StubLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.LessonApi;

@RunWith(RobolectricTestRunner.class)
public class MoreTeacherActivityTest {
    /**
     * The session for the test account; its server field exposes the request log and the stub
     * modules that the assertions read.
     */
    private StubLogin login;

    @Before
    public void setUp() {
        // Created anew before every test and stopped in tearDown, so each test runs in a session
        // of its own.
        login = new StubLogin("13800000002");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    /**
     * The listener returns a plain class, hence the unchecked cast. The method returns only once
     * the unfiltered list holds four courses, so every test that uses it starts from that count.
     */
    @SuppressWarnings("unchecked")
    private static MoreTeacherActivity open() {
        // the app's entry: the listener's getMoreTeacherActivity
        Class<? extends Activity> screen = (Class<? extends Activity>) FrameworkLibManager.getLibListener().getMoreTeacherActivity();
        // setup() runs create, start and resume, so the screen's first requests are already sent
        // when polling begins.
        MoreTeacherActivity activity = (MoreTeacherActivity) Robolectric.buildActivity(screen).setup().get();
        // Waiting for the first page before touching a filter keeps a late first response from
        // overwriting a filtered list.
        StubLogin.until(() -> courses(activity) != null && courses(activity).size() == 4);
        com.lorbera.micro.lesson.MicroStub.settle(); // the stages and versions the filters show have landed too
        return activity;
    }

    /**
     * Reads the list straight from the adapter. Every wait tests it for null before its size, so a
     * list not yet set keeps the wait polling instead of throwing.
     */
    private static List<ParLessonModel> courses(Activity activity) {
        return ((RepositoryTeacherHomeAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter()).getList();
    }

    private static View row(RecyclerView recyclerView, int position) {
        // Measures and lays the list out at a fixed 1080 by 4000 pixels so its view holders get
        // bound. If no holder exists at that position, the itemView access throws
        // NullPointerException.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View popup() {
        // Takes the most recently shown popup from the application shadow; the assertion catches a
        // click that opened nothing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The version filter alone, then stage, grade and subject on top of it, then buying the one
     * course left.
     */
    @Test
    public void filtersNarrowTheListAndBuyingOpensThePayScreen() {
        MoreTeacherActivity activity = open();

        activity.findViewById(R.id.ll_category_version).performClick();
        row((RecyclerView) popup().findViewById(R.id.recyclerview), 2).performClick(); // 北师大版
        // With only the version chosen, one course of the four remains.
        StubLogin.until(() -> courses(activity) != null && courses(activity).size() == 1);
        assertEquals("北师大版", text(activity, R.id.tv_category_version));

        chooseJuniorOneMath(activity);
        assertEquals("初中 初一 数学", text(activity, R.id.tv_category_stage));
        // Waits on the request log rather than the list, because the list already holds one course
        // before the stage filter and a size check would pass at once. The request must carry all
        // four filter ids together.
        StubLogin.until(() -> login.server.log().stream().anyMatch(l -> l.contains("platformPageListMicro")
                && l.contains("stageId=3") && l.contains("gradeId=7") && l.contains("subjectId=2") && l.contains("versionId=2")));
        StubLogin.until(() -> courses(activity) != null && courses(activity).size() == 1);
        assertEquals("m2", courses(activity).get(0).getId());

        // Row 0 is the only row left; its buy button creates an order before the pay screen
        // starts.
        row((RecyclerView) activity.findViewById(R.id.recyclerview), 0).findViewById(R.id.tv_buy).performClick();
        // The pay screen starts only after the order request returns, so the test polls with peek
        // before taking the intent.
        StubLogin.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayModeActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The price travels as a double extra and is compared with a tolerance of 0.001.
        assertEquals(19.0, pay.intent.getDoubleExtra(PayModeActivity.EXTRA_ORDER_PRICE, 0), 0.001);
        String orderNo = pay.intent.getStringExtra(PayModeActivity.EXTRA_ORDER_NO);
        // The order number from the intent finds the order the stub server stored, which is still
        // unpaid with payState 0.
        assertEquals(0, login.server.module(LessonApi.class).order(orderNo).get("payState").getAsInt());
    }

    /**
     * Resetting the stage after a subject was chosen clears the subject as well and brings back
     * every course.
     */
    @Test
    public void anyStageAfterASubjectListsCoursesOfEverySubject() {
        MoreTeacherActivity activity = open();
        chooseJuniorOneMath(activity);
        // Stage, grade and subject without a version leave two courses.
        StubLogin.until(() -> courses(activity) != null && courses(activity).size() == 2);

        activity.findViewById(R.id.ll_category_stage).performClick();
        // Row 0 of the first column resets the stage; the check joins both labels to show that the
        // subject label was reset with it.
        row((RecyclerView) popup().findViewById(R.id.recyclerview_1), 0).performClick(); // 阶段不限
        assertEquals("阶段不限 科目不限", text(activity, R.id.tv_category_stage) + " " + text(activity, R.id.tv_category_subject));
        StubLogin.until(() -> courses(activity) != null && courses(activity).size() == 4);
        assertEquals(4, courses(activity).size());
    }

    /**
     * Filter indexes saved from an earlier visit are restored into the labels and sent with the
     * first request.
     */
    @Test
    public void filtersKeptFromTheLastVisitAreShownAndApplied() {
        // The indexes are positions in the popup columns, stored before the screen is built so
        // that its create step reads them.
        com.lorbera.repository.model.RepositoryConditionsCacheModel kept = new com.lorbera.repository.model.RepositoryConditionsCacheModel();
        kept.currentStageIndex = 2; // 初中
        kept.currentGradeIndex = 1; // 初一
        kept.currentSubjectIndex = 2; // 数学
        kept.currentVersionIndex = 2; // 北师大版
        com.lorbera.repository.RepositoryPreferences.setRepositoryConditionsCache(kept);

        // Built directly by class rather than through open(), because open() waits for the
        // unfiltered count of four, which the restored filters never produce.
        MoreTeacherActivity activity = (MoreTeacherActivity) Robolectric.buildActivity(MoreTeacherActivity.class).setup().get();
        StubLogin.until(() -> "初中 初一 数学".equals(text(activity, R.id.tv_category_stage)));
        assertEquals("北师大版", text(activity, R.id.tv_category_version));
        // The restored filters must yield the same request as choosing them by hand in the first
        // test.
        StubLogin.until(() -> login.server.log().stream().anyMatch(l -> l.contains("platformPageListMicro")
                && l.contains("stageId=3") && l.contains("gradeId=7") && l.contains("subjectId=2") && l.contains("versionId=2")));
        StubLogin.until(() -> courses(activity) != null && courses(activity).size() == 1);
        assertEquals("m2", courses(activity).get(0).getId());
    }

    /** The stage popup: 初中, 初一, then 数学 once the grade's subjects have landed. */
    private void chooseJuniorOneMath(MoreTeacherActivity activity) {
        // All three columns live in one popup; a click in one column fills the next, so the clicks
        // must come in this order.
        activity.findViewById(R.id.ll_category_stage).performClick();
        View stagePopup = popup();
        row((RecyclerView) stagePopup.findViewById(R.id.recyclerview_1), 2).performClick(); // 初中
        row((RecyclerView) stagePopup.findViewById(R.id.recyclerview_2), 1).performClick(); // 初一
        RecyclerView subjects = stagePopup.findViewById(R.id.recyclerview_3);
        // The subject column is shown and filled only after the grade's subjects arrive. Clicking
        // row 2 before then would find no holder.
        StubLogin.until(() -> subjects.getVisibility() == View.VISIBLE && subjects.getAdapter().getItemCount() == 5);
        row(subjects, 2).performClick(); // 数学
    }

    /**
     * A course without a price is refused at the buy button, while its try button still opens the
     * lesson detail.
     */
    @Test
    public void freeCourseIsNotOrderedAndTryOpensTheLessonDetail() {
        MoreTeacherActivity activity = open();
        // Stays -1 if no course has id m1, and row() would then throw on the missing holder.
        int free = -1;
        for (int i = 0; i < courses(activity).size(); i++) {
            if (courses(activity).get(i).getId().equals("m1")) free = i;
        }
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Recording the log size lets the check below look only at requests sent after the click.
        int logSize = login.server.log().size();
        row(list, free).findViewById(R.id.tv_buy).performClick();
        assertEquals("价格为空", ShadowToast.getTextOfLatestToast());
        // No order request is sent for the free course.
        assertFalse(login.server.log().subList(logSize, login.server.log().size()).stream().anyMatch(l -> l.contains("addPlatfromMicroOrder")));

        row(list, free).findViewById(R.id.tv_try).performClick();
        // Read without polling, so the try click must start the detail screen before performClick
        // returns.
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlatformLessonDetailsActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("m1", detail.intent.getStringExtra("micro_id"));
        assertEquals(401, detail.requestCode);
    }
}
