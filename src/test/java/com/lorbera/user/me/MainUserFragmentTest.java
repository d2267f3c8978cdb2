/*
 * Hosts the Me tab fragment in a bare activity and checks what it shows for a parent with two
 * children. It covers the child tabs and the add button, a menu list whose length depends on the
 * child's school stage, the points bar, the balance and the unread count, and the screens that
 * rows and buttons start. open builds a host, settles the server's answers and lays the window
 * out. Every host opened is kept so tearDown can destroy it before the server stops. Switching
 * children stores the new current student, and a newly opened tab reads it back.
 */
package com.lorbera.user.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.FeedBackActivity;
import com.lorbera.user.ui.activity.SettingActivity;
import com.lorbera.user.ui.activity.StudentBindActivity;
import com.lorbera.user.ui.activity.UserDetailActivity;
import com.lorbera.user.ui.activity.WalletActivity;
import com.lorbera.user.ui.activity.deposit.CardManagerActivityOffLine;
import com.lorbera.user.ui.activity.integral.StudentIntegralActivity;
import com.lorbera.user.ui.activity.message.MainMsgActivity;
import com.lorbera.user.ui.activity.regist.FamilyNumEditActivity;
import com.lorbera.user.ui.activity.regist.RegistChooseSchoolActivity;
import com.lorbera.user.ui.fragment.MainUserFragment;
import com.lorbera.user.utils.MessageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MainUserFragmentTest {

    /** Hosts the Me tab as the main page will. */
    public static class TabHost extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Adds the fragment only on a fresh start, because after recreation the fragment
            // manager restores it and a second add would stack a copy. commitNow builds the
            // fragment's views before onCreate returns.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainUserFragment()).commitNow();
            }
        }
    }

    private MeStub stub;
    /**
     * Every controller that open() builds, kept so tearDown can close each host.
     */
    private final java.util.List<ActivityController<TabHost>> hosts = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        stub = new MeStub();
        // 张伟: 张可可 (kindergarten, 10 points) and 张子轩 (middle school)
        stub.login("13800000003", 0);
    }

    @After
    public void tearDown() {
        // the tab listens on the EventBus until its view goes
        for (ActivityController<TabHost> c : hosts) c.pause().stop().destroy();
        stub.stop();
    }

    private TabHost open() {
        ActivityController<TabHost> c = Robolectric.buildActivity(TabHost.class).setup();
        hosts.add(c);
        // Lets the requests started while the fragment was created answer before layout.
        stub.settle();
        // Lays out the whole window so the RecyclerView rows exist for
        // findViewHolderForAdapterPosition.
        layOut(c.get());
        return c.get();
    }

    private static void layOut(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exact 1080 by 1920 specs give the window a phone-sized screen, and idling the main
        // looper then runs whatever the layout posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView menus(Activity a) {
        return a.findViewById(R.id.recyclerview);
    }

    @Test
    public void showsParentChildrenMenusPointsAndBalance() {
        TabHost tab = open();

        // The heading is built from the current child's name, so it changes when the child
        // changes, as the next test shows.
        assertEquals("张可可爸爸", text(tab, R.id.tv_user_name));
        assertEquals("账号：13800000003", text(tab, R.id.tv_user_account));
        RadioGroup tabs = tab.findViewById(R.id.radiogroup_child);
        // Two children plus the add button make three radio buttons, with the add button last.
        assertEquals(3, tabs.getChildCount());
        assertEquals("+添加", ((RadioButton) tabs.getChildAt(2)).getText().toString());
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        // the child head + the kindergarten (low) list
        assertEquals(4, menus(tab).getAdapter().getItemCount());
        // no points bar before school
        assertEquals(View.GONE, tab.findViewById(R.id.ll_integral).getVisibility());
        assertEquals("0", text(tab, R.id.tv_kmoney));
    }

    @Test
    public void switchingTabsChangesAndKeepsTheCurrentChild() {
        TabHost tab = open();
        RadioGroup tabs = tab.findViewById(R.id.radiogroup_child);
        ((RadioButton) tabs.getChildAt(1)).performClick();
        stub.settle();

        // The click on its own must store the second child as the current one.
        assertEquals("5004", UserPreferences.getCurrentStudentId());
        assertEquals("张子轩爸爸", text(tab, R.id.tv_user_name));
        // middle school: the high list
        assertEquals(5, menus(tab).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_integral).getVisibility());
        assertEquals("100", text(tab, R.id.tv_integral));
        // Changing the child also starts the main page, with a flag saying the change came from
        // this tab.
        Intent main = MeStub.nextStarted(tab);
        assertEquals(MeStub.MainPage.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("studentChangedInUserFragment", false));

        // the tab opened again shows the same child
        TabHost again = open();
        // Index 1 being checked in a brand-new host shows the choice was read back from
        // preferences and not kept in the old fragment.
        assertTrue(((RadioButton) ((RadioGroup) again.findViewById(R.id.radiogroup_child)).getChildAt(1)).isChecked());
        assertEquals("张子轩爸爸", text(again, R.id.tv_user_name));
    }

    @Test
    public void cancelledAddKeepsTheCurrentChild() {
        TabHost tab = open();
        RadioGroup tabs = tab.findViewById(R.id.radiogroup_child);
        ((RadioButton) tabs.getChildAt(2)).performClick();
        // The add screen is started for a result, so it is read with
        // getNextStartedActivityForResult instead of nextStarted.
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(RegistChooseSchoolActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(1, add.intent.getIntExtra("type", -1));

        // Sending back a cancelled result must leave the first child checked and current, not the
        // add button.
        shadowOf(tab).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        stub.settle();
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        assertEquals("5003", UserPreferences.getCurrentStudentId());
    }

    @Test
    public void childMenuOpensTheChildsScreens() {
        TabHost tab = open();
        RecyclerView grid = menus(tab);
        // low list: 我的宝贝 (myBaby), 家庭成员 (myFamily), 成长相册 (a hint)
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult baby = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(StudentBindActivity.class.getName(), baby.intent.getComponent().getClassName());
        assertEquals(5, baby.intent.getIntExtra("bindType", -1));
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(FamilyNumEditActivity.class.getName(), MeStub.nextStarted(tab).getComponent().getClassName());
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The third entry starts no screen and only shows a toast.
        assertEquals("成长相册即将开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entriesOpenTheirScreens() {
        TabHost tab = open();
        ((RadioButton) ((RadioGroup) tab.findViewById(R.id.radiogroup_child)).getChildAt(1)).performClick();
        stub.settle();
        // Pops the main-page intent that the child switch started, so the loop below sees only the
        // intents from the entries.
        MeStub.nextStarted(tab);
        Object[][] entries = {
                {R.id.ll_integral, StudentIntegralActivity.class},
                {R.id.tv_look_kmoney, WalletActivity.class},
                {R.id.ll_home_msg, MainMsgActivity.class},
                {R.id.iv_user_setting, SettingActivity.class},
                {R.id.ll_user_complain, FeedBackActivity.class},
                {R.id.ll_user_card, CardManagerActivityOffLine.class},
                {R.id.rl_to_detail, UserDetailActivity.class},
        };
        // Each click must start exactly its own screen. nextStarted pops one intent per click, so
        // a click that starts nothing fails on a null intent.
        for (Object[] e : entries) {
            tab.findViewById((Integer) e[0]).performClick();
            Intent started = MeStub.nextStarted(tab);
            assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
            // The complaint row reuses the feedback screen and gives it the report title.
            if (e[1] == FeedBackActivity.class) assertEquals("举报中心", started.getStringExtra("title"));
        }
        // seed accounts are not primary accounts
        assertEquals(View.GONE, tab.findViewById(R.id.ll_user_primary_account).getVisibility());
    }

    @Test
    public void unreadCountFollowsEvent105() {
        TabHost tab = open();
        // The count is hidden while both unread counts are zero, and MeStub resets both to zero.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_home_message_count).getVisibility());
        MessageHelper.setLeftMessageUnreadCount(2);
        MessageHelper.setRightMessageUnreadCount(1);
        // Posting event code 105 on the default bus makes the tab recount, so 2 + 1 gives the 3
        // shown.
        EventBus.getDefault().post(new EventCenter<>(105));
        assertEquals("3", text(tab, R.id.tv_home_message_count));
    }
}
