/*
 * Builds the user's collections page as tabs over a ViewPager, with one fragment per collection
 * type. Which tabs appear depends on codes in the stored home menu list; when that list is empty,
 * a fixed set of four is used. Titles and fragments are kept in two parallel lists, which the tab
 * strip and the pager adapter read by index. A subject list fetched in the background feeds a
 * popup on the course tab that filters the course collection fragment, and leaving the page posts
 * an event on the default EventBus.
 */
package com.torsarex.smartcampus.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonSubjectModel;
import com.lorbera.micro.lesson.ui.adapter.MicSubjectAdapter;
import com.lorbera.micro.lesson.ui.fragment.LessonVideoCollectFragment;
import com.lorbera.news.R;
import com.lorbera.user.UserPreferences;
import com.torsarex.smartcampus.ui.fragment.UserCollectedActiveFragment;
import com.torsarex.smartcampus.ui.fragment.UserCollectedClassCircleFragment;
import com.torsarex.smartcampus.ui.fragment.UserCollectedNewsFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCollectedActivity extends BaseActivity {
    private MyViewPagerAdapter mAdapter;
    /**
     * Runs parallel to titleArray: the fragment at index i belongs to the tab titled
     * titleArray.get(i), and the pager adapter serves pages straight from this list.
     */
    private List<Fragment> fragmentArray = new ArrayList<>();
    private List<String> titleArray = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * True while the subject popup is open; both the tab icon click and the popup's dismiss
     * listener update it.
     */
    private boolean isShow;
    /**
     * Set only when a course collection tab is created; the subject popup sends the chosen subject
     * id to it.
     */
    private LessonVideoCollectFragment lessonVideoCollectFragment;
    private View view_bg;
    private MicSubjectAdapter micSubjectAdapter;
    /**
     * Filled by update once the subject request succeeds, with an extra 全部 entry at index 0; until
     * then it stays null.
     */
    private ArrayList<LessonSubjectModel> micSubList;

    @Override
    protected int getContentViewLayoutID() {
        return com.torsarex.smartcampus.parent.R.layout.activity_user_collected;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的收藏", true);
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fragmentArray = new ArrayList<>();
        // Tabs follow the menu's order: for menu codes micro then campusInformation, the tabs are
        // 课程收藏 then 校园头条. A code that matches nothing adds no tab, and a repeated code adds its
        // tabs again.
        if (!ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())) {
            for (int i = 0; i < UserPreferences.getHomeMenuAllList().size(); i++) {
                if ("campusInformation".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())) {
                    fragmentArray.add(new UserCollectedNewsFragment());
                    titleArray.add("校园头条");

                }
                // The campusLife_table code adds two tabs, 活动 followed by 校园生活, through this check
                // and the next.
                if ("campusLife_table".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())) {
                    fragmentArray.add(new UserCollectedActiveFragment());
                    titleArray.add("活动");
                }
                if ("campusLife_table".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())) {
                    fragmentArray.add(new UserCollectedClassCircleFragment());
                    titleArray.add("校园生活");
                }
                if ("micro".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())) {
                    lessonVideoCollectFragment = new LessonVideoCollectFragment();
                    fragmentArray.add(lessonVideoCollectFragment);
                    titleArray.add("课程收藏");
                }
            }
        } else {
            // With no menu list, all four tabs are shown in a fixed order; the assignment inside
            // the list also keeps the course fragment reference for the subject filter.
            fragmentArray = new ArrayList<>(Arrays.asList(new UserCollectedNewsFragment(), new UserCollectedActiveFragment(), new UserCollectedClassCircleFragment(), lessonVideoCollectFragment = new LessonVideoCollectFragment()));
            titleArray = new ArrayList<>(Arrays.asList("校园头条", "活动", "校园生活", "课程收藏"));

        }
        // The divider line is hidden only when no menu code matched and so there are no tabs.
        $(R.id.line).setVisibility(titleArray.size() == 0 ? View.GONE : View.VISIBLE);
        mTabLayout = findViewById(com.lorbera.repository.R.id.tablayout);
        view_bg = $(com.lorbera.repository.R.id.view_bg);
        // Tabs are added by hand instead of being linked to the pager, so the two listeners added
        // below keep tab selection and page position in step.
        setTabs(mTabLayout, getLayoutInflater(), titleArray);
        mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(com.lorbera.repository.R.id.viewpager);
        mViewPager.setPageTransformer(false, null);
        mViewPager.setAdapter(mAdapter);
        // Keeping as many offscreen pages as there are tabs keeps every fragment alive while the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(fragmentArray.size());
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        update();
    }

    private void update() {

        // Subjects are requested for the current student's stage. The result is only stored here
        // and is read when the popup opens.
        ApiLesson.getSubject(mContext, UserPreferences.getCurrentStudent().getStageState(), new ApiBase.ResponseMoldel<List<LessonSubjectModel>>() {
            @Override
            public void onSuccess(List<LessonSubjectModel> result) {
                // The cast needs the callback to deliver an ArrayList, because the list is then
                // changed in place.
                micSubList = (ArrayList<LessonSubjectModel>) result;
                LessonSubjectModel all = new LessonSubjectModel();
                all.setName("全部");
                // The 全部 entry carries sid 0, which is the value the course fragment receives when
                // the user picks it.
                all.setSid("0");
                all.setMicroClickId(0);
                micSubList.add(0, all);


            }

            @Override
            public void onFailure(int httpCode, String message) {
            }
        });
    }


    /**
     * Serves pages by position from fragmentArray; the count is that list's size, which does not
     * change after initViewsAndEvents.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArray.get(position);
        }


        @Override
        public int getCount() {
            return fragmentArray.size();
        }

    }

    /**
     * Creates one custom-view tab per title, in list order, so each tab index matches its fragment
     * index.
     */
    private void setTabs(TabLayout tabLayout, LayoutInflater inflater, List<String> tabNames) {
        for (int i = 0; i < tabNames.size(); i++) {
            final TabLayout.Tab tab = tabLayout.newTab();
            View view = inflater.inflate(com.torsarex.smartcampus.parent.R.layout.tab_item_user_collected, null);
            tab.setCustomView(view);
            TextView name = view.findViewById(com.lorbera.repository.R.id.tv_tab);
            RelativeLayout show_layout = view.findViewById(com.lorbera.repository.R.id.show_layout);
            name.setText(tabNames.get(i));
            final ImageView im_show = view.findViewById(com.lorbera.repository.R.id.im_show);
            // Only the 课程收藏 tab shows the subject toggle; on every other tab that layout is
            // hidden.
            show_layout.setVisibility("课程收藏".equals(tabNames.get(i)) ? View.VISIBLE : View.GONE);
            im_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the popup is already marked open, the click only restores the closed
                    // icon and clears the flag; otherwise it opens the popup and switches to the
                    // open icon.
                    if (isShow) {
                        isShow = false;
                        im_show.setImageResource(com.lorbera.repository.R.drawable.titlebar_list);
                    } else {
                        showPopwindowMore(im_show, tab);
                        isShow = true;
                        im_show.setImageResource(com.lorbera.repository.R.drawable.titlebar_list_hint);
                    }

                }
            });
            tabLayout.addTab(tab);
        }

    }

    /**
     * 显示科目选择的popwindow
     */
    public void showPopwindowMore(final ImageView im_show, TabLayout.Tab tab) {
        view_bg.setVisibility(View.VISIBLE);
        View view = View.inflate(mContext, com.lorbera.repository.R.layout.pop_lesson_title, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));//设置背景
        popupWindow.setOutsideTouchable(true);//触摸popupwindow外部，popupwindow消失
        popupWindow.showAsDropDown(mTabLayout, 0, 0);//设置popupwindow显示的位置，参照某个控件，下移和右移的几个像素
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                view_bg.setVisibility(View.GONE);
                isShow = false;
                im_show.setImageResource(com.lorbera.repository.R.drawable.titlebar_list);
            }
        });

        RecyclerView recyclerView = view.findViewById(com.lorbera.repository.R.id.ry_subject);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        micSubjectAdapter = new MicSubjectAdapter(mContext);
        micSubjectAdapter.setSubjectList(micSubList);
        recyclerView.setAdapter(micSubjectAdapter);
        micSubjectAdapter.setOnSubClick(new MicSubjectAdapter.onSubClick() {
            @Override
            public void onSubjectClickListener(int Position) {
                // Clears the marker on every subject and sets the picked one's marker to its own
                // position. Picking position 2 of five leaves markers -1, -1, 2, -1, -1, and the
                // fragment gets that subject's sid.
                for (int i = 0; i < micSubList.size(); i++) {
                    micSubList.get(i).setMicroClickId(-1);
                    if (i == Position) {
                        micSubList.get(Position).setMicroClickId(Position);
                        lessonVideoCollectFragment.setSubjectId(micSubList.get(Position).getSid());
                    }

                }
                // Dismissing runs the dismiss listener, which hides the backdrop and resets the
                // icon.
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after super.onBackPressed, so the event goes out as the activity finishes; the
        // title bar back button is routed here too, so both ways of leaving post it.
        EventBus.getDefault().post(new EventCenter<>(-117));
    }
}
