/*
 * Robolectric tests of the main screen. Each test logs a parent in through loginWithChild, which
 * also sets the stub session's student and the stored current child. It then builds MainActivity
 * through start, which keeps the controller so later steps can pause, resume or send new intents
 * to that instance. Assertions poll with waitUntil and settle for work that finishes
 * asynchronously against the stub server, read the server's request log through logged and count,
 * and drain recorded intents with nextStarted or lastStarted. The @Before step stores the seed's
 * full menu list, which the home screens consult to decide which menus and sections to show.
 */
package com.torsarex.smartcampus.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.fragment.MainUserFragment;
import com.torsarex.smartcampus.CampusTestBase;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.MainActivity;
import com.torsarex.smartcampus.ui.activity.PickupHomeActivity;
import com.torsarex.smartcampus.ui.fragment.MainHomeFragmentMiddleSchool;
import com.torsarex.smartcampus.ui.fragment.MainHomeFragmentNurserySchool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The main page: tabs, start-up dialogs, the stage's home, deep links and message taps. */
public class MainPageTest extends CampusTestBase {

    /**
     * Replaced by every call to start. A test that starts twice then drives only the newer
     * activity through it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void allMenus() {
        // as the login screen leaves it: the school's full menu list
        List<HomeMenuModel> all = new Gson().fromJson(server.seed("user").get("menus"), new TypeToken<List<HomeMenuModel>>() {}.getType());
        // Runs before each test, so every test begins with the full menu list. Tests that need
        // fewer menus overwrite it after login.
        UserPreferences.setHomeMenuAllList(all);
    }

    /** Logs the parent in with its child number `child` current. */
    private void loginWithChild(String phone, int child) {
        // Both the stub session's student and the stored current child are set from the same list
        // entry, so the server answers for the child the app shows. The child index must be within
        // the user's student list, or get throws.
        UserModel user = login(phone);
        session.studentId = user.getStudents().get(child).getStudentId();
        UserPreferences.setCurrentStudent(user.getStudents().get(child));
    }

    private MainActivity start(Intent intent) {
        // setup() runs create, start, resume and makes the activity visible, so the home fragment
        // exists once this returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private MainActivity start(boolean fromLogin) {
        // The from_login extra chooses between the two start-up paths these tests compare. With
        // true the reward dialog is expected; with false the camera campaign and deposit checks
        // run.
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from_login", fromLogin));
    }

    private Fragment home(MainActivity activity) {
        // Returns null when no home fragment was added, as happens when the stored user has no
        // current child.
        return activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_home");
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Pops one recorded intent per call and returns null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fromLogin_kindergartenHomeWithRewardDialog() {
        // Child 0 of this parent is in kindergarten, so the nursery-school home is expected.
        loginWithChild("13800000002", 0);
        MainActivity activity = start(true);
        // The reward dialog appears only after a server reply. The test therefore waits for a
        // showing dialog that contains the reward view, not for just any dialog.
        waitUntil(() -> dialogShowing() != null && dialogShowing().findViewById(R.id.tv_add_kmoney) != null);
        assertEquals("5", text(dialogShowing().getWindow().getDecorView(), R.id.tv_add_kmoney));
        assertEquals("学士", text(dialogShowing().getWindow().getDecorView(), R.id.level));
        assertTrue(home(activity) instanceof MainHomeFragmentNurserySchool);

        View root = home(activity).getView();
        // startsWith lets the rest of the attendance text vary. Only the label and the time are
        // fixed by the stub's record.
        waitUntil(() -> text(root, R.id.tv_attendance_time).startsWith("今日考勤08:05"));
        assertEquals("王小米", text(root, R.id.tv_home_student_name));
        assertEquals(View.GONE, root.findViewById(R.id.iv_home_grade_down).getVisibility());
        // Nine is the number of menus this login is expected to show from the seed data.
        waitUntil(() -> ((RecyclerView) root.findViewById(R.id.recyclerview_menu)).getAdapter() != null
                && ((RecyclerView) root.findViewById(R.id.recyclerview_menu)).getAdapter().getItemCount() == 9);
        waitUntil(() -> ((RecyclerView) root.findViewById(R.id.recyclerview_info)).getAdapter().getItemCount() > 0);
        // settle lets the remaining requests finish before the log is checked. A missing entry
        // then means the request was never made, not that it was still pending.
        settle();
        assertTrue(logged("getAppBannerList bannerType=1 -> 200"));
        assertTrue(logged("getCameraPlatformListInHome clazzId=10131 -> 200"));
        // from login: no camera activity popup and no deposit check
        assertFalse(logged("getCameraVipActive"));

        // the reward is once a day
        dialogShowing().findViewById(R.id.tv_cancel).performClick();
        // A second start on the same day, after the first dialog was closed, must show no reward
        // dialog.
        start(true);
        settle();
        assertNull(dialogShowing());
    }

    @Test
    public void notFromLogin_cameraActivityThenDepositCheck_unreadCountsToBothTabs() {
        loginWithChild("13800000002", 0);
        // start(false) takes the path that first queries the camera campaign. The log check after
        // the wait proves that request was made before the deposit reminder appeared.
        MainActivity activity = start(false);
        // no camera campaign for 阳光幼儿园: the deposit reminder follows (online deposit, no card, no order)
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(android.R.id.message) != null
                && ((TextView) d.findViewById(android.R.id.message)).getText().toString().equals("王小米的一卡通押金尚未缴纳，可在线缴纳")));
        assertTrue(logged("getCameraVipActive -> 200"));

        // The test waits until the unread count view on the home tab becomes visible, which
        // happens once the count has arrived.
        View homeCount = home(activity).getView().findViewById(R.id.tv_home_message_count);
        waitUntil(() -> homeCount.getVisibility() == View.VISIBLE);
        // Switching tabs hides the home fragment rather than removing it, so its count view stays
        // available for the comparison below.
        activity.findViewById(R.id.rb_main_tab_me).performClick();
        idle();
        Fragment me = activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_me");
        assertTrue(me instanceof MainUserFragment);
        assertTrue(home(activity).isHidden());

        // after a message tap for another child, the counts are fetched again for both tabs
        MainActivity.updateUnreadMessge = true;
        // The static flag is set before the pause and resume of the same activity. The wait then
        // expects the activity to have cleared the flag and requested the unread count again.
        controller.pause().resume();
        waitUntil(() -> !MainActivity.updateUnreadMessge && logged("getUnreadCount"));
        // Both tabs must end with the same count text, which shows that the refetched value
        // reached the Me tab as well as the home tab.
        waitUntil(() -> ((TextView) me.getView().findViewById(R.id.tv_home_message_count)).getText().toString()
                .equals(((TextView) homeCount).getText().toString()));
    }

    @Test
    public void notFromLogin_cameraCampaignPopupOpensTheCameraList() {
        loginWithChild("13800000002", 0);
        // The stub's campaign object is changed before start, so the server reports a campaign
        // with an image and with pushToday 0. In this state the test expects the popup.
        com.google.gson.JsonObject active = server.module(stub.server.LookmeApi.class).vipActive;
        active.addProperty("pushToday", 0);
        active.addProperty("image", server.host() + "/oss/banner/1.png");
        MainActivity activity = start(false);
        waitUntil(() -> activePopup() != null);
        // Tapping the campaign image must open the camera list screen. lastStarted drains all
        // recorded intents, so only the latest one is compared.
        activePopup().findViewById(R.id.iv_active).performClick();
        assertEquals(com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    /**
     * Returns the first showing dialog that contains the campaign image view, or null. Dismissed
     * dialogs remain in the shown list, hence the isShowing check.
     */
    private Dialog activePopup() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.iv_active) != null) return d;
        }
        return null;
    }

    @Test
    public void notificationsOff_dialogOnceADay() {
        loginWithChild("13800000002", 0);
        // Notifications are disabled before start, so the app is expected to offer a dialog for
        // enabling them.
        shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        start(true);
        assertEquals(1, notificationDialogs());
        // The second start on the same day must add no dialog, so the count of dialogs ever shown
        // stays at one.
        start(true);
        assertEquals(1, notificationDialogs());
    }

    /**
     * Counts every dialog ever shown that holds the im_open view, whether it is still showing or
     * not, so a repeated display would raise the count.
     */
    private int notificationDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.im_open) != null) n++;
        }
        return n;
    }

    @Test
    public void events_113_114_115_124() {
        loginWithChild("13800000002", 0);
        start(true);
        // Waiting until the camera rule is cached and the news page has been requested once gives
        // the baseline from which the event checks count.
        waitUntil(() -> com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity.chargeRule != null && count("/parent/headline/page") == 1);
        de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
        // -114/-115: the cached camera rule and packages are dropped, the news and (kindergarten) the rule reloaded
        bus.post(new com.lorbera.framework.eventbus.EventCenter<>(-114));
        // Read straight after post, so the package list is cleared on the posting thread. The
        // reloads then arrive asynchronously and are awaited below.
        assertNull(com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity.listVipPrice);
        waitUntil(() -> count("/parent/headline/page") == 2 && count("getChargeRule") == 2
                && com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity.chargeRule != null);
        // -113: only the caches
        bus.post(new com.lorbera.framework.eventbus.EventCenter<>(-113));
        // Read straight after post: -113 clears the cached rule at once, with no reload awaited.
        assertNull(com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity.chargeRule);
        // -124: the child's rank is asked
        bus.post(new com.lorbera.framework.eventbus.EventCenter<>(-124));
        // Only the request log shows the effect of -124.
        waitUntil(() -> logged("getStudentRank"));
    }

    @Test
    public void stagePicksTheHomeFragment_middleSchoolShowsHomeworkAndMicro() {
        // Child 1 of this parent is the middle-school child, and its stage decides the home
        // fragment class.
        loginWithChild("13800000003", 1);
        MainActivity activity = start(true);
        assertTrue(home(activity) instanceof MainHomeFragmentMiddleSchool);
        View root = home(activity).getView();
        RecyclerView homework = root.findViewById(R.id.recyclerview_homework_record);
        // The stub returns three homework records for this child, and the header above the list
        // names the child.
        waitUntil(() -> homework.getAdapter() != null && homework.getAdapter().getItemCount() == 3);
        assertEquals("张子轩的作业", text(root, R.id.tv_homework));
        RecyclerView micro = root.findViewById(R.id.recyclerview_micro);
        waitUntil(() -> micro.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_micro_list).getVisibility());
        // The view that is GONE on the kindergarten home is VISIBLE on the middle-school home.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_home_grade_down).getVisibility());
    }

    @Test
    public void menuCodesHideOrShowSections() {
        loginWithChild("13800000003", 1);
        List<HomeMenuModel> all = new ArrayList<>(UserPreferences.getHomeMenuAllList());
        // Removing the askLeave and lookme codes from the full list should hide the attendance
        // panel and the lookme section. Homework, whose code stays, remains visible.
        all.removeIf(m -> m.getCode().equals("askLeave") || m.getCode().equals("lookme"));
        UserPreferences.setHomeMenuAllList(all);
        View root = home(start(true)).getView();
        // Section visibility is checked only after the home-page button request has answered and
        // the remaining work has settled.
        waitUntil(() -> logged("getHomepageButton -> 200"));
        settle();
        assertEquals(View.GONE, root.findViewById(R.id.ll_attendance_panel_container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.homework).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_lookme).getVisibility());

        // an empty full list shows them all
        UserPreferences.setHomeMenuAllList(new ArrayList<>());
        // A fresh start is used so the empty list applies when the home is built.
        root = home(start(true)).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_attendance_panel_container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.homework).getVisibility());
    }

    @Test
    public void childSwitchedInMeTab_rebuildsHomeForTheChildsStage() {
        // Child 0 of this parent is in kindergarten and child 1 is in middle school, so switching
        // between them changes the home class.
        loginWithChild("13800000003", 0);
        MainActivity activity = start(true);
        assertTrue(home(activity) instanceof MainHomeFragmentNurserySchool);
        activity.findViewById(R.id.rb_main_tab_me).performClick();
        idle();

        // the Me tab chose the middle-school child and starts the main page again
        StudentModel other = UserPreferences.getUserInfo().getStudents().get(1);
        UserPreferences.setCurrentStudent(other);
        session.studentId = other.getStudentId();
        // newIntent on the same controller delivers the extra to the running activity. The home is
        // expected to be rebuilt when the home tab is chosen again.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("studentChangedInUserFragment", true));
        activity.findViewById(R.id.rb_main_tab_home).performClick();
        idle();
        assertTrue(home(activity) instanceof MainHomeFragmentMiddleSchool);
        // Exactly one home fragment must remain: the old one is replaced, not left beside the new
        // one.
        assertEquals(1, countHomeFragments(activity));
    }

    @Test
    public void childSwitcherOnHome_toOtherStage_changesTheHome() {
        loginWithChild("13800000003", 0);
        MainActivity activity = start(true);
        // Tapping the child's name opens the child picker dialog, whose radio group holds one
        // button per child.
        home(activity).getView().findViewById(R.id.tv_home_student_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.RadioGroup group = dialog.findViewById(com.lorbera.user.R.id.rg_child);
        assertEquals(2, group.getChildCount());
        group.getChildAt(1).performClick();
        dialog.findViewById(com.lorbera.user.R.id.tv_child_confirm).performClick();
        waitUntil(() -> home(activity) instanceof MainHomeFragmentMiddleSchool);
        // The confirmed choice is stored as the current child and also reported to the server
        // through choiceStudent.
        assertEquals("5004", UserPreferences.getCurrentStudentId());
        assertTrue(logged("choiceStudent"));
    }

    @Test
    public void menuTaps_openTheModuleScreensByJumpType() {
        loginWithChild("13800000002", 0);
        View root = home(start(true)).getView();
        RecyclerView menu = root.findViewById(R.id.recyclerview_menu);
        waitUntil(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() == 9);
        // Measuring and laying out the list at 1080 pixels wide creates the view holders that are
        // looked up by position below.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, 2000);
        // Intents recorded during start are drained, so each nextStarted below returns the intent
        // of its own tap.
        nextStartedAll();

        // Positions follow the seed's menu order, and each tap exercises one jump type, noted on
        // its line.
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();   // substitute, native
        assertEquals(PickupHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.findViewHolderForAdapterPosition(5).itemView.performClick();   // askLeave, page parameters
        assertEquals("com.lorbera.framework.ui.activity.NativeWebActivity", nextStarted().getComponent().getClassName());
        menu.findViewHolderForAdapterPosition(7).itemView.performClick();   // website, a link
        assertEquals("com.lorbera.framework.ui.activity.WebActivity", nextStarted().getComponent().getClassName());
        menu.findViewHolderForAdapterPosition(6).itemView.performClick();   // recipe, a hint
        // A hint-type menu opens no screen; it only shows a toast.
        assertEquals("本周食谱将在周一公布", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeChangedInNewsDetail_comesBackToTheFeed() {
        loginWithChild("13800000002", 0);
        MainActivity activity = start(true);
        RecyclerView news = home(activity).getView().findViewById(R.id.recyclerview_info);
        waitUntil(() -> news.getAdapter().getItemCount() > 0);
        news.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        news.layout(0, 0, 1080, 2000);
        // The model object held by the adapter is kept, so its like count can be read again after
        // the result comes back.
        com.lorbera.news.model.NewsModel first = ((com.lorbera.news.ui.adapter.NewsListAdapter) news.getAdapter()).getList().get(0);
        int likes = first.getLikeCount();
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewsDetailActivcity.class.getName(), detail.intent.getComponent().getClassName());
        // The result carries the item position 0 and a like change of 1. The activity adds this to
        // that item's count, so 5 likes would become 6.
        shadowOf(activity).receiveResult(detail.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("position", 0).putExtra("likeChangedNum", 1));
        assertEquals(likes + 1, (int) first.getLikeCount());
    }

    @Test
    public void webBridgeHomeRefresh_reloadsTheHome() {
        loginWithChild("13800000003", 1);
        start(true);
        // The first load makes one request of each kind, so after the refresh each count must
        // reach two.
        waitUntil(() -> count("getSubjectHomework") == 1 && count("getAppBannerList") == 1);
        java.util.Map<String, String> action = new java.util.HashMap<>();
        action.put("actionName", "home-refresh");
        // Event code -1000 carries a web-bridge action map. The home-refresh action must reload
        // homework, banners and attendance.
        de.greenrobot.event.EventBus.getDefault().post(new com.lorbera.framework.eventbus.EventCenter<>(-1000, action));
        waitUntil(() -> count("getSubjectHomework") == 2 && count("getAppBannerList") == 2 && count("getClockingInNowDay") == 2);
    }

    /**
     * Counts every log line that contains the text anywhere, so a partial name matches every
     * endpoint that includes it.
     */
    private long count(String part) {
        return server.log().stream().filter(l -> l.contains(part)).count();
    }

    @Test
    public void deepLink_opensThatNews() {
        loginWithChild("13800000002", 0);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("lorbera://news?id=3479"));
        // Resolving the VIEW intent through the package manager checks the manifest. The link must
        // reach MainActivity, declared singleTask, so a link is delivered as a new intent to the
        // running instance.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.activityInfo.launchMode);

        MainActivity activity = start(true);
        nextStartedAll();
        // The link's id query parameter is expected as the id extra of the news detail screen.
        controller.newIntent(view);
        Intent news = nextStarted();
        assertEquals(NewsDetailActivcity.class.getName(), news.getComponent().getClassName());
        assertEquals("3479", news.getStringExtra("id"));
    }

    @Test
    public void messageForCurrentChild_opensItsScreen() {
        loginWithChild("13800000002", 0);
        // message_woher 1 with the pickup type must open the pickup screen directly for the
        // current child.
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("message_woher", 1).putExtra("message_type_key", "parent_type_pickup"));
        assertEquals(PickupHomeActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void newsMessageWithoutParams_fallsBackToTheMainScreen() {
        loginWithChild("13800000002", 0);
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("message_woher", 1).putExtra("message_type_key", "headline_no_video"));
        // This news type comes without message_params, so there is no news id, and the main screen
        // is started instead.
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void commentReplyPush_opensTheRepliesOfThatComment() {
        loginWithChild("13800000002", 0);
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("message_woher", 1)
                .putExtra("message_type_key", "headline_to_comment").putExtra("message_params", "{\"headlineId\":\"3479\",\"commentId\":\"901\"}"));
        // The JSON params carry the news and comment ids. They arrive as newsId and commentId on
        // the replies screen, with fromPush set.
        Intent replies = lastStarted();
        assertEquals(com.lorbera.news.ui.NewsCommentActivcity.class.getName(), replies.getComponent().getClassName());
        assertEquals("3479", replies.getStringExtra("newsId"));
        assertEquals("901", replies.getStringExtra("commentId"));
        assertTrue(replies.getBooleanExtra("fromPush", false));
    }

    @Test
    public void messageForAnotherChild_confirmSwitchesTheChildFirst() {
        loginWithChild("13800000003", 0);
        // The message names a child other than the current one, so a confirmation dialog appears
        // first. It is found by the child's name in its message text.
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("message_woher", 2).putExtra("message_type_key", "headline_no_video")
                .putExtra("message_params", "{\"headlineId\":\"3480\"}").putExtra("message_student_id", "5004"));
        Dialog confirm = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (message != null && message.getText().toString().contains("张子轩")) confirm = d;
        }
        // button1 is the positive button. If no matching dialog was found, confirm is null and the
        // test fails here. Confirming switches the current child, then opens the news, and the
        // home changes to that child's stage.
        confirm.findViewById(android.R.id.button1).performClick();
        waitUntil(() -> UserPreferences.getCurrentStudentId().equals("5004"));
        Intent news = lastStarted();
        assertEquals(NewsDetailActivcity.class.getName(), news.getComponent().getClassName());
        assertEquals("3480", news.getStringExtra("id"));
        assertTrue(home(controller.get()) instanceof MainHomeFragmentMiddleSchool);
    }

    @Test
    public void storedUserWithoutCurrentChild_tokenOutToLogin() {
        login("13800000002");
        // Removing the current child leaves a stored user with no child to show.
        UserPreferences.removeCurrentStudent();
        MainActivity activity = start(true);
        // No home fragment is added. The app clears the stored user and opens the login screen.
        assertNull(home(activity));
        assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertNull(UserPreferences.getUserInfo());
    }

    /**
     * Counts both home classes, so a switch that left the old fragment attached would give 2.
     */
    private int countHomeFragments(MainActivity activity) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainHomeFragmentNurserySchool || f instanceof MainHomeFragmentMiddleSchool) n++;
        }
        return n;
    }

    private void nextStartedAll() {
        // The loop body is empty: each check of the condition pops one intent until none remain.
        while (nextStarted() != null) {
        }
    }

    private Intent lastStarted() {
        // Drains all recorded intents and returns the last one, or null if none was recorded.
        Intent last = null;
        for (Intent i; (i = nextStarted()) != null; ) {
            last = i;
        }
        return last;
    }
}
