package com.torsarex.smartcampus.home;

import static org.junit.Assert.assertEquals;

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
import com.torsarex.smartcampus.ui.fragment.UserCollectedNewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** 我的收藏, the listener's getUserCollectedActivity: tabs by the menu codes; the news tab lists what was collected. */
public class UserCollectedTest extends CampusTestBase {

    @Test
    public void tabsFollowTheMenuCodes_newsTabListsCollectedNews() {
        login("13800000002");
        List<HomeMenuModel> all = new Gson().fromJson(server.seed("user").get("menus"), new TypeToken<List<HomeMenuModel>>() {}.getType());
        UserPreferences.setHomeMenuAllList(all);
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
        waitUntil(() -> done[0]);

        assertEquals(UserCollectedActivity.class, FrameworkLibManager.getLibListener().getUserCollectedActivity());
        UserCollectedActivity activity = Robolectric.buildActivity(UserCollectedActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(com.lorbera.repository.R.id.tablayout);
        // the seed's menus hold micro, campusInformation and campusLife_table (in that order): the last gives two tabs
        assertEquals(4, tabs.getTabCount());
        assertEquals("课程收藏", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(com.lorbera.repository.R.id.tv_tab)).getText().toString());
        assertEquals("校园头条", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(com.lorbera.repository.R.id.tv_tab)).getText().toString());
        assertEquals("校园生活", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(com.lorbera.repository.R.id.tv_tab)).getText().toString());

        ((ViewPager) activity.findViewById(com.lorbera.repository.R.id.viewpager)).setCurrentItem(1);
        waitUntil(() -> logged("/parent/headline/collect/page"));
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCollectedNewsFragment) list = f.getView().findViewById(com.lorbera.pdf.R.id.recyclerview);
        }
        RecyclerView news = list;
        waitUntil(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 1);
    }
}
