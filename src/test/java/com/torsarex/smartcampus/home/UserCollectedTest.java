/*
 * Robolectric tests of the collected-items screen. The first test checks that the library listener
 * points at UserCollectedActivity, that its tabs follow the stored menu codes, and that a news
 * item collected through ApiNews appears on the news tab. The other two tests fill the stub
 * server's maps through reflection with more items than one page. They open a tab through
 * collectedList and use scrollToTheRest to check that scrolling to the end loads the next page.
 * Each test logs in first, because collections are keyed by the session's parent id.
 */
package com.torsarex.smartcampus.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.news.api.ApiNews;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HomeMenuModel;
import com.torsarex.smartcampus.CampusTestBase;
import com.torsarex.smartcampus.ui.activity.UserCollectedActivity;
import com.torsarex.smartcampus.ui.fragment.UserCollectedActiveFragment;
import com.torsarex.smartcampus.ui.fragment.UserCollectedNewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import stub.server.ChargeApi;
import stub.server.NewsApi;

/** 我的收藏, the listener's getUserCollectedActivity: tabs by the menu codes; the news tab lists what was collected. */
public class UserCollectedTest extends CampusTestBase {

    @Test
    public void tabsFollowTheMenuCodes_newsTabListsCollectedNews() {
        login("13800000002");
        List<HomeMenuModel> all = new Gson().fromJson(server.seed("user").get("menus"), new TypeToken<List<HomeMenuModel>>() {}.getType());
        UserPreferences.setHomeMenuAllList(all);
        // A one-element array lets the anonymous callback set a flag that the lambda in waitUntil
        // can read, since captured locals must be effectively final.
        boolean[] done = {false};
        ApiNews.collect(RuntimeEnvironment.getApplication(), "3480", new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // The collect request must finish before the screen opens, so the news tab's later request
        // already finds the item collected.
        waitUntil(() -> done[0]);

        assertEquals(UserCollectedActivity.class, FrameworkLibManager.getLibListener().getUserCollectedActivity());
        UserCollectedActivity activity = Robolectric.buildActivity(UserCollectedActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(com.lorbera.repository.R.id.tablayout);
        // the seed's menus hold micro, campusInformation and campusLife_table (in that order): the last gives two tabs
        assertEquals(4, tabs.getTabCount());
        // Only tabs 0, 1 and 3 are checked by title. Tab 3 is the second of the two tabs that the
        // last code gives.
        assertEquals("课程收藏", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(com.lorbera.repository.R.id.tv_tab)).getText().toString());
        assertEquals("校园头条", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(com.lorbera.repository.R.id.tv_tab)).getText().toString());
        assertEquals("校园生活", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(com.lorbera.repository.R.id.tv_tab)).getText().toString());

        ((ViewPager) activity.findViewById(com.lorbera.repository.R.id.viewpager)).setCurrentItem(1);
        // Selecting tab 1 triggers the collected-news page request, which is awaited before the
        // list is looked up.
        waitUntil(() -> logged("/parent/headline/collect/page"));
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCollectedNewsFragment) list = f.getView().findViewById(com.lorbera.pdf.R.id.recyclerview);
        }
        // The list is copied into an effectively final local so the lambda can use it. If no news
        // fragment exists, list stays null and the wait fails.
        RecyclerView news = list;
        waitUntil(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 1);
    }

    @Test
    public void collectedNewsLoadTheirNextPageAtTheEnd() {
        login("13800000002");
        // Reflection reaches the stub's news map. Eleven collected items exceed the first page of
        // ten, so one more item comes on the next page.
        Map<String, NewsApi.News> all = ReflectionHelpers.getField(server.module(NewsApi.class), "news");
        for (int i = 0; i < 11; i++) {
            NewsApi.News n = new NewsApi.News();
            // The ids run from 390 to 3910, one per item, each collected by the session's parent.
            n.id = "39" + i;
            n.title = "收藏的头条" + i;
            n.collectedBy.add(session.parentId);
            all.put(n.id, n);
        }
        scrollToTheRest(collectedList(1, UserCollectedNewsFragment.class), 11); // 校园头条
    }

    @Test
    public void collectedActivitiesLoadTheirNextPageAtTheEnd() {
        login("13800000002");
        ChargeApi charge = server.module(ChargeApi.class);
        // Each added activity goes into the parent's collection list, which must already exist in
        // the seed, since get would otherwise return null.
        Map<String, ChargeApi.Activity> activities = ReflectionHelpers.getField(charge, "activities");
        Map<String, List<String>> collections = ReflectionHelpers.getField(charge, "collections");
        for (int i = 0; i < 10; i++) {
            ChargeApi.Activity a = new ChargeApi.Activity();
            a.id = "70" + i;
            a.activity_title = "活动" + i;
            a.activity_image = "";
            activities.put(a.id, a);
            collections.get(session.parentId).add(a.id);
        }
        scrollToTheRest(collectedList(2, UserCollectedActiveFragment.class), 12); // 活动: the seed's 601 and 602 and these 10
    }

    /** 我的收藏 with the seed's menus, on the given tab: the list of that tab's page. */
    private RecyclerView collectedList(int tab, Class<? extends Fragment> page) {
        // The menus are stored before the activity is built, because they decide which tabs it
        // creates.
        UserPreferences.setHomeMenuAllList(new Gson().fromJson(server.seed("user").get("menus"), new TypeToken<List<HomeMenuModel>>() {}.getType()));
        UserCollectedActivity activity = Robolectric.buildActivity(UserCollectedActivity.class).setup().get();
        ((ViewPager) activity.findViewById(com.lorbera.repository.R.id.viewpager)).setCurrentItem(tab);
        // findFirst().get() throws if the tab's fragment is absent, which fails the test early.
        return activity.getSupportFragmentManager().getFragments().stream().filter(page::isInstance)
                .findFirst().get().getView().findViewById(com.lorbera.pdf.R.id.recyclerview);
    }

    /** A first page of ten, scrolled to its end: the list grows to all. */
    private void scrollToTheRest(RecyclerView list, int all) {
        // The first page must hold exactly ten items before scrolling. The fixed 800-pixel height
        // makes ten items overflow the list, so a scroll can reach its end.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);

        // RecyclerView clamps an oversized scroll to the end of the content. Reaching the end is
        // expected to request the next page.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == all);
    }
}
