/*
 * Runs a three-page lesson screen: a TabLayout of custom tab views kept in step with a ViewPager
 * of three fragments, plus a term picker and a subject grid for each tab. Two ApiLesson requests
 * feed it. The term list sets the header text and posts the chosen term id over EventBus. The
 * subject list is copied into three lists, each led by a shared 全部 entry. Subject picks reach the
 * first two pages through EventBus and the collect page through a direct setter. Tab and page
 * listeners select each other, and finish saves the selected tab index to UserPreferences.
 */
package com.lorbera.micro.lesson.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.CanScrollViewPager;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.event.MicorLessonEventConstants;
import com.lorbera.micro.lesson.model.LessonSubjectModel;
import com.lorbera.micro.lesson.model.TremListModel;
import com.lorbera.micro.lesson.ui.adapter.MySubjectAdapter;
import com.lorbera.micro.lesson.ui.adapter.SubjectAdapter;
import com.lorbera.micro.lesson.ui.fragment.LessonVideoCollectFragment;
import com.lorbera.micro.lesson.ui.fragment.MicroLessonListFragment;
import com.lorbera.micro.lesson.ui.fragment.TabMyChildFragment;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.ScanToLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainMicroLessonActivity extends BaseActivity {

    /**
     * Tab titles in page order; initTab builds one tab per entry, and each tab's position is used
     * as a page index, so this order must match fragmentArray.
     */
    private String[] optionValue = new String[]{"课堂再现", "我的学习","课程收藏"};
    private TabLayout tab_title;
    private CanScrollViewPager mViewPager;
    private MyViewPagerAdapter mAdapter;
    private Fragment[] fragmentArray;
    private MicroLessonListFragment microLessonListFragment;
    private LessonVideoCollectFragment lessonVideoCollectFragment;
    private TabMyChildFragment myFragment;
    private TextView tv_my_lesson;
    private RelativeLayout more_task;
    private ImageView iv_more;
    /**
     * Term list; initData sets it to an empty list, and initLesson replaces it with the response,
     * which TremAdapter then reads directly.
     */
    private ArrayList<TremListModel> result;
    private AlertDialog dialog;
    private View view_bg;
    private SubjectAdapter subjectAdapter;
    /**
     * The three subject lists are separate ArrayLists but hold the same model objects, including
     * one shared 全部 entry, so a setter called on an item through one list is seen through the
     * others.
     */
    private ArrayList<LessonSubjectModel> micSubList;
    private ArrayList<LessonSubjectModel> mySubList;
    private ArrayList<LessonSubjectModel> myCollectSubList;
    /**
     * Created lazily when a subject popup opens, and reset to null on each subject response so the
     * next popup rebuilds from the new lists.
     */
    private MySubjectAdapter micSubjectAdapter, mySubjectAdapter,myCollectSubjectAdapter;
    private int stageState;
    /**
     * Subject id from the launching intent; it preselects a cell in the first tab's grid and is
     * cleared once the user picks a subject there, so later rebuilds no longer preselect it.
     */
    private String defaultSubjectId=null;
    /**
     * Set to 1 once the term response holds a term flagged as selected; otherwise 0, which makes
     * initLesson fall back to the first term.
     */
    private int isSeleted = 0;
    private boolean hasNewTask = false;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Null when the intent lacks the key, which leaves the list fragment and the first grid
        // without a preselected subject.
        defaultSubjectId = extras.getString("defaultSubjectId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main_micro_lesson_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first: the request callbacks started in initData write into
        // tv_my_lesson, and the fragments must exist before their events are posted.
        initView();
        initData();

        // Makes page 0 the starting tab once all tabs have been added.
        tab_title.getTabAt(0).select();
    }

    private void initData() {
        // Stage state is the query key for the subject request below.
        stageState = UserPreferences.getCurrentStudent().getStageState();
        result = new ArrayList<>();

        // The two requests run independently, so the term and subject responses may arrive in
        // either order.
        initLesson();
        initSubject();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    private void initView() {
        tv_my_lesson = $(R.id.tv_my_lesson);
        iv_more = $(R.id.iv_more);
        more_task = $(R.id.more_task);
        // Header button that opens the two-option popup anchored to the tapped view.
        more_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindowMore(view);
            }
        });
        view_bg = $(R.id.view_bg);
        //  学期
        $(R.id.ll_select_term).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // result is non-null after initData; showDownPop then returns silently for zero or
                // one term.
                if (result != null) {
                    showDownPop();
                } else {
                    mToast.showMessage("暂无学期可选择");
                }
            }
        });
        // Raises the dim overlay above its siblings so that, when the subject popup makes it
        // visible, it covers the page content.
        view_bg.bringToFront();
        tab_title = (TabLayout) $(R.id.tab_title);
        tab_title.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab gets a custom view in initTab, so the title lookup finds a view here.
                TextView titleName = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                setTabLayoutTextStyle(titleName, true);
                // This fires onPageSelected, which selects this same tab again; selecting an
                // already selected tab goes to onTabReselected, which does nothing, so the two
                // listeners do not loop.
                mViewPager.setCurrentItem(tab.getPosition());
                // Only a tab titled 课前导学 shows the more_task button; any other title hides it.
                if (titleName.getText().toString().equals("课前导学")) {
                    more_task.setVisibility(View.VISIBLE);
                } else {
                    more_task.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView titleName = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                setTabLayoutTextStyle(titleName, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        lessonVideoCollectFragment = new LessonVideoCollectFragment();
        // Built with defaultSubjectId so the list page can start filtered before any subject popup
        // is used.
        microLessonListFragment = MicroLessonListFragment.getInstance(defaultSubjectId);
        myFragment = new TabMyChildFragment();
        // Page order: index 0 lesson list, 1 my learning, 2 collect; it matches optionValue.
        fragmentArray = new Fragment[]{microLessonListFragment, myFragment,lessonVideoCollectFragment};
        mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        mViewPager = (CanScrollViewPager) $(R.id.viewpager);
        mViewPager.setPageTransformer(false, null);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps all three fragments alive instead of destroying
        // off-screen ones.
        mViewPager.setOffscreenPageLimit(fragmentArray.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes between pages.
                tab_title.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initTab();
        //返回
        $(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //搜索
        $(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
        //扫码登录
        $(R.id.iv_scan_for_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ScanToLoginActivity.class));
            }
        });
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindowMore();
            }
        });
    }

    private void initSubject() {
        ApiLesson.getSubject(mContext, stageState, new ApiBase.ResponseMoldel<List<LessonSubjectModel>>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(List<LessonSubjectModel> data) {
                //微课科目
                micSubList = new ArrayList<>();
                micSubList.addAll(data);
                // One 全部 model with sid "0" goes to index 0 of all three lists; sid "0" is also
                // what the post below sends, so the initial state matches that entry.
                LessonSubjectModel microSubjectModel = new LessonSubjectModel();
                microSubjectModel.setName("全部");
                microSubjectModel.setSid("0");
                microSubjectModel.setMicroClickId(0);
                micSubList.add(0, microSubjectModel);
                //我的科目
                mySubList = new ArrayList<>();
                mySubList.addAll(data);
                mySubList.add(0, microSubjectModel);
                //收藏科目
                myCollectSubList = new ArrayList<>();
                myCollectSubList.addAll(data);
                myCollectSubList.add(0, microSubjectModel);
                // Nulling the adapters makes the subject popup rebuild each grid from the fresh
                // lists the next time it opens.
                micSubjectAdapter = null;
                mySubjectAdapter = null;
                myCollectSubjectAdapter = null;
                // The same code the 我的学习 popup posts later with a chosen sid.
                EventBus.getDefault().post(new EventCenter(MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_SUBJECT_MINE, "0"));
            }
        });
    }

    //下拉学期
    private void showDownPop() {
        // With zero or one term there is nothing to pick, so no dialog and no toast appear.
        if (result.size() <= 1) {
            return;
        }
        if (result != null && result.size() > 0) {
            // The dialog is rebuilt on every open and kept in the dialog field so a row click in
            // TremHolder can dismiss it.
            View popupWindow = LayoutInflater.from(mContext).inflate(R.layout.dia_trem, null);
            RecyclerView mRecycler = (RecyclerView) popupWindow.findViewById(R.id.ry_trem);
            mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            mRecycler.setAdapter(new TremAdapter());
            // The interceptor always returns false, so it never takes touches from rows and row
            // clicks reach TremHolder.
            mRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean b) {

                }
            });
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext).setView(popupWindow);
            dialog = alertBuilder.create();
            dialog.show();
            // The window exists only after show(), so the background is cleared here; this drops
            // the default dialog background around the inflated layout.
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Reads the result field on each call, so row count and names follow whatever list initLesson
     * last stored.
     */
    class TremAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_trem, viewGroup, false);
            TremHolder tremHolder = new TremHolder(view);
            return tremHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            TremHolder myTremHolder = (TremHolder) viewHolder;
            myTremHolder.tv_trem.setText(result.get(i).getName());

        }

        @Override
        public int getItemCount() {
            return result.size();
        }

        class TremHolder extends RecyclerView.ViewHolder {
            TextView tv_trem;

            public TremHolder(@NonNull View itemView) {
                super(itemView);
                tv_trem = itemView.findViewById(R.id.tv_trem);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition maps the tapped row back to its index in result.
                        TremListModel bean = result.get(getLayoutPosition());
                        tv_my_lesson.setText(bean.getName());
                        // Posts code 300 with the id as a string, the same format initLesson uses,
                        // so a picked term reaches listeners just as the initial term did.
                        EventBus.getDefault().post(new EventCenter(300, String.valueOf(bean.getId())));
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    //下拉框
    public void showPopwindowMore(View view) {
        // Two-entry popup: history posts code 600 with value 2, and now posts code 600 with value
        // 1.
        View contentView = View.inflate(mContext, R.layout.popup_more_task, null);
        // Focusable, so the back key and taps outside dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set so outside touches can dismiss the popup; older
        // platforms need a background for setOutsideTouchable to take effect.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view, 0, 0);
        TextView tvHistory = (TextView) contentView.findViewById(R.id.tv_history);
        TextView tvNow = (TextView) contentView.findViewById(R.id.tv_now);
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventCenter(600, 2));
                popupWindow.dismiss();
            }
        });

        tvNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventCenter(600, 1));
                popupWindow.dismiss();
            }
        });
    }

    private void initLesson() {
        ApiLesson.getTremList(mContext, new ApiBase.ResponseMoldel<ArrayList<TremListModel>>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The loading dialog is closed before the error message is shown, on failure and
                // on success alike.
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsg);
            }

            @Override
            public void onSuccess(ArrayList<TremListModel> data) {
                mDialog.closeDialog();
                result = data;
                // The first term flagged 1 wins and the loop breaks, so later flagged terms are
                // ignored; e.g. flags [0,1,1] post the id at index 1, while flags [0,0] leave
                // isSeleted at 0 and post the id at index 0.
                if (result.size() > 0) {
                    for (TremListModel t : result) {
                        if (t.getIfSeleted() == 1) {
                            isSeleted = 1;
                            tv_my_lesson.setText(t.getName());
                            EventBus.getDefault().post(new EventCenter(300, String.valueOf(t.getId())));
                            break;
                        } else {
                            isSeleted = 0;
                        }
                    }
                    if (isSeleted != 1) {
                        tv_my_lesson.setText(result.get(0).getName());
                        EventBus.getDefault().post(new EventCenter(300, String.valueOf(result.get(0).getId())));
                    }
                } else {
                    // With an empty list no code 300 is posted, and showDownPop will return since
                    // size is 0.
                    tv_my_lesson.setText("暂无学期");
                }

            }
        });
    }

    /**
     * Bold plus the selected color for the active tab, normal plus the default color otherwise;
     * called only from the tab listener.
     */
    private void setTabLayoutTextStyle(TextView tabTextView, boolean isSelected) {
        if (isSelected) {
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabTextView.setTextColor(getResources().getColor(R.color.tab_type_selected));
        } else {
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabTextView.setTextColor(getResources().getColor(R.color.tab_type_normal));
        }
    }


    /**
     * Serves the fixed fragmentArray; FragmentPagerAdapter asks getItem only for positions its
     * fragment manager does not already hold.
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

    /**
     * Whether a subject popup is open; one flag for all tabs, toggled by the tab arrow and reset
     * on dismiss.
     */
    private boolean isShow;

    private void initTab() {
        for (int i = 0; i < optionValue.length; i++) {
            // Each tab gets its own custom view with a title, a clickable show_layout and the
            // im_show arrow icon.
            final TabLayout.Tab tab = tab_title.newTab();
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_title, null);
            TextView tvTabTitle = (TextView) view.findViewById(R.id.tv_tab_title);
            View showLayout = view.findViewById(R.id.show_layout);
            final ImageView im_show = view.findViewById(R.id.im_show);
            tvTabTitle.setText(optionValue[i]);
            // Toggle: when the flag says closed it opens this tab's popup and switches the icon;
            // otherwise it only resets the flag and icon. Because the popup is focusable, an
            // outside tap usually dismisses it first and onDismiss resets both.
            showLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShow) {
                        isShow = false;
                        im_show.setImageResource(R.drawable.titlebar_list);
                    } else {
                        showPopwindowMore(im_show, tab);
                        isShow = true;
                        im_show.setImageResource(R.drawable.titlebar_list_hint);
                    }
                }
            });
            // The custom view is set before addTab so onTabSelected can find tv_tab_title.
            tab.setCustomView(view);
            tab_title.addTab(tab);
        }


    }

    //弹出所有科目
    public void showPopwindowMore(final ImageView im_show, final TabLayout.Tab tab) {
        // Overlay shown while the popup is open; onDismiss hides it again.
        view_bg.setVisibility(View.VISIBLE);
        View contentView = View.inflate(mContext, R.layout.pop_lesson_title, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        popupWindow.setOutsideTouchable(true);
        // Full width, anchored directly under the tab strip, showing a three-column grid.
        popupWindow.showAsDropDown(tab_title, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_bg.setVisibility(View.GONE);
                isShow = false;
                im_show.setImageResource(R.drawable.titlebar_list);
            }
        });
        RecyclerView subjectRy = (RecyclerView) contentView.findViewById(R.id.ry_subject);
        subjectRy.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Each branch first switches page and tab to the tapped tab, so the grid shown matches the
        // visible page.
        if (tab.getPosition() == 0) {
            mViewPager.setCurrentItem(0);
            tab_title.getTabAt(0).select();
            if (micSubjectAdapter == null) {
                micSubjectAdapter = new MySubjectAdapter(mContext);
                // Preselects the cell whose sid equals defaultSubjectId; e.g. sids ["0","12","15"]
                // with default "15" call setSelect(2). If several match, the last one wins.
                if (!TextUtils.isEmpty(defaultSubjectId)&&!ArrayUtil.isEmpty(micSubList)){
                    for (int i=0;i<micSubList.size();i++) {
                        if (defaultSubjectId.equals(micSubList.get(i).getSid())){
                            micSubjectAdapter.setSelect(i);
                        }
                    }

                }
                micSubjectAdapter.setSubjectList(micSubList);
            }
            subjectRy.setAdapter(micSubjectAdapter);
            // The click listener is set again on every open so it captures the current popupWindow
            // to dismiss.
            micSubjectAdapter.setOnSubClick(new MySubjectAdapter.onSubClick() {
                @Override
                public void onSubjectClickListener(int pos) {
                    micSubjectAdapter.setSelect(pos);
                    // Posts code 400 with the chosen sid; the 全部 cell posts "0".
                    EventBus.getDefault().post(new EventCenter(400, micSubList.get(pos).getSid()));
                    // Cleared so a later rebuild of this grid no longer preselects the intent's
                    // subject.
                    defaultSubjectId=null;
                    popupWindow.dismiss();
                }
            });
        } else if (tab.getPosition() == 1) {
            mViewPager.setCurrentItem(1);
            tab_title.getTabAt(1).select();
            if (mySubjectAdapter == null) {
                mySubjectAdapter = new MySubjectAdapter(mContext);
                mySubjectAdapter.setSubjectList(mySubList);
            }
            subjectRy.setAdapter(mySubjectAdapter);
            mySubjectAdapter.setOnSubClick(new MySubjectAdapter.onSubClick() {
                @Override
                public void onSubjectClickListener(int pos) {
                    mySubjectAdapter.setSelect(pos);
                    // Stores the picked position on the model, which is shared with the other two
                    // lists.
                    mySubList.get(pos).setMicroClickId(pos);
                    EventBus.getDefault().post(new EventCenter(MicorLessonEventConstants.EVENTCODE_MICRO_LESSON_SUBJECT_MINE, mySubList.get(pos).getSid()));
                    popupWindow.dismiss();
                }
            });
        }else if (tab.getPosition() == 2){
            mViewPager.setCurrentItem(2);
            tab_title.getTabAt(2).select();
            if (myCollectSubjectAdapter == null) {
                myCollectSubjectAdapter = new MySubjectAdapter(mContext);
                myCollectSubjectAdapter.setSubjectList(myCollectSubList);
            }
            subjectRy.setAdapter(myCollectSubjectAdapter);
            myCollectSubjectAdapter.setOnSubClick(new MySubjectAdapter.onSubClick() {
                @Override
                public void onSubjectClickListener(int pos) {
                    myCollectSubjectAdapter.setSelect(pos);
                    myCollectSubList.get(pos).setMicroClickId(pos);
                    // The collect page is updated by a direct call, not through EventBus.
                    lessonVideoCollectFragment.setSubjectId(myCollectSubList.get(pos).getSid());
                    popupWindow.dismiss();
                }
            });
        }
    }

    //下拉框
    public void showPopwindowMore() {
        // Dims the window to 0.9 alpha with the dim flag while the menu is open; onDismiss
        // restores alpha 1 and clears the flag.
        setBackgroundAlpha(this, 0.9f);
        View contentView = View.inflate(mContext, R.layout.popup_lesson_more_menu, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(MainMicroLessonActivity.this, 1f);
            }
        });
        popupWindow.showAsDropDown(iv_more, 0, 0);
        TextView tvMyOrder = (TextView) contentView.findViewById(R.id.tv_my_order);
        TextView tvMyStatus = (TextView) contentView.findViewById(R.id.tv_my_status);
        tvMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyOrderActivity.class));
                popupWindow.dismiss();
            }
        });


        tvMyStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the statistics page by the key "micro-statistics" through the framework's
                // native web launcher, with no extra data.
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "micro-statistics", null);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Alpha exactly 1 clears FLAG_DIM_BEHIND and any other value adds it; e.g. 0.9f dims and 1f
     * restores.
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
        // Results are forwarded only to the first page's list fragment.
        microLessonListFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onEventComming(EventCenter event) {
        super.onEventComming(event);
        event.getEventCode();
    }

    @Override
    public void finish() {
        // A TabLayout has at most one selected tab, so the stored value is its index; e.g. leaving
        // on the collect tab stores 2.
        for (int i = 0; i < tab_title.getTabCount(); i++) {
            if (tab_title.getTabAt(i).isSelected()){
                UserPreferences.setHistoryPage(i);
            }
        }

        super.finish();
    }
}
