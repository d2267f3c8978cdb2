package com.torsarex.smartcampus.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.StudentRankModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.news.R;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.user.ActivityManagerLoginRelated;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.api.ApiPoint;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ActionRewardModel;
import com.lorbera.user.model.MessageCountUnread;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.fragment.MainUserFragment;
import com.lorbera.user.utils.DepositHelper;
import com.lorbera.user.utils.MessageHelper;
import com.lorbera.user.utils.UserHelper;
import com.torsarex.smartcampus.api.ApiVip;
import com.torsarex.smartcampus.model.LookmeVipActiveModel;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity;
import com.torsarex.smartcampus.ui.fragment.BaseMainHomeFragment;
import com.torsarex.smartcampus.ui.fragment.MainHomeFragmentMiddleSchool;
import com.torsarex.smartcampus.ui.fragment.MainHomeFragmentNurserySchool;
import com.torsarex.smartcampus.utils.MessageActionUtil;
import com.torsarex.smartcampus.utils.NotificationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Description:首页Activity
 */
public class MainActivity extends BaseActivity {

    public static final String SCHEME_STR = "lorbera://";

    public static void actionStart(Context con) {
        Intent it = new Intent(con, MainActivity.class);
        con.startActivity(it);
    }

    private String TAG = "MainActivity_";

    private static final int TAB_INDEX_HOME = 0;
    private static final int TAB_INDEX_USER = 1;

    /**
     * Always two entries, indexed by TAB_INDEX_HOME and TAB_INDEX_USER.
     */
    private ArrayList<Fragment> fragments;
    private int currentTab = TAB_INDEX_HOME;

    private boolean fromLogin;
    private boolean isNurserySchool = false;
    private StudentModel currentStudent;

    @Override
    protected int getContentViewLayoutID() {
        return com.lorbera.pdf.R.layout.activity_main;
    }

    @Override
    protected boolean isMainPage() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        fromLogin = extras.getBoolean("from_login");
    }

    @Override
    protected void initViewsAndEvents() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //关闭登录相关页面
        ActivityManagerLoginRelated.getInstance().finishAllActivity();

        // Without a current student nothing here can work, so the case is reported and the
        // token-out flow runs. Returning early skips fragment setup entirely.
        currentStudent = UserPreferences.getCurrentStudent();
        if (currentStudent == null) {
            CrashReportUtil.postCatchedException("(MainActivity)currentStudent is null");
            FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            return;
        }
        isNurserySchool = StudentModel.isNurserySchool(currentStudent.getStageState());

        initFragment(savedInstanceState);
        initEvent();
        // 检查是否为今日首次启动,弹出通知管理
        if (isTodayFirstStartApp(mContext)) {
            if (!NotificationUtil.isNotificationEnabled(mContext)) {
                showNotificationDialog();
            }
        }

        //判断是否登录奖励
        String action = "login";
        isReward(action);

        //如果不是登录过来的,则显示拉我相关信息
        if (!fromLogin) {
            //获取当前通知管理是否打开
            boolean isOpen = NotificationUtil.isNotificationEnabled(mContext);
            if (isOpen) {
                //获取拉我活动信息
                getLookmeActive();
            }
        }
        // A deep link takes priority; otherwise the intent is handled as a push only when
        // message_woher is 1 (current student) or 2 (another student).
        Intent intent = getIntent();
        if (intent == null) return;
        //判断是否请求连接
        boolean fromHtml = isFromHtml(intent);
        if (fromHtml) {
            handleIntentFromHtml(intent);
        } else {
            //判断是否推送消息
            int message_woher = intent.getIntExtra("message_woher", 0);
            if (message_woher == 1 || message_woher == 2) {
                handleMessageAction(intent);
            }
        }
    }

    /**
     * 判断是否登录奖励
     * @param action 动作
     */
    private void isReward(String action) {
        ApiUser.actionReward(mContext, action, new ApiBase.ResponseMoldel<ActionRewardModel>() {
            @Override
            public void onSuccess(ActionRewardModel actionRewardModel) {
                // The dialog is shown only for a positive reward.
                if (actionRewardModel.getNumber() > 0) {
                    showRewardDialog(actionRewardModel);
                }
            }
            @Override
            public void onFailure(int statusCode, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * 显示自定义对话框
     * @param actionRewardModel dialog里面的数值
     */
    private void showRewardDialog(ActionRewardModel actionRewardModel) {
        if (isDestroyed() || isFinishing()) {
            CrashReportUtil.postCatchedException("MainActivity已销毁");
            return;
        }
        View view = View.inflate(mContext, R.layout.dialog_reward, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(view).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        TextView tv_add_kmoney = (TextView) view.findViewById(R.id.tv_add_kmoney);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView number = (TextView) view.findViewById(R.id.number);
        TextView level = (TextView) view.findViewById(R.id.level);
        LinearLayout level_layout = (LinearLayout) view.findViewById(R.id.level_layout);
        int levelPoint = actionRewardModel.getLevelPoint();
        // INVISIBLE rather than GONE, so the dialog keeps its size when there are no level points.
        if (levelPoint == 0) {
            level_layout.setVisibility(View.INVISIBLE);
        } else {
            level_layout.setVisibility(View.VISIBLE);
        }
        tv_add_kmoney.setText(actionRewardModel.getNumber() + "");
        number.setText(actionRewardModel.getLevelPoint() + "");
        level.setText(actionRewardModel.getNextLevelName());
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 检查是否为今日首次启动APP
     * @param context 上下文
     * @return true/false
     */
    public static boolean isTodayFirstStartApp(Context context) {
        // The day is compared as a yyyy-MM-dd string. When the stored day differs from today,
        // today is written back at once, so the first call of a day returns true and later calls
        // that day return false. Calling this anywhere else would use up the day's true. If the
        // preferences cannot be read, it returns true.
        boolean isTodayFirst = false;
        try {
            SharedPreferences time = context.getSharedPreferences("NB_TODAY_FIRST_START_APP", 0);
            String startAppTime = time.getString("startAppTime", "2020-01-08");

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date currentTimeDate = new Date();
            String currentTime = formatter.format(currentTimeDate);

            if (!TextUtils.isEmpty(currentTime) && !TextUtils.isEmpty(startAppTime)
                    && !startAppTime.equals(currentTime)) {
                isTodayFirst = true;

                SharedPreferences.Editor editor = time.edit();
                editor.putString("startAppTime", currentTime).commit();
            }
        } catch (Exception e) {
            Log.e(TAG_LOG, "是否为今日首次启动APP,获取异常: " + e.toString());
            isTodayFirst = true;
        }
        return isTodayFirst;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        //首页切换了 班级 \ 学生
        if (intent.getBooleanExtra("studentChangedInUserFragment", false)) {
            updateCurrentStudentAndStage();
            reInitHomeFragment();
        } else {
            boolean fromHtml = isFromHtml(intent);
            if (fromHtml) {
                handleIntentFromHtml(intent);
            } else {
                //判断是否推送消息
                int message_woher = intent.getIntExtra("message_woher", 0);
                if (message_woher == 1 || message_woher == 2) {
                    handleMessageAction(intent);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更新未读消息
        if (updateUnreadMessge) {
            updateUnreadMessge();
            updateUnreadMessge = false;
        }
        // The notification dialog closes itself only when the user went to settings from it and
        // notifications are now on. If they were not turned on, it stays open on return.
        if (notificationDialog != null
                && isGotoNotificationSet
                && NotificationUtil.isNotificationEnabled(mContext)) {
            isGotoNotificationSet = false;
            notificationDialog.cancel();
            notificationDialog = null;
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        int eventCode = eventCenter.getEventCode();
        switch (eventCode) {

        // The rank query posts -125 only when the server reports a level change (ifLevel == 1).
        case -124:
            levelUp();
            break;
        // These events invalidate the static charge rule and VIP price caches in
        // LookmeListActivity and refresh school news. Only the nursery home fragment also reloads
        // its charge rule and camera VIP types. The cast assumes the home entry is always a
        // BaseMainHomeFragment, which getHomeFragment guarantees.
        case -115:
        case -114:
            LookmeListActivity.chargeRule = null;
            if (LookmeListActivity.listVipPrice != null) {
                LookmeListActivity.listVipPrice.clear();
                LookmeListActivity.listVipPrice = null;
            }
            Fragment homeFragment = fragments.get(TAB_INDEX_HOME);
            if (homeFragment != null) {
                ((BaseMainHomeFragment) homeFragment).updateSchoolNews();
                if (homeFragment instanceof MainHomeFragmentNurserySchool) {
                    MainHomeFragmentNurserySchool fragment = (MainHomeFragmentNurserySchool) homeFragment;
                    fragment.updateChargeRule();
                    fragment.updateCameraVipTypeList();
                }
            }
            break;

        // Clears the cached charge rule and price list only, without refreshing the home fragment.
        case -113:
            LookmeListActivity.chargeRule = null;
            if (LookmeListActivity.listVipPrice != null) {
                LookmeListActivity.listVipPrice.clear();
                LookmeListActivity.listVipPrice = null;
            }
            break;

        }
    }

    /**
     * 查询学生等级,升级时发送通知
     */
    private void levelUp() {
        ApiPoint.getStudentRank(mContext, UserPreferences.getCurrentStudent().getStudentId(), new ApiBase.ResponseMoldel<StudentRankModel>() {
            @Override
            public void onSuccess(StudentRankModel studentRankModel) {
                if (studentRankModel.getIfLevel() == 1) {
                    EventBus.getDefault().post(new EventCenter<Object>(-125));
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }
        });
    }

    private void initEvent() {
        RadioGroup rb_main = (RadioGroup) $(com.torsarex.smartcampus.parent.R.id.rg_main);
        rb_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case com.torsarex.smartcampus.parent.R.id.rb_main_tab_home:
                    displayTab(TAB_INDEX_HOME);
                    break;
                case com.torsarex.smartcampus.parent.R.id.rb_main_tab_me:
                    displayTab(TAB_INDEX_USER);
                    break;

                default:
                    break;
                }
            }
        });
    }

    /**
     * This must run before any rebuild, since isNurserySchool decides which home fragment class
     * getHomeFragment returns.
     */
    private void updateCurrentStudentAndStage() {
        currentStudent = UserPreferences.getCurrentStudent();
        isNurserySchool = StudentModel.isNurserySchool(currentStudent.getStageState());
    }

    /**
     * On a fresh start only the current tab's fragment is attached; the other is attached the
     * first time its tab is shown. On recreation the fragment manager restores the fragments
     * itself, so they are looked up by tag and reused rather than added twice. A fresh instance is
     * made only for a tab that was never attached.
     */
    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            fragments = new ArrayList<Fragment>();
            fragments.add(getHomeFragment(isNurserySchool));
            fragments.add(new MainUserFragment());

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(com.torsarex.smartcampus.parent.R.id.ll_main_fragment_content, fragments.get(currentTab), getFragmentTag(currentTab));
            fragmentTransaction.commit();
        } else {
            Fragment homeFragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(TAB_INDEX_HOME));
            Fragment userFragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(TAB_INDEX_USER));

            if (homeFragment == null) {
                homeFragment = getHomeFragment(isNurserySchool);
            }
            if (userFragment == null) {
                userFragment = new MainUserFragment();
            }

            fragments = new ArrayList<Fragment>();
            fragments.add(homeFragment);
            fragments.add(userFragment);
        }
    }

    /**
     * Drops both tab fragments and puts fresh ones into the list, so both are rebuilt for the
     * newly selected student and stage. Only the current tab is attached now; the other is
     * attached on its first display.
     */
    public void reInitFragmentForStudentChanged() {
        Fragment homeFragment = fragments.get(TAB_INDEX_HOME);
        Fragment userFragment = fragments.get(TAB_INDEX_USER);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(homeFragment);
        fragmentTransaction.remove(userFragment);

        fragments.set(TAB_INDEX_HOME, getHomeFragment(isNurserySchool));
        fragments.set(TAB_INDEX_USER, new MainUserFragment());

        if (currentTab == TAB_INDEX_HOME || currentTab == TAB_INDEX_USER) {
            fragmentTransaction.add(com.torsarex.smartcampus.parent.R.id.ll_main_fragment_content, fragments.get(currentTab), getFragmentTag(currentTab));
            // A plain commit throws once the activity state is saved, for example when this runs
            // from a network callback while in the background. It is retried allowing state loss.
            try {
                fragmentTransaction.commit();
            } catch (Exception e) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Puts a new home fragment of the kind matching isNurserySchool into the list. Because the new
     * instance is not added, the next switch to the home tab attaches it.
     */
    public void reInitHomeFragment() {
        Fragment homeFragment = fragments.get(TAB_INDEX_HOME);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(homeFragment);
        fragmentTransaction.commitAllowingStateLoss();
        fragments.set(TAB_INDEX_HOME, getHomeFragment(isNurserySchool));
    }

    public void reInitUserFragment() {
        Fragment userFragment = fragments.get(TAB_INDEX_USER);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(userFragment);
        fragmentTransaction.commitAllowingStateLoss();
        fragments.set(TAB_INDEX_USER, new MainUserFragment());
    }

    /**
     * Any index other than TAB_INDEX_HOME maps to the user tag.
     */
    private String getFragmentTag(int tab) {
        switch (tab) {
        case TAB_INDEX_HOME:
            return "tag_fragment_home";

        case TAB_INDEX_USER:

        default:
            return "tag_fragment_me";
        }
    }

    private Fragment getHomeFragment(boolean isNurserySchool) {
        if (isNurserySchool) {
            return new MainHomeFragmentNurserySchool();
        } else {
            return new MainHomeFragmentMiddleSchool();
        }
    }

    /**
     * Static and shared across instances; set after a push switched the student and consumed in
     * onResume.
     */
    public static boolean updateUnreadMessge;
    private boolean isGotoNotificationSet;
    private AlertDialog notificationDialog;

    /**
     * Reselecting the current tab does nothing.
     */
    private void displayTab(int index) {
        if (currentTab == index) {
            return;
        }
        commite(index);
    }

    /**
     * Makes the tab at index the only visible one. A fragment not yet attached is added under its
     * tab tag; the others are only hidden, so their views and state survive tab switches. The tag
     * uses index, which equals i in that branch. The commit allows state loss, so a switch right
     * after the state is saved still goes through.
     */
    private void commite(int index) {
        currentTab = index;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (currentTab == i) {
                if (!fragment.isAdded()) {
                    fragmentTransaction.add(com.torsarex.smartcampus.parent.R.id.ll_main_fragment_content, fragment, getFragmentTag(index));
                } else {
                    fragmentTransaction.show(fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        fragmentTransaction.commitAllowingStateLoss();

        // Show and hide do not run the fragment's resume callbacks, so the user fragment is told
        // directly that it became visible.
        if (index == TAB_INDEX_USER) {
            try {
                MainUserFragment userFragment = (MainUserFragment) fragments.get(TAB_INDEX_USER);
                userFragment.onUserVisible();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**-----------------活动信息 start----------------*/
    
    /***
     * 获取拉我活动信息
     */
    private void getLookmeActive() {
        ApiVip.getCameraVipActive(mContext, new ApiBase.ResponseMoldel<LookmeVipActiveModel>() {
            @Override
            public void onSuccess(LookmeVipActiveModel lookmeVipActiveModel) {
                // A null pushToday or a value of 1 means no popup. Any other value shows the
                // activity dialog only when there is an image and it finishes loading. Every path
                // that shows no dialog falls through to the deposit check instead, so one of the
                // two always follows.
                Integer pushToday = lookmeVipActiveModel.getPushToday();
                if (pushToday == null || pushToday == 1) {//不弹窗
                    DepositHelper.checkAndJudgeIfShowDepositDialog(mContext, currentStudent);
                } else {
                    if (TextUtils.isEmpty(lookmeVipActiveModel.getImage())) {//无图片
                        DepositHelper.checkAndJudgeIfShowDepositDialog(mContext, currentStudent);
                        return;
                    }
                    final String imageUrl = lookmeVipActiveModel.getImage();
                    //加载图片
                    ImageLoader.getInstance().loadImage(imageUrl,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    TLog.i(TAG, "loadImage -- onLoadingStarted");
                                }
                                
                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                                    TLog.i(TAG, "loadImage -- onLoadingFailed");
                                    DepositHelper.checkAndJudgeIfShowDepositDialog(mContext, currentStudent);
                                }
                                
                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                        Bitmap loadedImage) {
                                    TLog.i(TAG, "loadImage -- onLoadingComplete");
                                    showLookmeActiveDialog(imageUrl);
                                }
                                
                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    TLog.i(TAG, "loadImage -- onLoadingCancelled");
                                    DepositHelper.checkAndJudgeIfShowDepositDialog(mContext, currentStudent);
                                }
                            });
                }
            }
            
            @Override
            public void onFailure(int statusCode, String msg) {
                DepositHelper.checkAndJudgeIfShowDepositDialog(mContext, currentStudent);
            }
        });
    }
    
    /**
     * Description:显示开启推送通知对话框
     */
    private void showNotificationDialog() {
        // Dialogs are opened from async callbacks. Showing one after the activity is finishing or
        // destroyed would fail, so the case is reported and skipped.
        if (isDestroyed() || isFinishing()) {
            CrashReportUtil.postCatchedException("LookmeListActivity已销毁");
            return;
        }
        View view = View.inflate(mContext, com.torsarex.smartcampus.parent.R.layout.dialog_now_notification, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawable(null);
        ImageView im_open = (ImageView) view.findViewById(com.torsarex.smartcampus.parent.R.id.im_open);
        ImageView iv_dialog_close = (ImageView) view.findViewById(R.id.iv_dialog_close);
        
        im_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationUtil.gotoSet(mContext);
                // Recorded so onResume can close the dialog once the user returns with
                // notifications enabled.
                isGotoNotificationSet = true;
            }
        });
        
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGotoNotificationSet = false;
                notificationDialog.cancel();
                notificationDialog = null;
            }
        });
    }
    
    /***
     * Description:显示拉我活动对话框
     *
     * @param imageUrl 活动图片地址
     */
    private void showLookmeActiveDialog(String imageUrl) {
        if (isDestroyed() || isFinishing()) {
            CrashReportUtil.postCatchedException("LookmeListActivity已销毁");
            return;
        }
        // The layout is set on the window after show(), because AlertDialog installs its own
        // content when first shown and would replace a layout set earlier. The width is fixed at
        // 300dp and the height wraps.
        final AlertDialog mDialog = new AlertDialog.Builder(mContext)
                .create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.setContentView(com.torsarex.smartcampus.parent.R.layout.dialog_lookme_active);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(DensityUtil.dip2px(mContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        
        ImageView iv_active = (ImageView) window.findViewById(com.torsarex.smartcampus.parent.R.id.iv_active);
        ImageLoaderHelper.displayImage(mContext, imageUrl, iv_active, 0);
        iv_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LookmeListActivity.class));
                mDialog.cancel();
            }
        });
        
        ImageView iv_dialog_close = (ImageView) window.findViewById(R.id.iv_dialog_close);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
    }
    
    /***
     * Description:切换园所
     */
    public void chageStage() {
        Fragment homeFragment = fragments.get(TAB_INDEX_HOME);
        Fragment userFragment = fragments.get(TAB_INDEX_USER);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(homeFragment);
        fragmentTransaction.remove(userFragment);

        isNurserySchool = StudentModel.isNurserySchool(UserPreferences.getCurrentStudent().getStageState());
        Fragment newHomeFragment = getHomeFragment(isNurserySchool);
        fragments.set(TAB_INDEX_HOME, newHomeFragment);

        fragmentTransaction.add(com.torsarex.smartcampus.parent.R.id.ll_main_fragment_content, newHomeFragment, getFragmentTag(TAB_INDEX_HOME));
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    /***
     * Description:处理html 请求
     */
    private void handleIntentFromHtml(Intent intent) {
        Uri uri = intent.getData();
        String uriStr = uri.toString();//lorbera://news?id=3479
        String currUrl = uriStr.replace(SCHEME_STR, "");
        
        if (currUrl.startsWith("news")) {
            String id = uri.getQueryParameter("id");
            TLog.i(TAG, "uriStr : " + uriStr);
            TLog.i(TAG, "id : " + id);
            NewsDetailActivcity.startActivity(getContext(), id);
        }
    }
    
    /**
     * A link counts only when it is an ACTION_VIEW intent whose data starts with SCHEME_STR.
     */
    private boolean isFromHtml(Intent intent) {
        if (intent == null) {
            return false;
        }
        
        boolean fromHtml = false;
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String uriStr = uri.toString();//lorbera://news?id=3479
                boolean startsWith = uriStr.startsWith(SCHEME_STR);
                if (startsWith) {
                    fromHtml = true;
                }
            }
        }
        return fromHtml;
    }
    
    /**-----------------点击消息推送 start----------------*/
    private void handleMessageAction(Intent intent) {
        try {
            String type = intent.getStringExtra("message_type_key");//消息推送类型
            String url = intent.getStringExtra("message_url");//消息推送链接
            String params = intent.getStringExtra("message_params");//消息推送参数
            Map<String, String> paramMap = null;
            if (!TextUtils.isEmpty(params)) {
                paramMap = new Gson().fromJson(params, new TypeToken<Map<String, String>>() {
                }.getType());
            }
            //消息提示是否当前分园&学生,1:是,2:否
            int woher = intent.getIntExtra("message_woher", 0);
            if (woher == 1) {//当前分园当前学生
                updateCurrentStudentAndStage();
                reInitFragmentForStudentChanged();
                
                //消息推送处理
                MessageActionUtil.handleMessgeAction(mContext, type, url, paramMap, null, -1);
            } else if (woher == 2) {//当前分园非当前学生
                String desStudentId = intent.getStringExtra("message_student_id");
                final StudentModel desStudent = StudentModel.getStudentById(desStudentId);
                if (desStudent == null) return;
                String content = "需要切换到【" + desStudent.getStudentName() + "】才能查看消息具体内容，确认切换并查看吗？";
                final Map<String, String> finalParamMap = paramMap;
                mDialog.showConfirmDialog(null, content,
                        new Runnable() {
                            @Override
                            public void run() {
                                swichStudentAndToMsgDetail(desStudent, type, url, finalParamMap);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The student is switched on the server first. The static VIP caches are then cleared because
     * they belong to the previous student. If another parent changed the student's class, the user
     * info is reloaded before the fragments are rebuilt; otherwise the chosen student is stored
     * locally. Unread counts are refreshed on the next onResume.
     */
    private void swichStudentAndToMsgDetail(final StudentModel desStudent,
            final String type, final String url, final Map<String, String> finalParamMap) {
        mDialog.showLoadingDialog();
        ApiUser.choiceStudent(mContext, desStudent.getStudentId(), desStudent.getClazzId(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String clazzModified) {
                mDialog.closeDialog();//关闭加载对话框
                
                LookmeListActivity.chargeRule = null;
                if (LookmeListActivity.listVipPrice != null) {
                    LookmeListActivity.listVipPrice.clear();
                    LookmeListActivity.listVipPrice = null;
                }
                if (UserHelper.studentClazzChanged(clazzModified)) {//学生班级修改
                    UserHelper.updateUserInfoWhenStudentClazzModifiedByOtherParent(mContext
                            , desStudent.getStudentId()
                            , new UserHelper.Callback() {
                                @Override
                                public void onSuccess(UserModel u) {
                                    updateCurrentStudentAndStage();
                                    reInitFragmentForStudentChanged();
                                    
                                    //跳转到消息详情
                                    MessageActionUtil.handleMessgeAction(mContext, type, url, finalParamMap, null, -1);
                                    updateUnreadMessge = true;
                                }
                            });
                } else {
                    //切换到正确学生,并进行消息推送处理
                    UserPreferences.setCurrentStudent(desStudent);
                    updateCurrentStudentAndStage();
                    reInitFragmentForStudentChanged();
                    
                    //消息推送处理
                    MessageActionUtil.handleMessgeAction(mContext, type, url, finalParamMap, null, -1);
                    updateUnreadMessge = true;
                }
            }
            
            @Override
            public void onFailure(int statusCode, String msg) {
                mDialog.closeDialog();//关闭加载对话框
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
    
    /**-----------------点击消息推送 end----------------*/
    
    /**
     * 更新消息未读数
     */
    private void updateUnreadMessge() {
        // The counts are stored in MessageHelper first, so a fragment attached later can read
        // them. They are pushed only to fragments that are currently added.
        ApiMessage.getUnreadCount(mContext, new ApiBase.ResponseMoldel<MessageCountUnread>() {
            @Override
            public void onSuccess(MessageCountUnread c) {
                MessageHelper.setLeftMessageUnreadCount(c.getLeftCount());
                MessageHelper.setRightMessageUnreadCount(c.getRightCount());

                BaseMainHomeFragment homeFragment = (BaseMainHomeFragment) fragments.get(TAB_INDEX_HOME);
                if (homeFragment != null && homeFragment.isAdded()) {
                    homeFragment.updateUnreadMessge();
                }

                MainUserFragment userFragment = (MainUserFragment) fragments.get(TAB_INDEX_USER);
                if (userFragment != null && userFragment.isAdded()) {
                    userFragment.updateUnreadMessge();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }
        });
    }

    /**
     * The static caches in LookmeListActivity outlive this activity, so they are cleared here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (LookmeListActivity.listVipPrice != null) {
            LookmeListActivity.listVipPrice.clear();
            LookmeListActivity.listVipPrice = null;
        }
        LookmeListActivity.chargeRule = null;
    }
}
