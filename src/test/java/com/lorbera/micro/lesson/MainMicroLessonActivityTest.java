/*
 * Exercises the micro-lesson home screen against the stub server: the term picker, the subject
 * popup of the first tab, the header buttons and the three tab pages. A RecordingLibListener,
 * registered with FrameworkLibManager before each test, records the web page the screen asks the
 * host app to open. open holds the stub server while the first frame is laid out, so the pager
 * creates its pages before any answer lands. Test data determines the counts asserted: 4 lessons
 * in the default term, 1 in the other term, and 1 under the first subject.
 */
package com.lorbera.micro.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.micro.lesson.ui.LessonBuyActivity2;
import com.lorbera.micro.lesson.ui.LessonDetailsActivity;
import com.lorbera.micro.lesson.ui.MainMicroLessonActivity;
import com.lorbera.micro.lesson.ui.MyOrderActivity;
import com.lorbera.micro.lesson.ui.SearchActivity;
import com.lorbera.micro.lesson.ui.VideoDetailActivity;
import com.lorbera.user.ui.activity.ScanToLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMicroLessonActivityTest {
    private MicroStub stub;
    /**
     * Records the app's requests to the host; webPage holds the last page asked for.
     */
    private final RecordingLibListener app = new RecordingLibListener();
    private ActivityController<MainMicroLessonActivity> controller;
    private MainMicroLessonActivity home;

    @Before
    public void setUp() {
        stub = MicroStub.start();
        // Re-registers the listener each test, because the framework keeps it globally across
        // tests.
        FrameworkLibManager.init(RuntimeEnvironment.getApplication(), app);
    }

    @After
    public void tearDown() {
        controller.destroy();
        stub.stop();
    }

    /**
     * defaultSubjectId is passed as an extra; null gives the plain home, while "2" opens with
     * subject 2 and makes the buy button appear.
     */
    private void open(String defaultSubjectId) {
        // While held, the stub (which answers one request at a time) queues the screen's requests
        // behind the hold request.
        Runnable release = stub.holdServer();
        controller = Robolectric.buildActivity(MainMicroLessonActivity.class,
                new Intent().putExtra("defaultSubjectId", defaultSubjectId)).setup();
        home = controller.get();
        // the first frame is drawn before the server answers, as on a phone: the pager makes its pages
        layout(home.getWindow().getDecorView());
        // Releases the hold so the queued requests get their answers, which the tests then wait
        // for.
        release.run();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private RecyclerView lessons() {
        return home.findViewById(R.id.recyclerview);
    }

    /**
     * Lays the list out again first, because the adapter's contents may have changed since the
     * last pass.
     */
    private String rowName(RecyclerView list, int i) {
        layout(list);
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void homeLoadsTermAndLessonsAndSwitchesTermSubjectAndPages() {
        open(null);
        TextView term = home.findViewById(R.id.tv_my_lesson);
        MicroStub.waitFor(() -> lessons().getAdapter() != null && lessons().getAdapter().getItemCount() == 4);
        assertEquals("2026学年上学期", term.getText().toString());
        TabLayout tabs = home.findViewById(R.id.tab_title);
        assertEquals(3, tabs.getTabCount());
        // Tab 1 uses a custom view, so its title is read from tv_tab_title and not from the tab
        // text.
        assertEquals("我的学习", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString());
        assertEquals("有理数专题精讲", rowName(lessons(), 0));

        // the term picker: the other term has the English lesson only
        home.findViewById(R.id.ll_select_term).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView terms = picker.findViewById(R.id.ry_trem);
        layout(terms);
        // Position 1 is the second term, which holds only the English lesson.
        terms.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("2025学年下学期", term.getText().toString());
        MicroStub.waitFor(() -> lessons().getAdapter().getItemCount() == 1);
        assertEquals("英语音标入门", rowName(lessons(), 0));

        // the subject popup of tab 0: 全部 + four subjects of the middle school
        home.findViewById(R.id.ll_select_term).performClick();
        terms = ShadowDialog.getLatestDialog().findViewById(R.id.ry_trem);
        layout(terms);
        terms.findViewHolderForAdapterPosition(0).itemView.performClick();
        MicroStub.waitFor(() -> lessons().getAdapter().getItemCount() == 4);
        tabs.getTabAt(0).getCustomView().findViewById(R.id.show_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView subjects = popup.getContentView().findViewById(R.id.ry_subject);
        layout(subjects);
        // 5 = one "all" entry plus four subjects of the pupil's middle school.
        assertEquals(5, subjects.getAdapter().getItemCount());
        // Position 1 is the first real subject; the click goes to its tv_subject view, not the
        // row, and leaves one lesson, m3.
        subjects.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_subject).performClick();
        MicroStub.waitFor(() -> lessons().getAdapter().getItemCount() == 1);
        assertEquals("现代文阅读方法", rowName(lessons(), 0));

        // a lesson row opens its detail
        lessons().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The home passes the lesson id under micro_id, the key the detail screen reads.
        assertEquals("m3", detail.getStringExtra("micro_id"));
    }

    @Test
    public void searchScanAndMoreMenuOpenTheirScreens() {
        open(null);
        home.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_scan_for_login).performClick();
        assertEquals(ScanToLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.iv_more).performClick();
        // The more menu is a popup window, so its items are found through the latest popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_my_order).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_my_status).performClick();
        // My status opens no activity; it asks the host app for a web page, which the listener
        // records by name.
        assertEquals("micro-statistics", app.webPage);
    }

    @Test
    public void buyButtonOpensThePurchaseWithTheBuyTypes() {
        open("2");
        View buy = home.findViewById(R.id.tv_buy_lesson);
        MicroStub.waitFor(() -> buy.getVisibility() == View.VISIBLE);
        // With subject 2 chosen the buy button shows, but the membership banner stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rl_atten).getVisibility());
        buy.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LessonBuyActivity2.class.getName(), intent.getComponent().getClassName());
        // The purchase screen gets the buy types as a parcelable list of 2 entries.
        assertEquals(2, intent.getParcelableArrayListExtra("list_buy_type").size());
    }

    @Test
    public void freeModeHidesBuyingAndTheMembershipBanner() {
        // operationType 2 switches the stub to free mode before the home loads.
        stub.lessons.operationType = 2;
        open(null);
        MicroStub.waitFor(() -> lessons().getAdapter() != null && lessons().getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, home.findViewById(R.id.tv_buy_lesson).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_atten).getVisibility());
        // In free mode the screen must not request the charge model or the membership tips, so no
        // logged line may name either path.
        for (String line : stub.server.log()) {
            assertTrue(line, !line.contains("/listChargeModel") && !line.contains("/listMicroTips"));
        }
    }

    @Test
    public void memberSeesTheExpiryBannerAndNoBuyButtonWhenGiven() {
        // A tips entry for pupil 5004 with type 1, ifGive 1 and no subjects. The banner shows its
        // text, and the buy button stays hidden.
        stub.lessons.tips.add("5004", com.google.gson.JsonParser.parseString(
                "[{\"type\":1,\"tips\":\"会员将于2027-01-31到期\",\"ifGive\":1,\"subjectIdList\":[]}]"));
        open(null);
        View banner = home.findViewById(R.id.rl_atten);
        MicroStub.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("会员将于2027-01-31到期", ((TextView) home.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.tv_buy_lesson).getVisibility());
    }

    @Test
    public void myLearningTabListsTheLessonsLearnt() {
        open(null);
        TabLayout tabs = home.findViewById(R.id.tab_title);
        tabs.getTabAt(1).select();
        MicroStub.waitFor(() -> {
            // The page's view may not exist yet right after the tab is selected, so a null list
            // just means waiting longer.
            RecyclerView mine = findListOfPage(1);
            return mine != null && mine.getAdapter().getItemCount() == 1;
        });
        assertEquals("有理数专题精讲", rowName(findListOfPage(1), 0));
    }

    @Test
    public void collectedVideoOpensInItsCourseAndCanBeUncollected() {
        open(null);
        TabLayout tabs = home.findViewById(R.id.tab_title);
        tabs.getTabAt(2).select();
        MicroStub.waitFor(() -> findCollectList() != null && findCollectList().getAdapter().getItemCount() == 1);
        RecyclerView list = findCollectList();
        layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("正负数的实际意义", ((TextView) row.findViewById(R.id.video_name)).getText().toString());

        row.performClick();
        // The player starts asynchronously after the click, so the test waits. peek leaves the
        // intent in place for the next line.
        MicroStub.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("m1", video.getStringExtra("microId"));
        // The collected video opens inside its course: index 1 of lesson m1's 4 videos, as in the
        // detail test.
        assertEquals(1, video.getIntExtra("videoListId", -1));
        assertEquals(4, video.getParcelableArrayListExtra("videoList").size());

        row.findViewById(R.id.cancel_collect).performClick();
        MicroStub.waitFor(() -> "取消收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the server confirms, the row is removed and the list is empty.
        MicroStub.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * Assumes the fragment manager lists the pages in pager order. get throws if fewer fragments
     * exist, and null means the page's view is not created yet.
     */
    private RecyclerView findListOfPage(int page) {
        androidx.fragment.app.Fragment f = home.getSupportFragmentManager().getFragments().get(page);
        return f.getView() == null ? null : f.getView().findViewById(R.id.recyclerview);
    }

    /**
     * The collect page is recognised as the one fragment with a refreshLayout. Its list uses the
     * id recyclerView, unlike the recyclerview of the other pages.
     */
    private RecyclerView findCollectList() {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.refreshLayout) != null) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }
}
