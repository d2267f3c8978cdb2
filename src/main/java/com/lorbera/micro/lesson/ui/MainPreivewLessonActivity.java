/*
 * Shows a lesson-preview screen: one custom tab kept in step with a ViewPager that holds a single
 * PreivewLessonFragment, plus title-bar buttons for back, search, scan-to-login and two drop-down
 * menus. Subjects are fetched once in initSubject and a synthetic entry with sid "0" is put in
 * front. They are shown in a three-column grid popup, and picking one renames the tab and posts
 * the subject's sid over EventBus with code 500. The more-task menu posts code 600 with 1 or 2,
 * and the term dialog posts code 300 with a term id. isShow and subList are shared by the tab
 * click handler, the grid popup and its dismiss listener.
 */
package com.lorbera.micro.lesson.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.CanScrollViewPager;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.event.MicorLessonEventConstants;
import com.lorbera.micro.lesson.model.LessonSubjectModel;
import com.lorbera.micro.lesson.model.TremListModel;
import com.lorbera.micro.lesson.ui.adapter.SubjectAdapter;
import com.lorbera.micro.lesson.ui.fragment.PreivewLessonFragment;
import com.lorbera.micro.lesson.ui.fragment.TabMyChildFragment;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.ScanToLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainPreivewLessonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the pages in ViewPager order; its length sets both the adapter's page count and the
     * offscreen limit, so adding a fragment here adds a page.
     */
    private Fragment[] fragmentArray;
    private TabLayout tab_title;
    private MyViewPagerAdapter mAdapter;
    private CanScrollViewPager mViewPager;
    private PreivewLessonFragment preivewLessonFragment;
    private TabMyChildFragment myFragment;
    /**
     * initTab builds one tab per entry; the first tab's text is later overwritten with the chosen
     * subject's name.
     */
    private String[] optionValue = {"全部"};
    private String defaultSubjectId = null;
    private int isSeleted = 0;
    private ImageView iv_more, im_show;
    private RelativeLayout more_task;
    private View view_new;
    private int stageState;

    private View view_bg;
    /**
     * Term rows read by TremAdapter and checked by showDownPop; initData starts it as an empty
     * list.
     */
    private ArrayList<TremListModel> result;
    private AlertDialog dialog;
    /**
     * True while the subject popup is open; onClick sets it, and both onClick and the popup's
     * dismiss listener clear it.
     */
    private boolean isShow;
    private RelativeLayout show_layout, tl_title;
    /**
     * Server subjects with the synthetic sid "0" entry at index 0; it stays null until the subject
     * request succeeds.
     */
    private ArrayList<LessonSubjectModel> subList;
    private SubjectAdapter subjectAdapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        defaultSubjectId = extras.getString("defaultSubjectId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main_preivew_lesson_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initData();
    }

    private void initData() {
        stageState = UserPreferences.getCurrentStudent().getStageState();
        result = new ArrayList<>();
        initSubject();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView() {
        view_new = $(R.id.view_new);
        iv_more = (ImageView) $(R.id.iv_more);
        more_task = (RelativeLayout) $(R.id.more_task);
        im_show = (ImageView) $(R.id.im_show);
        tl_title = (RelativeLayout) $(R.id.tl_title);
        show_layout = (RelativeLayout) $(R.id.show_layout);
        more_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        view_bg = $(R.id.view_bg);
        // Raises the dimming view above its siblings so it covers the layout when the subject
        // popup makes it visible.
        view_bg.bringToFront();
        tab_title = (TabLayout) $(R.id.tab_title);
        tab_title.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 设置控件样式
                TextView tv_tab_title = tab.getCustomView().findViewById(R.id.tv_tab_title);
                setTabLayoutTextStyle(tv_tab_title, true);

                // Moves the pager to match the tab, while onPageSelected below moves the tab to
                // match the pager, so the two stay paired in both directions.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 设置控件样式
                TextView tv_tab_title = tab.getCustomView().findViewById(R.id.tv_tab_title);
                setTabLayoutTextStyle(tv_tab_title, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        preivewLessonFragment = new PreivewLessonFragment();
        myFragment = new TabMyChildFragment();
        fragmentArray = new Fragment[]{preivewLessonFragment};

        mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        mViewPager = (CanScrollViewPager) $(R.id.viewpager);
        mViewPager.setPageTransformer(false, null);
        mViewPager.setAdapter(mAdapter);
        // With the one fragment in fragmentArray this is 1.
        mViewPager.setOffscreenPageLimit(fragmentArray.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getTabAt returns null for a position with no tab, so the number of pages must
                // not exceed the number of tabs.
                tab_title.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after mViewPager is assigned, because adding the first tab selects it and fires
        // onTabSelected, which calls mViewPager.setCurrentItem.
        initTab();

        $(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        $(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainPreivewLessonActivity.this.startActivity(new Intent(MainPreivewLessonActivity.this.mContext, SearchActivity.class));
            }
        });

        $(R.id.iv_scan_for_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPreivewLessonActivity.this.startActivity(new Intent(MainPreivewLessonActivity.this.mContext, ScanToLoginActivity.class));
            }
        });
        // iv_more is typed ImageView, but the listener's parameter is a View, so this resolves to
        // the View overload that opens the more-task menu rather than the subject popup.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindowMore(view);
            }
        });
        // Both the show_layout field and the tab title view route to onClick, which toggles the
        // subject popup.
        show_layout.setOnClickListener(this);
        $(R.id.tv_tab_title).setOnClickListener(this);
    }

    private void initSubject() {
        ApiLesson.getTaskSubject(mContext, new ApiBase.ResponseMoldel<List<LessonSubjectModel>>() {
            @Override
            public void onSuccess(List<LessonSubjectModel> subjects) {
                // The cast requires the API to deliver an ArrayList; any other List type fails
                // here with ClassCastException.
                subList = (ArrayList<LessonSubjectModel>) subjects;
                LessonSubjectModel sub = new LessonSubjectModel();
                sub.setName("全部");
                sub.setSid("0");
                sub.setTaskClickId(0);
                // The synthetic entry gets taskClickId 0, the same mark the click handler gives a
                // chosen cell at position 0; code 500 with "0" then announces that default.
                subList.add(0, sub);
                EventBus.getDefault().post(new EventCenter(500, "0"));
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Each dialog row shows a term name from result; tapping a row posts code 300 with that term's
     * id and closes the dialog.
     */
    class TremAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_trem, parent, false);
            return new TremHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TremHolder) holder).tv_trem.setText(result.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return result.size();
        }

        class TremHolder extends RecyclerView.ViewHolder {
            TextView tv_trem;

            public TremHolder(@NonNull View view) {
                super(view);
                tv_trem = view.findViewById(R.id.tv_trem);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition picks the row as laid out at tap time; dialog is
                        // assigned in showDownPop before the rows can be tapped.
                        TremListModel tremListModel = result.get(getLayoutPosition());
                        EventBus.getDefault().post(new EventCenter(300, String.valueOf(tremListModel.getId())));
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private void showDownPop() {
        // Returns unless there are at least two terms, so a single term never opens the picker;
        // while result is still the empty list from initData it returns here.
        if (result.size() <= 1) {
            return;
        }
        if (result == null || result.size() <= 0) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dia_trem, null);
        RecyclerView ry_trem = view.findViewById(R.id.ry_trem);
        ry_trem.setLayoutManager(new LinearLayoutManager(mContext));
        ry_trem.setAdapter(new TremAdapter());
        ry_trem.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.show();
        // Drops the dialog window's default background so only the inflated dia_trem layout is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.setCanceledOnTouchOutside(true);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // When the popup is closed, this opens it through the ImageView overload and shows the
        // hint icon; when isShow is already true, it only resets the flag and the icon.
        if (viewId == R.id.tv_tab_title || viewId == R.id.show_layout) {
            if (isShow) {
                isShow = false;
                im_show.setImageResource(R.drawable.titlebar_list);
            } else {
                showPopwindowMore(im_show);
                isShow = true;
                im_show.setImageResource(R.drawable.titlebar_list_hint);
            }
        }
    }

    /**
     * Opens a focusable drop-down under the anchor. tv_history posts code 600 with 2 and tv_now
     * posts 600 with 1, and each then dismisses the popup. The transparent background together
     * with setOutsideTouchable lets a tap outside the popup close it.
     */
    public void showPopwindowMore(View view) {
        View popupView = View.inflate(mContext, R.layout.popup_more_task, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view, 0, 0);

        TextView tv_history = popupView.findViewById(R.id.tv_history);
        TextView tv_now = popupView.findViewById(R.id.tv_now);

        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventCenter<>(600, Integer.valueOf(2)));
                popupWindow.dismiss();
            }
        });
        tv_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventCenter<>(600, Integer.valueOf(1)));
                popupWindow.dismiss();
            }
        });
    }

    private void setTabLayoutTextStyle(TextView tv_tab, boolean isSelected) {
        if (isSelected) {
            // 设置Tab被选中的样式
            tv_tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_tab.setTextColor(getResources().getColor(R.color.tab_type_selected));
        } else {
            // 设置Tab未被选中的样式
            tv_tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_tab.setTextColor(getResources().getColor(R.color.tab_type_normal));
        }
    }

    /**
     * Builds one custom tab per optionValue entry from R.layout.tab_title; the show_layout and
     * im_show found here are locals and leave the fields unchanged.
     */
    private void initTab() {
        for (int i = 0; i < optionValue.length; i++) {
            TabLayout.Tab tab = tab_title.newTab();
            View tabView = LayoutInflater.from(mContext).inflate(R.layout.tab_title, null);
            TextView tv_tab_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            RelativeLayout show_layout = tabView.findViewById(R.id.show_layout);
            ImageView im_show = (ImageView) tabView.findViewById(R.id.im_show);
            tv_tab_title.setText(optionValue[i]);

            tab.setCustomView(tabView);
            tab_title.addTab(tab);
        }
    }

    /**
     * Shows a full-width subject grid below tl_title over a semi-transparent dark background, with
     * view_bg made visible behind it. Dismissal hides view_bg, clears isShow and restores the
     * passed icon. Opening it forces page 0 and tab 0, because the chosen subject is written into
     * tab 0's title.
     */
    public void showPopwindowMore(ImageView im_show) {
        view_bg.setVisibility(View.VISIBLE);
        View popupView = View.inflate(mContext, R.layout.pop_lesson_title, null);
        PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(tl_title, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_bg.setVisibility(View.GONE);
                isShow = false;
                im_show.setImageResource(R.drawable.titlebar_list);
            }
        });

        RecyclerView ry_subject = popupView.findViewById(R.id.ry_subject);
        ry_subject.setLayoutManager(new GridLayoutManager(mContext, 3));
        mViewPager.setCurrentItem(0);
        tab_title.getTabAt(0).select();
        subjectAdapter = new SubjectAdapter(mContext);
        // The adapter is given the same subList instance the click handler edits, so the
        // taskClickId marks set there land on the list the adapter holds.
        subjectAdapter.setSubjectList(subList);
        ry_subject.setAdapter(subjectAdapter);
        subjectAdapter.setOnSubClick(new SubjectAdapter.onSubClick() {
            @Override
            public void onSubjectClickListener(int position) {
                // Every entry is reset to -1 and the tapped one gets its own index; for example,
                // tapping position 2 of four gives -1, -1, 2, -1. The tapped subject's name then
                // replaces tab 0's text, and its sid is posted with code 500.
                for (int i = 0; i < subList.size(); i++) {
                    subList.get(i).setTaskClickId(-1);
                    if (i == position) {
                        subList.get(position).setTaskClickId(position);
                        View view = MainPreivewLessonActivity.this.tab_title.getTabAt(0).getCustomView();
                        TextView tv_tab_title = view.findViewById(R.id.tv_tab_title);
                        tv_tab_title.setText(subList.get(position).getName());
                        EventBus.getDefault().post(new EventCenter(500, subList.get(position).getSid()));
                    }
                }
                // Dismissing fires the OnDismissListener above, which hides view_bg and resets
                // isShow and the icon.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the window alpha. A bgAlpha of exactly 1 clears FLAG_DIM_BEHIND, and any other value,
     * such as 0.5f, adds it. The float comparison is exact, so 0.999f still counts as dimmed.
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onEventComming(EventCenter event) {
        super.onEventComming(event);
        int eventCode = event.getEventCode();
        switch (eventCode) {
            case MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_HAS_NEW_TASK:
                // The event data must be a Boolean; true shows view_new, and false makes it
                // invisible while keeping its space in the layout.
                view_new.setVisibility((boolean) event.getData() ? View.VISIBLE : View.INVISIBLE);
                break;
        }
    }

    @Override
    public void finish() {
        // Saves the index of the selected tab through UserPreferences.setHistoryPage before
        // closing; with the single tab here the index is 0.
        for (int i = 0; i < tab_title.getTabCount(); ++i) {
            if (tab_title.getTabAt(i).isSelected()) {
                UserPreferences.setHistoryPage(i);
            }
        }
        super.finish();
    }

    /**
     * Returns the fixed fragmentArray instance for each position, and its count follows the
     * array's length.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArray[position];
        }

        @Override
        public int getCount() {
            return fragmentArray.length;
        }

    }
}
