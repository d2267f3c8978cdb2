/*
 * Checks that pages built on BaseActivity receive events posted to EventBus's default instance
 * once set up. PageActivity keeps the last event it is handed, and MainPageActivity is the same
 * page marked as the main one. The first test posts an ordinary event and expects the very same
 * object to arrive without closing the page. The second posts the -2 event with a main and a plain
 * page open and expects only the plain page to finish.
 */
package com.lorbera.framework.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lorbera.framework.eventbus.EventCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Smallest concrete page: no layout, extras or views, and it records the last event so a test
     * can compare it by identity rather than by content.
     */
    public static class PageActivity extends BaseActivity {
        EventCenter received;

        @Override
        protected int getContentViewLayoutID() {
            return 0;
        }

        @Override
        protected void getBundleExtras(Bundle extras) {
        }

        @Override
        protected void initViewsAndEvents() {
        }

        @Override
        protected void onEventComming(EventCenter eventCenter) {
            // Calling super first keeps the base class's own handling of each event in place while
            // the page records it.
            super.onEventComming(eventCenter);
            received = eventCenter;
        }
    }

    public static class MainPageActivity extends PageActivity {
        @Override
        protected boolean isMainPage() {
            return true;
        }
    }

    @Test
    public void postedEventReachesOnEventComming() {
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        // An ordinary code, not the -2 one, so the page must get the event and stay open.
        EventCenter<String> event = new EventCenter<>(105, "data");

        EventBus.getDefault().post(event);

        assertSame(event, controller.get().received);
        assertFalse(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void backToMainEventFinishesOnlyNonMainPages() {
        // Both pages are set up before the post, so the one event reaches both and the difference
        // in outcome comes only from isMainPage.
        ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class).setup();
        ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class).setup();

        EventBus.getDefault().post(new EventCenter(-2));

        assertTrue(page.get().isFinishing());
        assertFalse(main.get().isFinishing());
        main.destroy();
        page.destroy();
    }
}
