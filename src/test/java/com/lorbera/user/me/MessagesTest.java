/*
 * Drives the message screens for one seeded parent account and checks that the unread count in a
 * badge follows reading a notice and deleting a message. setUp registers the test on the default
 * EventBus, so onEvent records every event code; while a badge is set, code 105 redraws it from
 * the stored count. Each screen test opens MainMsgActivity through a plain host activity and
 * replays the intent that host captured. It calls settle after every action that should reach the
 * server, and lays out each RecyclerView before reading its rows.
 */
package com.lorbera.user.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.user.R;
import com.lorbera.user.ui.activity.message.MainMsgActivity;
import com.lorbera.user.utils.MessageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private MeStub stub;
    /**
     * Event codes in the order they arrive; readingANoticeLowersTheUnreadCount checks that 105 was
     * among them.
     */
    private final java.util.List<Integer> events = new java.util.ArrayList<>();

    /**
     * Only readingANoticeLowersTheUnreadCount sets this field, so in the other tests onEvent just
     * records codes and never touches a view.
     */
    private TextView badge;

    /**
     * Must stay public and named onEvent, because the greenrobot EventBus finds subscriber methods
     * by that name when register is called; it runs for each EventCenter posted while this
     * instance is registered.
     */
    public void onEvent(EventCenter e) {
        events.add(e.getEventCode());
        if (e.getEventCode() == 105 && badge != null) {
            // as the tabs do on 105: the stored count, not a new request
            MessageHelper.updateUnreadMessge(RuntimeEnvironment.getApplication(), badge, false);
        }
    }

    @Before
    public void setUp() {
        stub = new MeStub();
        // 张可可 (阳光幼儿园): notices m1 (school) and m3 (all), messages m6 (考勤) and m7 (平台消息)
        stub.login("13800000003", 0);
        // Paired with unregister in tearDown; without it the default bus, which lives across
        // tests, would keep calling a finished test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        stub.stop();
    }

    /**
     * RecyclerView creates view holders only during layout, so measuring and laying out in a fixed
     * 1080x1920 box makes findViewHolderForAdapterPosition return holders for the rows that fit
     * instead of null.
     */
    private static RecyclerView layOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void readingANoticeLowersTheUnreadCount() {
        badge = new TextView(RuntimeEnvironment.getApplication());
        // Passing true asks the server for the count, so settle must run before the text is read;
        // the seed gives two notices plus two messages, 4 in all.
        MessageHelper.updateUnreadMessge(RuntimeEnvironment.getApplication(), badge, true);
        stub.settle();
        assertEquals("4", badge.getText().toString());

        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // startActivity only records an intent on the host; nextStarted takes it back so
        // Robolectric can build MainMsgActivity with the same extras, here the tab index from
        // getMsgTabIndex.
        MainMsgActivity.startActivity(host, MessageHelper.getMsgTabIndex());
        MainMsgActivity activity = Robolectric.buildActivity(MainMsgActivity.class, MeStub.nextStarted(host)).setup().get();
        stub.settle();
        RecyclerView notices = layOut(activity.findViewById(R.id.rv_notice));
        // The two notices this account can see, m1 and m3.
        assertEquals(2, notices.getAdapter().getItemCount());
        View first = notices.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("元旦放假通知", ((TextView) first.findViewById(R.id.tv_msg_title)).getText().toString());
        // Opening the notice shows its text in a dialog and posts event 105; onEvent then redraws
        // the badge from the stored count, 4 minus this notice gives 3.
        first.findViewById(R.id.ll_msg_item).performClick();
        stub.settle();

        assertTrue(MeStub.dialogText().contains("1月1日放假一天"));
        assertTrue(events.contains(105));
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void messageTabListsTypesAndDeletesAMessage() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Index 1 opens the message tab directly instead of asking getMsgTabIndex.
        MainMsgActivity.startActivity(host, 1);
        MainMsgActivity activity = Robolectric.buildActivity(MainMsgActivity.class, MeStub.nextStarted(host)).setup().get();
        stub.settle();
        RecyclerView menu = layOut(activity.findViewById(R.id.rv_msg_menu));
        // Four message types, each a row of the menu.
        assertEquals(4, menu.getAdapter().getItemCount());
        // 考勤 is the third type and has one unread
        View attendance = menu.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("考勤", ((TextView) attendance.findViewById(R.id.tv_msg_type_name)).getText().toString());
        assertEquals("1", ((TextView) attendance.findViewById(R.id.tv_msg_num)).getText().toString());
        attendance.performClick();
        stub.settle();

        RecyclerView list = layOut(activity.findViewById(R.id.rv_msg_list));
        // Clicking a type lists only that type's messages, here the single attendance message.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_notice_delete).performClick();
        stub.settle();
        assertEquals(0, list.getAdapter().getItemCount());

        TextView badge = new TextView(RuntimeEnvironment.getApplication());
        // A fresh count after the delete: 4 seeded unread minus the deleted unread message gives
        // 3.
        MessageHelper.updateUnreadMessge(RuntimeEnvironment.getApplication(), badge, true);
        stub.settle();
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void onlyUnreadMessagesOpenTheMessageTab() {
        // Traced here: left 0 and right 2 give tab 1; left 1 gives tab 0 whatever the right count
        // is.
        MessageHelper.setLeftMessageUnreadCount(0);
        MessageHelper.setRightMessageUnreadCount(2);
        assertEquals(1, MessageHelper.getMsgTabIndex());
        MessageHelper.setLeftMessageUnreadCount(1);
        assertEquals(0, MessageHelper.getMsgTabIndex());
    }
}
