/*
 * Builds the parent's "me" tab: the profile header, a row of child tabs with a trailing add tab, a
 * three-column menu grid whose first cell is the current child, shortcut buttons, a balance line
 * and a points bar. Data comes from UserPreferences first and is then refreshed by ApiUser and
 * ApiPoint calls whose callbacks rewrite the same views. The current student ties it together:
 * switching tabs calls the server, stores the new student and then redraws the name, menus and
 * account entries. Changes from other screens arrive as EventBus codes or as activity results.
 */
package com.lorbera.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.StudentRankModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiPoint;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.BabyButtonModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.model.StudentIntegralModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.FeedBackActivity;
import com.lorbera.user.ui.activity.SettingActivity;
import com.lorbera.user.ui.activity.StudentBindActivity;
import com.lorbera.user.ui.activity.UserDetailActivity;
import com.lorbera.user.ui.activity.UserPrimaryAccountSwichActivity;
import com.lorbera.user.ui.activity.WalletActivity;
import com.lorbera.user.ui.activity.deposit.CardManagerActivityOffLine;
import com.lorbera.user.ui.activity.deposit.CardManagerActivityOnLine;
import com.lorbera.user.ui.activity.integral.StudentIntegralActivity;
import com.lorbera.user.ui.activity.message.MainMsgActivity;
import com.lorbera.user.ui.activity.regist.FamilyNumEditActivity;
import com.lorbera.user.ui.activity.regist.RegistChooseSchoolActivity;
import com.lorbera.user.ui.adapter.UserChildAdapter;
import com.lorbera.user.utils.MessageHelper;
import com.lorbera.user.utils.UserHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazy-loading fragment. initViewsAndEvents runs the whole setup once; onUserVisible,
 * onHiddenChanged, events and activity results only refresh parts of it.
 */
public class MainUserFragment extends BaseLazyFragment {

    /**
     * Request codes let onActivityResult tell which screen returned: profile detail, add-child
     * flow, child edit or wallet.
     */
    public static final int REQUESTCODE_TO_DETAIL = 101;
    public static final int REQUESTCODE_TO_BIND_NEW_CARD = 102;
    public static final int REQUESTCODE_TO_STUDENT_EDIT = 103;
    public static final int REQUESTCODE_TO_WALLET = 104;
    /**
     * Protected views can be reached by subclasses.
     */
    protected TextView tv_user_msg_count;
    private ImageView iv_user_head;
    private RelativeLayout rl_to_detail;
    private TextView tv_user_name;
    protected TextView tv_user_account;
    protected LinearLayout ll_msg_parant;
    private RecyclerView mRecyclerView;
    private RadioGroup mRadioGroup;
    /**
     * Measured width of the tab row. It is read once after the first layout pass and then split
     * evenly across the child tabs.
     */
    private int mRadioGroupWidth;
    private int widthChildContainer; //孩子相关的容器
    private UserChildAdapter userChildAdapter;
    /**
     * Set after the first global layout so the child tabs are built only once from the measured
     * width.
     */
    private boolean isRadioGroupInited; //RadioGroup 是否加载完成。
    /**
     * Holds the index of the checked child tab. It is set only by initCurrentStudentIndex and by a
     * user switch, so it can stay -1 when no stored child matches.
     */
    private int currentStudentIndex = -1; //要使初始不等于 0
    /**
     * Copy of the user's students followed by one name-only entry for the add tab, so the last
     * index is always the add tab.
     */
    private List<StudentModel> studentList_ = new ArrayList<>();
    private TextView tv_kmoney;
    /**
     * Parallel to studentList_: the button at index i shows student i, and the listener searches
     * this list to turn a checked id back into an index.
     */
    private ArrayList<RadioButton> radioButtonList = new ArrayList<>();
    protected LinearLayout ll_home_msg;
    /**
     * Menu lists for the two school stages. getRealMenus picks listMenuLow for nursery students
     * and listMenuHight otherwise.
     */
    private List<HomeMenuModel> listMenuHight = new ArrayList<>();
    private List<HomeMenuModel> listMenuLow = new ArrayList<>();
    private boolean isNurserySchool;
    /**
     * Fixed view ids for the child tabs, assigned by position so tab i always has the same id.
     */
    private List<Integer> radioButtonIds; //radiobutton id 列表
    /**
     * Filled only by getStudentRank and read by getRealRankMenus.
     */
    private StudentRankModel studentRankModel;
    //显示数字钱的内容
    private TextView tv_look_kmoney;
    private LinearLayout ll_user_school, ll_user_clazz, ll_more_teacher, ll_user_fav;
    protected LinearLayout ll_user_primary_account;
    private LinearLayout ll_user_complain;
    private LinearLayout ll_integral;
    private TextView tv_integral;

    /**
     * 显示状态变化时，重新显示时刷新名称和状态栏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment is shown or hidden instead of being re-created.
        super.onHiddenChanged(hidden);
        TLog.i(TAG_LOG, "onHiddenChanged -- " + hidden);
        // Only on show: the name is re-read because the current student may have changed
        // elsewhere.
        if (!hidden) {
            //更新名称
            tv_user_name.setText(getParentName());
            // The status-bar settings are applied again on show, the same way initViewsAndEvents
            // applies them.
            ImmersionBar.with(this)
                    .transparentStatusBar()  //透明状态栏
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .titleBar($(R.id.ll_msg_parant))
                    .init();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_parent_main_tab_me;
    }

    @Override
    protected void initViewsAndEvents() {
        // Makes the status bar transparent with dark icons and uses the message bar as the title
        // bar so content starts below the status bar.
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .titleBar($(R.id.ll_msg_parant))
                .init();
        //孩子相关容器的宽度
        widthChildContainer = DensityUtil.getDisplayWidth(mContext) - DensityUtil.dip2px(mContext, 10);

        // Caches the stage of the stored current student. getRealMenus and getRealRankMenus
        // re-read it each time they build a list.
        isNurserySchool = StudentModel.isNurserySchool(UserPreferences.getCurrentStudent().getStageState());
        // The ids must exist before the tabs are created after layout.
        radioButtonIds = initRadioIds();
        initViews();
        bindViews();

        initEvent();

        //首先去读缓存并设置RecyclerView, 展示后， 再去获取最新按钮信息.
        setBabyButtonUseCache();
        // After the cached menus are shown, the network refresh runs. Button data, child info,
        // score, unread count, user info and balance are all started here without waiting on each
        // other.
        getBabyButton();
        getBabyInfo();
        getStudentScore();
        MessageHelper.updateUnreadMessge(mContext, tv_user_msg_count, false);
        synchronousUserInfo();
    }

    /**
     * 获取孩子信息，并把是否可换班设置到菜单中
     */
    private void getBabyInfo() {
        // Shows a loading dialog, fetches details for the current child, then rebuilds the grid
        // with the change-class flag set on every cell, including the child cell at index 0.
        mDialog.showLoadingDialog();
        ApiUser.getBabyInfo(mContext, new ApiBase.ResponseMoldel<StudentInfoAboutCardModel>() {
            @Override
            public void onSuccess(StudentInfoAboutCardModel studentInfo) {
                mDialog.closeDialog();
                // The cells are rebuilt from the stored student and the current stage lists, so
                // this also picks up any menu change made since the last draw.
                List<HomeMenuModel> listMenu = getRealMenus();
                for (int i = 0; i < listMenu.size(); i++) {
                    listMenu.get(i).setIsChangeClass(studentInfo.getIfChangeClazz());
                }
                setChildAdapter(listMenu);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failure only shows the server message; the grid keeps whatever was last set.
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errMsg);
            }
        });
    }

    /**
     * Looks up every view once. The other methods use these fields and assume this ran first.
     */
    private void initViews() {
        tv_look_kmoney = (TextView) $(R.id.tv_look_kmoney);
        tv_kmoney = (TextView) $(R.id.tv_kmoney);
        tv_user_name = (TextView) $(R.id.tv_user_name);
        iv_user_head = (ImageView) $(R.id.iv_user_head);
        tv_user_account = (TextView) $(R.id.tv_user_account);
        rl_to_detail = (RelativeLayout) $(R.id.rl_to_detail);
        ll_msg_parant = (LinearLayout) $(R.id.ll_msg_parant);
        tv_user_msg_count = (TextView) $(R.id.tv_home_message_count);
        ll_home_msg = (LinearLayout) $(R.id.ll_home_msg);
        ll_user_school = (LinearLayout) $(R.id.ll_user_school);
        ll_user_clazz = (LinearLayout) $(R.id.ll_user_clazz);
        ll_more_teacher = (LinearLayout) $(R.id.ll_more_teacher);
        ll_user_fav = (LinearLayout) $(R.id.ll_user_fav);
        ll_user_primary_account = (LinearLayout) $(R.id.ll_user_primary_account);
        mRecyclerView = (RecyclerView) $(R.id.recyclerview);
        // Lets the grid scroll with its parent instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRadioGroup = (RadioGroup) $(R.id.radiogroup_child);
        ll_user_complain = (LinearLayout) $(R.id.ll_user_complain);
        ll_integral = (LinearLayout) $(R.id.ll_integral);
        tv_integral = (TextView) $(R.id.tv_integral);
    }

    private void bindViews() {
        //初始化右侧功能按钮
        initButton();
        //设置用户信息 账号，姓名，头像
        UserModel userInfo = UserPreferences.getUserInfo();
        //显示账号
        tv_user_account.setText("账号：" + userInfo.getAccountNo());
        //显示名字
        tv_user_name.setText(getParentName());
        // The account label, name and avatar come from stored user info, so they show at once
        // before any network refresh.
        ImageLoaderHelper.displayImage(mContext, userInfo.getImageUrl(), iv_user_head, 0);
        // Also sets the card entry from the stored current student.
        setPrimaryAccountViewVisibility();

        //积分栏高度按屏幕宽度的比例设置
        float height = DensityUtil.getDisplayWidth(mContext) * 0.1653f;
        // The points bar height is 0.1653 of the screen width; for example, a 1080 px wide screen
        // gives 178 px after truncation.
        ViewGroup.LayoutParams layoutParams = ll_integral.getLayoutParams();
        layoutParams.height = (int) height;
        ll_integral.setLayoutParams(layoutParams);
    }

    /**
     * 根据后台配置的菜单来显示对应的按钮
     * 没有菜单配置时显示默认按钮
     * 先隐藏所有菜单，
     * 然后根据获取到的数据显示对应的菜单按钮
     */
    private void initButton() {
        // Hides all four shortcuts first, so a shortcut that is no longer configured does not stay
        // visible from an earlier call.
        ll_user_school.setVisibility(View.GONE);
        ll_user_clazz.setVisibility(View.GONE);
        ll_more_teacher.setVisibility(View.GONE);
        ll_user_fav.setVisibility(View.GONE);
        // With no stored menu config, only school, class and more-teacher are shown; favourites
        // stays hidden.
        if (ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())) {
            ll_user_school.setVisibility(View.VISIBLE);
            ll_user_clazz.setVisibility(View.VISIBLE);
            ll_more_teacher.setVisibility(View.VISIBLE);
        } else {
            // Each configured code shows its own shortcut, and unknown codes are ignored. Event
            // code -123 reruns this method after the config changes.
            for (int i = 0; i < UserPreferences.getHomeMenuAllList().size(); i++) {
                if ("campusStyle".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())) {//校园风采
                    ll_user_school.setVisibility(View.VISIBLE);
                } else if ("classCircle".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())) {//我的班级
                    ll_user_clazz.setVisibility(View.VISIBLE);
                } else if ("goodMicro".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())) {//更多老师
                    ll_more_teacher.setVisibility(View.VISIBLE);
                } else if ("myCollect_table".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())) {//我的收藏
                    ll_user_fav.setVisibility(View.VISIBLE);
                } else if ("faculty_table".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())) {
                }
            }
        }
    }

    /**
     * Both visibilities come from the stored current student, so this must run again after every
     * student switch or user refresh.
     */
    private void setPrimaryAccountViewVisibility() {
        //设置分账户按钮的显示。
        Integer ifDivide = UserPreferences.getCurrentStudent().getIfDivide();
        // The sub-account entry shows only when ifDivide is exactly 1; null or any other value
        // hides it.
        if (ifDivide != null && ifDivide == 1) {
            ll_user_primary_account.setVisibility(View.VISIBLE);
        } else {
            ll_user_primary_account.setVisibility(View.GONE);
        }
        //有卡时隐藏卡片入口
        Integer haveCard = UserPreferences.getCurrentStudent().getHaveCard();
        // A haveCard value of 1 hides the card entry; any other value shows it.
        $(R.id.ll_user_card).setVisibility(haveCard == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 孩子的显示变更后，调用此方法进行调整
     */
    private void updateChildViews() {
        // Rebuilds the tabs completely; no single tab is updated.
        initChildViews();
    }

    /**
     * 初始化RadioGroup 下面的孩子册数显示
     */
    private void initChildViews() {
        // Clearing the listener first keeps the rebuild, which adds a checked tab to the group,
        // from being handled as a user switch.
        mRadioGroup.removeAllViews();
        mRadioGroup.setOnCheckedChangeListener(null);
        radioButtonList.clear();
        //获取孩子列表
        List<StudentModel> students = UserPreferences.getUserInfo().getStudents();
        // The list is refilled from stored user info, so its order follows getStudents.
        studentList_.clear();
        studentList_.addAll(students);
        //添加空的子项，作为 "+" 号点击增加用。
        StudentModel sm = new StudentModel();
        // Dummy entry with only a name; its tab opens the add-child flow instead of switching
        // students.
        sm.setStudentName("+添加");
        studentList_.add(sm);
        // The index must be known before the buttons are created, because each button's background
        // and checked state depend on it.
        initCurrentStudentIndex(studentList_);
        //radiobutton 的宽度
        int width = mRadioGroupWidth / studentList_.size();
        // Each tab gets an equal share of the measured width. For example, 600 px with two
        // students plus the add tab gives 200 px per tab. Tab i takes the i-th id, so the 18 ids
        // cover up to 18 tabs, add tab included.
        for (int i = 0; i < studentList_.size(); i++) {
            //创建 radiobutton
            RadioButton rb = createRadioButton(radioButtonIds, width, currentStudentIndex, i);
            //记录
            radioButtonList.add(rb);
            mRadioGroup.addView(rb);
        }

        // Looks the current student up again after the buttons are built; the loop finds the same
        // index as before.
        initCurrentStudentIndex(studentList_);

        // The listener is attached last, after the checked tab is set, so only later user clicks
        // reach it.
        setRadioGroupCheckedChangeListener();
    }

    /**
     * 找到目前选中的是集合中的第 index 个孩子
     */
    private void initCurrentStudentIndex(List<StudentModel> studentList_) {
        // Finds the first entry whose id equals the stored current id. If none matches, the old
        // index stays in place.
        for (int i = 0; i < studentList_.size(); i++) {
            if (studentList_.get(i).getStudentId().equals(UserPreferences.getCurrentStudentId())) {
                currentStudentIndex = i;
                break;
            }
        }
    }

    /**
     * Handles a tab click: maps the id to an index, restyles every tab, then either starts the add
     * flow or switches students.
     */
    private void setRadioGroupCheckedChangeListener() {

        //RadioGroup 点击监听 针对不同的切换设置不同的背景图片 checked 状态
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Also fires when onActivityResult re-checks the old tab; that index equals
            // currentStudentIndex, so nothing is switched.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取点击的孩子在集合中的索引 (不是 RadioButton 的ID。最后一个索引代表 ‘添加’选项卡，找不到时为 0）
                int childIndex = 0;
                // Maps the checked view id back to a list position. An unmatched id falls back to
                // index 0.
                for (int i = 0; i < radioButtonList.size(); i++) {
                    if (radioButtonList.get(i).getId() == checkedId) {
                        childIndex = i;
                        break;
                    }
                }
                //设置选中之后的显示效果,点击的索引以及点击之前的索引对应的状态进行改变
                for (int i = 0; i < radioButtonList.size(); i++) {
                    // Every tab is restyled, not just the old and new ones, because a tab's shape
                    // depends on its distance from the checked tab.
                    RadioButton rb_tmp = radioButtonList.get(i);
                    setRadioBg(childIndex, i, rb_tmp);
                    setRadioTextColor(rb_tmp);
                }

                // The add tab does not change currentStudentIndex, so a cancelled add can restore
                // the previously checked tab.
                if (childIndex == radioButtonList.size() - 1) { //查看是否点击了子项的 ‘添加’选项卡
                    Intent intent = new Intent(mContext, RegistChooseSchoolActivity.class).putExtra("type", 1);
                    startActivityForResult(intent, REQUESTCODE_TO_BIND_NEW_CARD);
                } else if (currentStudentIndex != childIndex) {
                    //更新角标index
                    currentStudentIndex = childIndex;
                    swichStudent(studentList_.get(currentStudentIndex));
                }
                TLog.i(TAG_LOG, "setOnCheckedChangeListener -- currentChildIndex : " + currentStudentIndex);
            }
        });

    }


    /**
     * Ids by position, 0 to 17. The list length limits how many tabs can be created.
     */
    private List<Integer> initRadioIds() {
        List<Integer> list = new ArrayList<>();
        list.add(R.id.user_radio_btn_0);
        list.add(R.id.user_radio_btn_1);
        list.add(R.id.user_radio_btn_2);
        list.add(R.id.user_radio_btn_3);
        list.add(R.id.user_radio_btn_4);
        list.add(R.id.user_radio_btn_5);
        list.add(R.id.user_radio_btn_6);
        list.add(R.id.user_radio_btn_7);
        list.add(R.id.user_radio_btn_8);
        list.add(R.id.user_radio_btn_9);
        list.add(R.id.user_radio_btn_10);
        list.add(R.id.user_radio_btn_11);
        list.add(R.id.user_radio_btn_12);
        list.add(R.id.user_radio_btn_13);
        list.add(R.id.user_radio_btn_14);
        list.add(R.id.user_radio_btn_15);
        list.add(R.id.user_radio_btn_16);
        list.add(R.id.user_radio_btn_17);
        return list;
    }

    /**
     * @param radioButtonIds radiobutton 的 id 列表
     * @param width          radiobutton 的宽度
     * @param currentIndex   目前选中的孩子索引
     * @param i              循环的索引
     */
    private RadioButton createRadioButton(List<Integer> radioButtonIds, int width, int currentIndex, int i) {
        // Creates one tab of the given width. Its text comes from studentList_ at index i, so
        // studentList_ must already be filled.
        RadioButton rb = new RadioButton(mContext);
        // A stable id per position lets the group listener find the tab in radioButtonList.
        rb.setId(radioButtonIds.get(i));
        // Fixed width with full height, so all tabs together fill the measured row.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        rb.setLayoutParams(llp);
        // Removes the radio circle so only the background and text show state.
        rb.setButtonDrawable(null); //清除默认的小圆圈图片
        rb.setText(studentList_.get(i).getStudentName());
        rb.setSingleLine();
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rb.setGravity(Gravity.CENTER);  //设置居中
        //设置背景图片
        setRadioBg(currentIndex, i, rb);
        // Only the tab at currentIndex starts checked. When the index is -1, no tab is checked.
        if (i == currentIndex) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }
        //设置字体颜色
        setRadioTextColor(rb);
        return rb;
    }

    /**
     * The text colour follows the checked state, so it must be set after setChecked.
     */
    private void setRadioTextColor(RadioButton rb) {
        if (rb.isChecked()) {
            rb.setTextColor(getResources().getColor(R.color.text_default_color));
        } else {
            rb.setTextColor(getResources().getColor(R.color.text_default_color_gray_light));
        }
    }

    /**
     * Chooses a background for tab i from its position relative to the checked tab. The first and
     * last tabs have rounded outer ends, and tabs next to the checked one have near-side shapes.
     * Example with four tabs and the checked one at 1: tab 0 is left_near, 1 is middle, 2 is
     * right_near, 3 is right. With the checked one at 0: tab 0 is left, 1 is right_near, 2 is
     * middle, 3 is right.
     */
    private void setRadioBg(int currentChildIndex, int i, RadioButton rb) {
        // The first and last checked positions have their own tables because one neighbour does
        // not exist.
        if (currentChildIndex == 0 || currentChildIndex == studentList_.size() - 1) {
            if (currentChildIndex == 0) { //current 为 0 时候的背景
                if (i == 0) {
                    rb.setBackgroundResource(R.drawable.rb_selector_user_child_left);
                } else if (i == currentChildIndex + 1) {
                    rb.setBackgroundResource(R.drawable.rb_selector_user_child_right_near);
                } else if (i == studentList_.size() - 1) { //最后一个
                    rb.setBackgroundResource(R.drawable.rb_selector_user_child_right);
                } else {
                    rb.setBackgroundResource(R.drawable.rb_selector_user_child_middle);
                }
            } else { // current 为 最后一个(添加选项卡) 时候的背景
                if (i == currentChildIndex) {
                    rb.setBackgroundResource(R.drawable.rb_selector_user_child_right);
                } else if (i == currentChildIndex - 1) {
                    rb.setBackgroundResource(R.drawable.rb_selector_user_child_left_near);
                } else if (i == 0) {
                    rb.setBackgroundResource(R.drawable.rb_selector_user_child_left);
                } else {
                    rb.setBackgroundResource(R.drawable.rb_selector_user_child_middle);
                }
            }
        } else { //非头部 或 非尾部选中时。
            // Checked in the middle: the neighbour checks come before the end checks, so a
            // neighbour that is also an end gets the near shape.
            if (i == currentChildIndex) {
                rb.setBackgroundResource(R.drawable.rb_selector_user_child_middle);
            } else if (i == currentChildIndex - 1) {
                rb.setBackgroundResource(R.drawable.rb_selector_user_child_left_near);
            } else if (i == currentChildIndex + 1) {
                rb.setBackgroundResource(R.drawable.rb_selector_user_child_right_near);
            } else if (i == 0) {
                rb.setBackgroundResource(R.drawable.rb_selector_user_child_left);
            } else if (i == studentList_.size() - 1) {
                rb.setBackgroundResource(R.drawable.rb_selector_user_child_right);
            } else {
                rb.setBackgroundResource(R.drawable.rb_selector_user_child_middle);
            }
        }
    }

    /**
     * Compares the stored and the new button config by their Gson JSON text. It returns true when
     * nothing is stored, when the JSON differs, or when serializing throws, so any doubt leads to
     * a redraw.
     */
    private boolean babyButtonChanged(BabyButtonModel babyButtonModel) {
        BabyButtonModel babyButton = UserPreferences.getBabyButton();
        // Nothing cached yet counts as a change, so the first response is always stored.
        if (babyButton == null) return true;
        try {
            String jsonOld = new Gson().toJson(babyButton);
            String jsonNew = new Gson().toJson(babyButtonModel);
            // Identical JSON means equal content, so the grid is not rebuilt and the preferences
            // are not written.
            if (jsonOld.equals(jsonNew)) return false;
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 根据学段获取对应的按钮集合。
     */
    private List<HomeMenuModel> getRealMenus() {
        // Builds the grid list: one cell built from the stored current student, then the menu list
        // for that student's stage.
        List<HomeMenuModel> listSrc;
        //根据学段选择菜单
        isNurserySchool = StudentModel.isNurserySchool(UserPreferences.getCurrentStudent().getStageState());
        // The stage is re-read on each call, so after a switch between nursery and higher stages
        // the other menu list is used.
        listSrc = isNurserySchool ? listMenuLow : listMenuHight;

        // The list is new on each call, but the menu items in it are the same objects as in the
        // stage lists.
        List<HomeMenuModel> list = new ArrayList<>();
        //构建孩子头像
        HomeMenuModel child = new HomeMenuModel();
        StudentModel student = UserPreferences.getCurrentStudent();
        child.setName(student.getStudentName());
        child.setImgeUrl(student.getIamgeUrl());
        child.setId(student.getStudentId());
        child.setRankLevel(student.getRankLevel());
        child.setRankName(student.getRankName());
        // The child cell is always first; the adapter's child click is separate from the menu item
        // click.
        list.add(child);
        list.addAll(listSrc);
        return list;
    }

    /**
     * 获取有成长相关内容的时候
     */
    private List<HomeMenuModel> getRealRankMenus() {
        // Like getRealMenus, but the first cell shows the growth rank, and it is added only when a
        // rank has been loaded.
        List<HomeMenuModel> listSrc;
        //根据学段选择菜单
        isNurserySchool = StudentModel.isNurserySchool(UserPreferences.getCurrentStudent().getStageState());
        listSrc = isNurserySchool ? listMenuLow : listMenuHight;

        List<HomeMenuModel> list = new ArrayList<>();
        // With no rank loaded, the list holds only the stage menus.
        if (studentRankModel != null) {
            //构建孩子头像
            HomeMenuModel child = new HomeMenuModel();
            //新等级 id 大于 0 时使用新等级，否则使用旧等级
            child.setName((studentRankModel.getNewRankId() > 0) ? studentRankModel.getNewRankName() : studentRankModel.getOldRankName());
            child.setImgeUrl((studentRankModel.getNewRankId() > 0) ? studentRankModel.getNewRankImage() : studentRankModel.getOldRankImage());
            // This cell uses the school id, not the student id as getRealMenus does.
            child.setId(UserPreferences.getCurrentStudent().getSchoolId());
            list.add(child);
        }
        list.addAll(listSrc);
        return list;
    }

    /**
     * 更新用户的用户信息
     */
    private void updateUserInfo() {
        // Full refresh of user data with a loading dialog. It redraws the header, the tabs and the
        // grid, then tells the rest of the app whether the stage or the name changed.
        TLog.i(TAG_LOG, "updateUserInfo ... ");
        mDialog.showLoadingDialog();
        ApiUser.synchronousUserInfo(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                mDialog.closeDialog();
                // Read before updateUserinfo so the comparisons after it see the previous student.
                StudentModel oldStudent = UserPreferences.getCurrentStudent(); //获取当前学生的信息
                UserHelper.updateUserinfo(mContext, userModel);
                //更新名称
                tv_user_name.setText(getParentName());
                //设置 账号 信息
                tv_user_account.setText("账号：" + userModel.getAccountNo());
                //判断是否有分账户
                setPrimaryAccountViewVisibility();
                //更新孩子选项卡
                updateChildViews();
                // Tabs are rebuilt before the grid so both use the same stored current student.
                setChildAdapter(getRealMenus());
                // A stage change restarts the main page. Only when the stage is the same is a name
                // change posted as an event, so at most one of the two happens.
                if (stageStateChanged(oldStudent, UserPreferences.getCurrentStudent())) {
                    updateHomeViews();
                } else if (studentNameChanged(oldStudent, UserPreferences.getCurrentStudent())) {
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_STUDENT_NAME_CHANGED));
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errMsg);
            }
        });
    }

    /**
     * 同步用户信息和余额
     */
    private void synchronousUserInfo() {
        // Runs in the background with no dialog. The user refresh and the balance fetch are
        // independent calls, and failures of either are ignored.
        ApiUser.synchronousUserInfo(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                UserHelper.updateUserinfo(mContext, userModel);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
        // The balance is saved before it is shown, so event code 111 and the wallet result can
        // later redraw it from preferences.
        ApiUser.getParentPrice(mContext, new ApiBase.ResponseMoldel<AllBalanceModel>() {
            @Override
            public void onSuccess(AllBalanceModel studentRankModel) {
                //保存用户的余额
                UserPreferences.setUserBalance(String.valueOf(studentRankModel.getkBi()));
                tv_kmoney.setText(String.valueOf(studentRankModel.getkBi()));
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    /**
     * Loads the growth rank for the stored current student into studentRankModel; failures leave
     * the old value.
     */
    private void getStudentRank() {
        ApiPoint.getStudentRank(mContext, UserPreferences.getCurrentStudent().getStudentId(), new ApiBase.ResponseMoldel<StudentRankModel>() {
            @Override
            public void onSuccess(StudentRankModel studentRankModel) {
                // Qualified this is needed because the callback parameter has the same name as the
                // field.
                MainUserFragment.this.studentRankModel = studentRankModel;
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    /**
     * True only when exactly one of the two students is in the nursery stage, which is when the
     * other menu set is needed.
     */
    private boolean stageStateChanged(StudentModel oldStudent, StudentModel studentModel) {
        return StudentModel.isNurserySchool(oldStudent.getStageState()) != StudentModel.isNurserySchool(studentModel.getStageState());
    }

    /**
     * Plain string comparison of the two student names.
     */
    private boolean studentNameChanged(StudentModel oldStudent, StudentModel studentModel) {
        return !oldStudent.getStudentName().equals(studentModel.getStudentName());
    }

    /**
     * 设置RecyclerView 数据
     */
    public void setChildAdapter(List<HomeMenuModel> listMenu) {
        // Later calls only swap the list and redraw; the click listener set on the first call
        // stays.
        if (userChildAdapter != null) {
            userChildAdapter.setList(listMenu);
            userChildAdapter.notifyDataSetChanged();
        } else {
            // The first call creates the adapter, a three-column grid and the click routing.
            userChildAdapter = new UserChildAdapter(mContext);
            userChildAdapter.setList(listMenu);
            // Three columns; with the child cell first, the menus start in the second column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(userChildAdapter);
            userChildAdapter.setmOnItemClickListener(new UserChildAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // Routes by jumpType: 1 opens a screen in the app by code, 2 hands the URL to
                    // the framework's native-web launcher, 3 opens a web page, 4 shows the URL
                    // text as a toast. Other types do nothing.
                    HomeMenuModel menuModel = userChildAdapter.getItem(pos);
                    Integer jumpType = menuModel.getJumpType();
                    if (jumpType == 1) { //原生跳转
                        String code = menuModel.getCode();
                        // Only myFamily and myBaby are handled; other native codes do nothing.
                        switch (code) {
                            case "myFamily":
                                startActivity(new Intent(mContext, FamilyNumEditActivity.class));
                                break;
                            case "myBaby":
                                // Started for a result so editing the child refreshes the child
                                // info and the user info on return.
                                StudentBindActivity.actionStartForResult(MainUserFragment.this,
                                        null, null, 5, REQUESTCODE_TO_STUDENT_EDIT);
                                break;
                        }
                    } else if (jumpType == 2) { //协议1 跳转(动态跳转)
                        String jumpUrl = menuModel.getJumpUrl();
                        FrameworkLibManager.getLibListener().startNativeWeb(mContext, jumpUrl, null);
                    } else if (jumpType == 3) { // 跳转网页
                        String jumpUrl = menuModel.getJumpUrl();
                        // An empty or null URL opens no web page.
                        if (jumpUrl != null && !jumpUrl.equals("")) {
                            WebActivity.actionStart(mContext, jumpUrl);
                        }

                    } else if (jumpType == 4) { // 自定义提示
                        String jumpUrl = menuModel.getJumpUrl();
                        // A blank message falls back to a fixed notice, so the toast is never
                        // empty.
                        if (jumpUrl == null || jumpUrl.trim().equals("")) {
                            jumpUrl = "自定义提示语未配置";
                        }
                        mToast.showMessage(jumpUrl);
                    }
                }

                @Override
                public void OnChildItemClick(int pos) {
                    // A click on the child cell always opens the student list, whatever the menu
                    // type.
                    FrameworkLibManager.getLibListener().startNativeWeb(mContext, "student-list", null);
                }
            });
        }

    }

    /**
     * 获取 当前孩子姓名 + 与孩子的关系
     *
     * @return 如：孩子姓名 + 父亲，没有关系时为 孩子姓名 + 家长
     */
    private String getParentName() {
        // Builds the header name from the stored current student, so it changes whenever the
        // current student changes. For example, a student named N with relation 父亲 gives N父亲, and
        // an empty relation gives N家长.
        StudentModel studentModel = UserPreferences.getCurrentStudent();
        String relation = studentModel.getRelation();
        return studentModel.getStudentName() + (TextUtils.isEmpty(relation) ? "家长" : relation);
    }

    /**
     * No extra work on first show; initViewsAndEvents already loads everything.
     */
    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserInvisible() {
    }

    /**
     * Handles app-wide events; the base class sees each event first.
     */
    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            case UserEventConstants.EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED://更新未读消息
                MessageHelper.updateUnreadMessge(mContext, tv_user_msg_count, false);
                break;
            // This code runs the full user refresh, with dialog, tabs and grid.
            case 109://更新个人中心的基本信息
                updateUserInfo();
                break;
            // This code only redraws the balance from preferences; no network call is made.
            case 111:
                String userBalance = UserPreferences.getUserBalance();
                tv_kmoney.setText(userBalance);
                break;
            // This code re-applies the shortcut visibility from the stored menu config.
            case -123: //重新初始化右侧功能按钮
                initButton();
                break;
        }
    }

    /**
     * Wires every click handler once. The tab row is built from here, inside the layout listener,
     * because its width is known only after layout.
     */
    private void initEvent() {
        //数字钱的监听
        tv_look_kmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WalletActivity.class);
                startActivityForResult(intent, REQUESTCODE_TO_WALLET);
            }
        });

        //布局完成后获取 mRadioGroupWidth 并初始化孩子选项卡
        mRadioGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener stays registered and fires on every layout pass, but after the first
            // one only the flag assignment runs.
            @Override
            public void onGlobalLayout() {
                // The first pass measures the row and builds the tabs; later passes do not rebuild
                // them.
                if (!isRadioGroupInited) {
                    mRadioGroupWidth = mRadioGroup.getWidth();
                    TLog.i(TAG_LOG, "mRadioGroup 加载完成");
                    TLog.i(TAG_LOG, "mRadioGroup -- width: " + mRadioGroupWidth);
                    initChildViews();
                }
                // Set after the build, so a rebuild only happens through updateChildViews.
                isRadioGroupInited = true;// 去除重复
            }
        });

        //消息跳转
        ll_home_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainMsgActivity.startActivity(mContext, MessageHelper.getMsgTabIndex());
            }
        });

        //个人中心
        rl_to_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toUserDetail();
            }
        });

        // Each shortcut opens a fixed screen or a framework page; the framework listener supplies
        // the activity classes for more-teacher and favourites.
        $(R.id.ll_user_clazz, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "myclass", null);

            }
        });

        $(R.id.ll_more_teacher, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getMoreTeacherActivity()));

            }
        });

        $(R.id.ll_user_school, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "school-style", null);
            }
        });

        $(R.id.ll_user_fav, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getUserCollectedActivity()));

            }
        });
        $(R.id.ll_user_complain, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, FeedBackActivity.class).putExtra("title", "举报中心"));
            }
        });

        // Passes the current student id and a flag that marks the opener as this fragment.
        $(R.id.ll_user_primary_account, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read at click time, so it always matches the student being shown.
                Intent intent = new Intent(mContext, UserPrimaryAccountSwichActivity.class);
                intent.putExtra("studentId", UserPreferences.getCurrentStudentId());
                intent.putExtra("fromUserFragment", true);
                startActivity(intent);
            }
        });

        $(R.id.iv_user_setting, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SettingActivity.class));
            }
        });

        // Visible only when haveCard is not 1, as set in setPrimaryAccountViewVisibility.
        $(R.id.ll_user_card, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ifOnline 为空或 0 时进入离线页面，否则进入在线页面
                Integer onlineDeposit = UserPreferences.getCurrentStudent().getIfOnline();
                if (onlineDeposit == null || onlineDeposit == 0)
                    startActivity(new Intent(mContext, CardManagerActivityOffLine.class));
                else
                    startActivity(new Intent(mContext, CardManagerActivityOnLine.class));
            }
        });

        // The points bar opens the points screen; whether it is shown is decided in
        // getStudentScoreAfter.
        ll_integral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, StudentIntegralActivity.class));
            }
        });
    }

    /**
     * 设置缓存的按钮，如果缓存按钮为空，则不做处理，并继续后续的网络加载。
     */
    private void setBabyButtonUseCache() {
        // Shows cached menus at once. If the cache is missing or either list is empty, nothing is
        // set and the grid waits for getBabyButton.
        BabyButtonModel babyButton = UserPreferences.getBabyButton();
        // Both lists must be present, because getRealMenus may pick either one.
        if (ifBabyButtonEmpty(babyButton)) return;
        // The fields now refer to the cached model's lists; getBabyButton later clears and refills
        // these same lists.
        listMenuHight = babyButton.getHighList();
        listMenuLow = babyButton.getLowList();
        // This may be the first adapter creation, so it also sets up the grid and the click
        // handling.
        setChildAdapter(getRealMenus());
    }

    /**
     * 获取当前孩子的按钮信息
     */
    private void getBabyButton() {
        // Fetches the button config and redraws only when it differs from what is cached.
        ApiUser.getBabyButton(mContext, new ApiBase.ResponseMoldel<BabyButtonModel>() {
            @Override
            public void onSuccess(BabyButtonModel babyButtonModel) {
                // An empty response is reported to crash reporting, and the cached menus stay on
                // screen.
                if (ifBabyButtonEmpty(babyButtonModel)) {
                    CrashReportUtil.postCatchedException("babyButtonModel is null");
                    return;
                }
                // A first response or a changed one is stored, copied into the stage lists and
                // redrawn; an identical one changes nothing.
                if (babyButtonChanged(babyButtonModel)) {
                    TLog.i(TAG_LOG, "babyButtonChanged()");
                    // Stored first, so the next start's setBabyButtonUseCache shows this config.
                    UserPreferences.setBabyButton(babyButtonModel);
                    listMenuHight.clear();
                    listMenuHight.addAll(babyButtonModel.getHighList());
                    listMenuLow.clear();
                    listMenuLow.addAll(babyButtonModel.getLowList());
                    // Rebuilt from the refilled lists, so the current stage's new menus appear.
                    setChildAdapter(getRealMenus());
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failure shows the message but keeps the cached menus.
                mDialog.showMsgDialog(null, errMsg);
            }
        });
    }

    /**
     * 获取学生积分信息
     */
    private void getStudentScore() {
        //判断有无成长微页面
        UserHelper.checkHaveMicro(mContext, new UserHelper.OnCheckHaveMicroCallback() {
            // Both the first result and any later change go to the same handler, so the bar
            // follows the micro-page state each time it is reported.
            @Override
            public void onResult(boolean isHaveMirco) {
                getStudentScoreAfter(isHaveMirco);
            }

            @Override
            public void onChange(boolean isHaveMirco) {
                getStudentScoreAfter(isHaveMirco);
            }
        });
    }

    /**
     * Shows and loads the points bar only when the micro page exists, otherwise hides it.
     */
    private void getStudentScoreAfter(boolean isHaveMirco) {
        // Every call with the page present requests points again, including on each onUserVisible.
        if (isHaveMirco) {
            ll_integral.setVisibility(View.VISIBLE);
            // No loading dialog; the bar text alone shows progress.
            ApiPoint.getStudentPoint(mContext, new ApiBase.ResponseMoldel<StudentIntegralModel>() {
                @Override
                public void onFailure(int errCode, String errMsg) {
                    // Retry is offered only while the text is still "...", so a total that loaded
                    // earlier is kept on a later failure.
                    if (tv_integral.getText().equals("...")) {
                        tv_integral.setText("重试");
                        tv_integral.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getStudentScore();
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(StudentIntegralModel studentIntegralModel) {
                    // The total is turned into text by string concatenation.
                    tv_integral.setText("" + studentIntegralModel.getTotal());
                }
            });
        } else {
            ll_integral.setVisibility(View.GONE);
        }
    }

    /**
     * 按钮是否为空（高年级或低年级列表任一为空即视为空）
     */
    private boolean ifBabyButtonEmpty(BabyButtonModel babyButtonModel) {
        // True for a null model or when either stage list is null or empty; a partial config
        // counts as empty.
        if ((babyButtonModel == null) || (babyButtonModel.getHighList() == null || babyButtonModel.getHighList().size() == 0) || (babyButtonModel.getLowList() == null || babyButtonModel.getLowList().size() == 0))
            return true;
        return false;
    }

    /**
     * 进入个人详情
     */
    private void toUserDetail() {
        // A result from the detail screen redraws the account and avatar.
        startActivityForResult(new Intent(mContext, UserDetailActivity.class), REQUESTCODE_TO_DETAIL);
    }

    /**
     * 切换学生
     */
    private void swichStudent(final StudentModel studentModel) {
        // Tells the server the new current student; the views are redrawn only after the server
        // confirms.
        TLog.i(TAG_LOG, "swichStudent");
        // Sends the student's id and class id; the class id returned is then checked.
        ApiUser.choiceStudent(mContext, studentModel.getStudentId(), studentModel.getClazzId(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String clazzId) {
                //默认孩子发生改变, 可以动态切换了。
                EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_MAIN_CURRENT_STUDENT_CHAGED));
                // If the returned class differs, the helper refreshes user data and then calls
                // onStudentChanged. Otherwise the chosen model is stored locally as the current
                // student.
                if (UserHelper.studentClazzChanged(clazzId)) {
                    //切换到其他家长绑定的孩子时，通过刷新当前孩子的信息来确保孩子的班级在信息有效
                    UserHelper.updateUserInfoWhenStudentClazzModifiedByOtherParent(mContext, studentModel.getStudentId(), new UserHelper.Callback() {
                        @Override
                        public void onSuccess(UserModel userModel) {
                            onStudentChanged();
                        }
                    });
                } else {
                    // Must be stored before onStudentChanged, which reads everything from the
                    // stored current student.
                    UserPreferences.setCurrentStudent(studentModel);
                    onStudentChanged();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errMsg);
            }
        });
    }

    /**
     * Redraws in order: name, grid, main-page restart, account entries, then new button,
     * child-info and score requests for the new student.
     */
    private void onStudentChanged() {
        //更新名称
        tv_user_name.setText(getParentName());
        //更新我的按钮
        setChildAdapter(getRealMenus());
        //更新首页的信息。
        updateHomeViews();
        // Sub-account and card entries depend on the new student.
        setPrimaryAccountViewVisibility();
        getBabyButton();
        getBabyInfo();
        getStudentScore();
    }

    /**
     * 切换孩子后，需要更新其他页面的信息。
     */
    private void updateHomeViews() {
        // Restarts the main page with a flag that marks this fragment as the source of the student
        // change.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("studentChangedInUserFragment", true);
        startActivity(intent);
    }

    /**
     * Returns an intent for FamilyNumEditActivity for myFamily or myBaby; any other code gives an
     * intent with no target.
     */
    private Intent getNativeIntent(String jumpUrl) {
        Intent intent = new Intent();
        switch (jumpUrl) {
            case "myFamily":
            case "myBaby":
                intent.setClass(mContext, FamilyNumEditActivity.class);
                return intent;
        }
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from the add-child flow: success refreshes user info, which rebuilds the tabs
        // with the new child. Any other result re-checks the previous tab.
        super.onActivityResult(requestCode, resultCode, data);
        //radioGroup 最后一个孩子，点击添加，返回时获取孩子信息，刷新界面数据
        if (requestCode == REQUESTCODE_TO_BIND_NEW_CARD) {
            // On success, updateUserInfo rebuilds both the tabs and the grid.
            if (resultCode == Activity.RESULT_OK) {
                //刷新最新的用户信息
                updateUserInfo();
            } else {
                // Undoes the add tab's checked state by checking the last real child again. The
                // bounds check skips this when the index is -1.
                if (radioButtonList != null && radioButtonList.size() > 0) {
                    if (radioButtonList.size() - 1 >= currentStudentIndex && currentStudentIndex >= 0) {
                        radioButtonList.get(currentStudentIndex).setChecked(true);
                    }
                }
            }
            // Returns early so the other request codes are never checked.
            return;
        } else {
            // Other screens only count when they return RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUESTCODE_TO_DETAIL:
                        UserModel userInfo = UserPreferences.getUserInfo();
                        //设置 账号 信息
                        tv_user_account.setText("账号：" + userInfo.getAccountNo());
                        ImageLoaderHelper.displayImage(mContext, userInfo.getImageUrl(), iv_user_head, 0);
                        break;
                    case REQUESTCODE_TO_STUDENT_EDIT:
                        //这里的操作当前孩子的操作
                        getBabyInfo();
                        updateUserInfo();
                        break;
                    case REQUESTCODE_TO_WALLET:
                        // The wallet screen may change the stored balance, so it is read again.
                        String userBalance = UserPreferences.getUserBalance();
                        tv_kmoney.setText(userBalance);
                        break;
                }
            }
        }
    }

    @Override
    public void onUserVisible() {
        // Only while attached, since the score request and its views need the fragment's context.
        if (this.isAdded()) {
            //查父级微页面开通
            getStudentScore();
        }
    }

    /**
     * Public entry for outside callers to redraw the unread badge, the same as the unread-count
     * event.
     */
    public void updateUnreadMessge() {
        MessageHelper.updateUnreadMessge(mContext, tv_user_msg_count, false);
    }

    /**
     * Releases the status-bar state bound to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // ImmersionBar.with is called once more before destroy.
        ImmersionBar.with(this);
        ImmersionBar.destroy(this);
    }
}
