/*
 * Plays a class camera's live stream in an activity whose concrete subclass is chosen by platform
 * version and supplies the layout and player view. Launch extras carry the video model, the
 * free-trial minutes, whether per-use purchase is allowed, and optionally VIP info.
 * initViewsAndEvents checks these, sizes the player area, wires the controls and loads the charge
 * rule. That rule then drives the price display and a VIP deadline. Once the first frame renders,
 * a one-second timer counts watched seconds, ends a free trial when its minutes run out and stops
 * playback when the VIP end time passes. Every exit path records the watched seconds, and paid
 * sessions also snapshot the frame and upload it as the stream cover.
 */
package com.torsarex.smartcampus.ui.activity.lookme.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.jarvislau.destureviewbinder.GestureHelper;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NetworkUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.user.model.UserModel;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.api.ApiVip;
import com.torsarex.smartcampus.model.CameraVipUseModel;
import com.torsarex.smartcampus.model.LookmeChargeRule;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.model.LookmeVideoPlayedModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity;
import com.torsarex.smartcampus.ui.activity.lookme.past.PastLookmeActivity;
import com.torsarex.smartcampus.utils.LookmeHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 播放直播详情页，基类
 * 实际使用为子类
 */
public abstract class BaseLookmeDetailActivity extends BaseActivity {

    /**
     * Intent extra keys: the launchers write them and getBundleExtras and getUserVipInfo read them
     * back, so each key must stay identical on both sides.
     */
    public static final String LOOKME_MODEL = "lookme_model";
    public static final String CAN_LOOK_MINITE = "can_look_minite";
    public static final String CAN_LOOK_ONCE_BY_ONCE = "can_look_once_by_once";
    public static final String USER_VIP_INFO = "user_vip_info";
    public static final int SCREEN_ORIENTATION_FOLLOW_SENSOR = 100;

    public static final String VIDEO_ID = "video_id";
    /**
     * Boolean result extra set to true only when the user taps renew in the VIP expiry dialog.
     */
    public static final String TO_VIP_BUY_ACTIVITY = "to_vip_buy_activity";
    String TAG = "LookmeDetailActivity_";

    /**
     * Stream being watched, read from the launch intent; initViewsAndEvents finishes the activity
     * when it is null.
     */
    private LookmeVideoModel lookmeModel;
    protected View targetView; // 进行放大缩小的 view
    private FrameLayout mSurfaceContainer;
    private LinearLayout ll_progress;
    private TextView tv_wifi_hint;

    private boolean canLookOnceByOnce; // 是否允许单次购买看看
    private LinearLayout ll_charge_container;
    private TextView tv_lookme_classroom_name;
    private TextView tv_lookme_classroom_name_full_screen; // 全屏后切换
    private TextView tv_lookme_classroom_camara;
    private TextView tv_lookme_charge_1;
    private TextView tv_lookme_charge_2;
    private TextView tv_topast_lookme; // “往期回看”

    private LookmeChargeRule chargeRule; // 资费规则

    /**
     * Identity values copied once at init and sent with every watch-time record together with
     * videoKey.
     */
    private String realUserId;
    private String currentStudentId;
    private String currentSchoolId;
    /**
     * A fresh random UUID per activity instance, so records from separate viewings of the same
     * camera stay distinct.
     */
    private String videoKey; //唯一标识

    /**
     * Set when the first frame renders; onResume only re-prepares the player and restarts the
     * timer after this, so backgrounding before playback starts never starts counting.
     */
    private boolean isStartPlay=false;

    private LinearLayout ll_lookme_charge_2;
    private TextView tv_lookme_price_primary_account; // 主账号价格

    String isNotWifiRemind = "当前为非WIFI环境，是否使用流量观看视频";

    /**
     * Runs timerRun on the main thread; it is kept apart from mHandler so stopTimer removes only
     * the timer callback.
     */
    private Handler handler_=new Handler();
    /**
     * Timer period in milliseconds; timePlayed grows by one per period, so it counts seconds.
     */
    int TIMER_DELAYED = 1000;
    /**
     * Seconds watched in this viewing; kept across recreation through the saved instance state and
     * reported when the page is left.
     */
    int timePlayed = 0;
    long tempInterval = 0;//判断方法onEventComming 使用，屏蔽多次点击的情况
    /**
     * Set by each exit path so that onStop, which still runs while finishing, does not store the
     * same watch time a second time.
     */
    boolean isBackPressed = false;//是否点击了返回键

    private GestureHelper mGestureHelper;
    /**
     * Screen size measured once in initViewsAndEvents; the landscape layout swaps the two values
     * instead of measuring again.
     */
    int displayWidth;
    int displayHeight;
    int playerHeightPortrait;

    /**
     * 0 means no deadline is enforced; it is set only when the VIP has under three days left and
     * the end time is still ahead.
     */
    private long vipEndTimeMillis = 0; //VIP 到期时间
    protected boolean vipExpire = false; // VIP 是否到期

    /**
     * Prints prices with at most two decimals and no trailing zeros, so 2.5 shows as 2.5 and 3.0
     * as 3.
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Free-trial length in minutes; above zero, the page closes after that many minutes times 60
     * timer ticks, and watch time is neither stored on stop nor returned with the result.
     */
    private int minitesOfCanFreeLooked; // 0 为不可以免费观看

    private boolean mHasShowDownloadActive = false;

    /**启动 Activity*/
    public static void startActivityForResult(Activity activity, LookmeVideoModel lookmeModel, boolean canLookOnceByOnce, int minitesOfCanFreeLook, CameraVipUseModel vipInfo) {
        // Request code 101 marks a paid viewing and 102 a free trial, so the caller can tell them
        // apart when the result comes back.
        Intent intent = new Intent(activity, getDetailActivityClass());
        intent.putExtra(LOOKME_MODEL, lookmeModel);
        intent.putExtra(CAN_LOOK_MINITE, minitesOfCanFreeLook);
        intent.putExtra(CAN_LOOK_ONCE_BY_ONCE, canLookOnceByOnce);
        intent.putExtra(USER_VIP_INFO, vipInfo);
        activity.startActivityForResult(intent, minitesOfCanFreeLook == 0? 101 : 102);
    }

    /**启动 Activity*/
    public static void startActivityForResult(Activity activity, LookmeVideoModel lookmeModel, boolean canLookOnceByOnce, CameraVipUseModel vipInfo) {
        // Overload with no free-trial minutes, which gives request code 101.
        startActivityForResult(activity, lookmeModel, canLookOnceByOnce, 0, vipInfo);
    }


    /**启动 Activity ，在 fragment 中*/
    public static void startActivityForResult(Fragment fragment, LookmeVideoModel lookmeModel, boolean canLookOnceByOnce, int minitesOfCanFreeLook) {
        // Fragment variant without VIP info, so getUserVipInfo will fall back to the network
        // request.
        Intent intent = new Intent(fragment.getContext(), getDetailActivityClass());
        intent.putExtra(LOOKME_MODEL, lookmeModel);
        intent.putExtra(CAN_LOOK_ONCE_BY_ONCE, canLookOnceByOnce);
        intent.putExtra(CAN_LOOK_MINITE, minitesOfCanFreeLook);
        fragment.startActivityForResult(intent, minitesOfCanFreeLook == 0? 101 : 102);
    }

    /**启动 Activity ，在 fragment 中*/
    public static void startActivityForResult(Fragment fragment, LookmeVideoModel lookmeModel, boolean canLookOnceByOnce) {
        startActivityForResult(fragment, lookmeModel, canLookOnceByOnce, 0);

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        TLog.i(TAG, "getBundleExtras()");
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave free minutes at 0 and allow per-use purchase, since that flag
            // defaults to true.
            lookmeModel = (LookmeVideoModel) intent.getSerializableExtra(LOOKME_MODEL);
            minitesOfCanFreeLooked = intent.getIntExtra(CAN_LOOK_MINITE, 0);
            canLookOnceByOnce = intent.getBooleanExtra(CAN_LOOK_ONCE_BY_ONCE, true);
            TLog.i(TAG, "getBundleExtras() -- minitesOfCanFreeLooked: " + minitesOfCanFreeLooked);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // 子类实现
        return 0;
    }

    @Override
    protected void initViewsAndEvents() {
        // Without a model there is nothing to play, so the failure is reported and the page closed
        // before any view is touched.
        if (lookmeModel == null) {
            CrashReportUtil.postCatchedException("lookmeModel is null");
            finish();
            return;
        }

        // A missing student or user session is treated as a logged-out token, and the method
        // returns without building the page.
        if (UserPreferences.getCurrentStudent() == null) {
            CrashReportUtil.postCatchedException("(LookmeListActivity)currentStudent is null");
            FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            return;
        }

        UserModel userModel= UserPreferences.getUserInfo();
        if(userModel==null){
            CrashReportUtil.postCatchedException("userInfo == null");
            FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            return;
        }

        // The portrait player height is 0.5625 (9/16) of the width, a 16:9 frame: a 1080 px wide
        // screen gives a 607 px tall player.
        displayHeight = DensityUtil.getDisplayHeight(mContext);
        displayWidth = DensityUtil.getDisplayWidth(mContext);

        // 计算竖屏情况下的高宽
        playerHeightPortrait = (int) (displayWidth * 0.5625D);

        realUserId= userModel.getRealUserId();
        currentStudentId= UserPreferences.getCurrentStudent().getStudentId();
        currentSchoolId= UserPreferences.getCurrentStudent().getSchoolId();
        // New key on every open of this page.
        videoKey=  UUID.randomUUID().toString();
        TLog.i(TAG_LOG, "initViewsAndEvents -- videoKey: " + videoKey);

        ll_progress=$(R.id.ll_progress);
        tv_wifi_hint=$(R.id.tv_wifi_hint);
        tv_lookme_classroom_name=$(R.id.tv_lookme_classroom_name);
        tv_lookme_classroom_camara=$(R.id.tv_lookme_classroom_camara);
        tv_lookme_classroom_name_full_screen=$(R.id.tv_lookme_classroom_name_full_screen);
        tv_lookme_classroom_name.setText(lookmeModel.getClassName());
        tv_lookme_classroom_camara.setText(lookmeModel.getName());
        // When the class name is empty, only the camera name is shown; otherwise both are joined
        // by a space, e.g. class "Class 2" and camera "Front" give "Class 2 Front".
        tv_lookme_classroom_name_full_screen.setText("".equals(lookmeModel.getClassName())? lookmeModel.getName() :lookmeModel.getClassName() + " " + lookmeModel.getName());


        ll_charge_container = $(R.id.ll_charge_container);
        tv_lookme_charge_1 = $(R.id.tv_lookme_charge_1);
        tv_lookme_charge_2 = $(R.id.tv_lookme_charge_2);
        tv_topast_lookme = $(R.id.tv_topast_lookme);

        ll_lookme_charge_2= $(R.id.ll_lookme_charge_2);
        tv_lookme_price_primary_account = $(R.id.tv_lookme_price_primary_account); // 主账号收费规则
        mSurfaceContainer= (FrameLayout) findViewById(R.id.surfaceViewContainer);
        // Starts at the portrait 16:9 size; onConfigurationChanged resizes the container later.
        setSurfaceContainerLayoutParam(displayWidth, playerHeightPortrait); // 竖屏情况下的默认宽高

        // initPlayerView runs before initEvent because initEvent hands targetView, which only a
        // subclass can set, to the gesture helper.
        initPlayerView();

        initEvent();

        handleWifiHint();
        // Loaded last; its callback fills the price views and arms the VIP deadline.
        loadChargeRule();
    }

    /**
     * Screen width in dp plus 0.5: 1080 px at density 3 gives 360.5, and a non-positive density is
     * treated as 1.
     */
    public static float getScreenWidthDp(Context context) {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        if (scale <= 0.0F)
            scale = 1F;
        float width = resources.getDisplayMetrics().widthPixels / scale;
        return width + 0.5F;
    }

    /**
     * Implemented by the version-specific subclass and called from initViewsAndEvents before
     * initEvent.
     */
    protected abstract void initPlayerView();

    private void initEvent() {
        // The back arrow and the back key both go through handleBack, so every user exit records
        // watch time the same way.
        $(com.lorbera.pdf.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });

        // The button only requests an orientation; the layout change itself happens in
        // onConfigurationChanged.
        findViewById(R.id.iv_lookme_full_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeScreenOrientation();
            }
        });

        tv_topast_lookme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PastLookmeActivity.class);
                intent.putExtra(LOOKME_MODEL, lookmeModel);
                startActivity(intent);
            }
        });

        // Pinch and drag on the container scale targetView; resetScale is called on every
        // orientation change.
        mGestureHelper = new GestureHelper(this, mSurfaceContainer, targetView);
        mGestureHelper.initGestureViewBinder();
    }

    /**
     * Only the container's width and height change; its other layout params are kept.
     */
    private void setSurfaceContainerLayoutParam(int width, int height) {
        ViewGroup.LayoutParams paramsCmera = mSurfaceContainer.getLayoutParams();
        paramsCmera.width = width;
        paramsCmera.height = height;
        mSurfaceContainer.setLayoutParams(paramsCmera);
    }


    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // 关闭所有 activity
        if (eventCenter.getEventCode() == -1) {
            // Code -1 closes all pages; repeats within one second are dropped so the time is saved
            // and uploaded once.
            if(intervalLessThanOnSecond()){
                return;//当两次的时差小于一秒钟时，不进行处理
            }
            TLog.i("test_lookme","eventcode_close_all_activity");

            // The time is saved locally and uploaded; zero seconds watched sends nothing.
            if(timePlayed>0){
                LookmeVideoPlayedModel lookmeVideoPlayedModel=new LookmeVideoPlayedModel(lookmeModel.getId(),timePlayed, videoKey, realUserId, currentStudentId, currentSchoolId);
                AppPreferences.setLiveTimeData(lookmeVideoPlayedModel);
                LookmeHelper.uploadVideoWatchTimeToServer(lookmeVideoPlayedModel);
            }

            // Marks the exit so onStop does not store the time again.
            this.isBackPressed = true;
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the page clears the exit flag; if playback had started, the stream is
        // prepared again and counting resumes.
        isBackPressed = false;
        if(isStartPlay){
            resume();
            startTimer();
        }
        TLog.i(TAG, "onStart -- isStartPlay : " + isStartPlay);
    }


    @Override
    protected void onStop() {
        super.onStop();
        TLog.i(TAG, "onStop()");
        // Pausing and stopping the timer here means time in the background is never counted.
        savePlayerState();
        stopTimer();

        if(minitesOfCanFreeLooked > 0) {
            // 免费试看的下，与背景播放相关的内容都不做处理
            return;
        }

        // Leaving without an explicit exit, such as the home key, only stores the time locally,
        // without uploading or setting a result.
        if(!isBackPressed){
            if(timePlayed>0){
                LookmeVideoPlayedModel lookmeVideoPlayedModel=new LookmeVideoPlayedModel(lookmeModel.getId(),timePlayed, videoKey, realUserId, currentStudentId, currentSchoolId);
                AppPreferences.setLiveTimeData(lookmeVideoPlayedModel);
            }
        }
    }

    /* 恢复数据 */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        TLog.i(TAG_LOG, "onRestoreInstanceState --- ");
        if (savedInstanceState != null) {
            // Restores the counter so a recreated activity keeps counting from the saved value,
            // defaulting to 0 seconds.
            timePlayed = savedInstanceState.getInt("time_played", 0);
            vipExpire = savedInstanceState.getBoolean("vip_expire");
        }
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        TLog.i(TAG_LOG, "onSaveInstanceState --- ");
        // Keys must match those read in onRestoreInstanceState.
        outState.putInt("time_played", timePlayed);
        outState.putBoolean("vip_expire", vipExpire);
    }

    private void handleWifiHint() {
        // On a non-Wi-Fi connection the hint shows for five seconds; the null check guards the
        // delayed hide.
        if(!NetworkUtil.isWifiConnected(this)){
            tv_wifi_hint.setVisibility(View.VISIBLE);

            mHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (tv_wifi_hint != null) {
                        tv_wifi_hint.setVisibility(View.GONE);
                    }
                }
            }, 5000);
        }else{
            tv_wifi_hint.setVisibility(View.GONE);
        }
    }

    /**加载资费规则*/
    private void loadChargeRule() {
        LookmeHelper.getChargeRule(mContext, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // Both following calls read chargeRule, so they run only after the rule has
                // arrived.
                chargeRule = (LookmeChargeRule) data;
                bindData();
                initVipEndTimeMillis();
            }

            @Override public void onFailure(int code, String error) {
                // If the rule fails to load, the price area is hidden and the page closes once the
                // error dialog's action runs.
                ll_charge_container.setVisibility(View.GONE);
                mDialog.showMsgDialog(null, error, new Runnable() {
                    @Override public void run() {
                        finish();
                    }
                });
            }
        });
    }

    private void initVipEndTimeMillis() {
        // Primary accounts get no VIP deadline, so vipEndTimeMillis stays 0 and the timer never
        // stops playback for expiry.
        if(chargeRule.isPrimaryAccount()) {
            // 主账号
            return;
        }
        getUserVipInfo(new Callback() {
            @Override
            public void onSuccess(Object data) {
                CameraVipUseModel cvum = (CameraVipUseModel) data;
                Double canUseDay = cvum.getDays();
                // A deadline is armed only when 0 ≤ days < 3 and the parsed end time lies ahead.
                // Days 1.5 with an end one hour away sets it; days 5 leaves it at 0. A failed
                // parse yields 0, which is never in the future.
                if(canUseDay == null) {
                    return;
                }
                if(canUseDay >= 0 && canUseDay < 3) {
                    long timestamp = dateToStamp(cvum.getEnd_time());
                    if(timestamp > System.currentTimeMillis()) {
                        vipEndTimeMillis = timestamp;
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // do nothing
            }
        });
    }


    /**
     * 将时间转换为时间戳
     */
    public static long dateToStamp(String s ){
        // Parses the pattern in the device's default time zone; a parse error is printed and 0 is
        // returned.
        long timestamp = 0;
        //设置时间模版
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
            timestamp = date.getTime();
            return timestamp;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    private void getUserVipInfo(final Callback callback) {
        // VIP info passed by the launcher is used directly; otherwise it is fetched, and on a
        // fetch failure the callback is never called.
        Intent intent = getIntent();
        if (intent != null) {
            CameraVipUseModel cvum = intent.getParcelableExtra(USER_VIP_INFO);
            if(cvum != null) {
                callback.onSuccess(cvum);
                return;
            }
        }
        ApiVip.getCameraVipUser(mContext, new ApiBase.ResponseMoldel<CameraVipUseModel>() {
            @Override
            public void onSuccess(CameraVipUseModel data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**加载数据*/
    private void bindData() {
        // 非单次买看状态时不显示资费
        if(!canLookOnceByOnce){
            // When per-use purchase is not allowed, the price area is hidden and its views are
            // left unfilled.
            ll_charge_container.setVisibility(View.GONE);
            return;
        }

        ll_charge_container.setVisibility(View.VISIBLE);

        // State 1 shows only the primary-account text from the rule; any other or null state shows
        // the two per-minute lines instead.
        if(chargeRule.getState() != null && chargeRule.getState() == 1){
            ll_lookme_charge_2.setVisibility(View.GONE);
            tv_lookme_charge_1.setVisibility(View.GONE);
            tv_lookme_price_primary_account.setVisibility(View.VISIBLE);
            tv_lookme_price_primary_account.setText(chargeRule.getZhu_show());
        }else{
            ll_lookme_charge_2.setVisibility(View.VISIBLE);
            tv_lookme_charge_1.setVisibility(View.VISIBLE);
            tv_lookme_price_primary_account.setVisibility(View.GONE);

            tv_lookme_charge_1.setText(getPricePerMinute(chargeRule));
            // The second line is the price of a full hour: the first normMin minutes at
            // before_charge plus the other 60 - normMin minutes at after_charge. For example,
            // normMin 10, before 2 and after 0.1 gives 2 + 50 × 0.1 = 7, shown as "7".
            int normMin = chargeRule.getNorm_min();
            double minUsePrice = chargeRule.getBefore_charge();
            int minNotFull = 60 - normMin;
            double otherPrice = minNotFull * chargeRule.getAfter_charge();
            tv_lookme_charge_2.setText(df.format(minUsePrice + otherPrice));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        TLog.i(TAG_LOG, "onConfigurationChanged ...==================================== ");
        // Runs when the orientation change is delivered to the activity rather than recreating it,
        // covering both the button and sensor rotations.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TLog.i(TAG_LOG, "landscape...");
            changeLayoutToLandscape();


        } else {
            TLog.i(TAG_LOG, "portrait...");
            changeLayoutToPortrait();

        }
    }

    /*** 改变屏幕方向*/
    public void changeScreenOrientation() {
        // Forces the opposite orientation. After three seconds, message 100 returns to sensor mode
        // so the device can rotate the screen again. Removing earlier messages restarts that
        // three-second window on each tap.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//缩小界面
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //全屏
        }

        // 启动自动旋转功能
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessageDelayed(100, 3000);
    }


    /* 变成竖屏 */
    private void changeLayoutToPortrait() {
        // 全屏时显示的 “直播课程名”，变成竖屏时需要隐藏
        tv_lookme_classroom_name_full_screen.setVisibility(View.GONE);

        // 改变播放器显示布局的大小
        setSurfaceContainerLayoutParam(displayWidth, playerHeightPortrait);

        // 重置 播放器和控制器的大小
        if (mGestureHelper != null) {
            // Gesture zoom is cleared so the resized container starts unscaled.
            mGestureHelper.resetScale();
        }
    }

    /*** 变成横屏*/
    private void changeLayoutToLandscape() {
        // 全屏时显示的 “直播课程名”
        tv_lookme_classroom_name_full_screen.setVisibility(View.VISIBLE);

        // 改变播放器显示布局的大小
        setSurfaceContainerLayoutParam(displayHeight, displayWidth);

        // 重置 播放器和控制器的大小
        if (mGestureHelper != null) {
            // This runs after the container has taken the portrait measurements swapped, so the
            // full-screen player fills the rotated display.
            mGestureHelper.resetScale();
        }

        // hide wifi_hint_view
        if(tv_wifi_hint.getVisibility()==View.VISIBLE){
            // The Wi-Fi hint is hidden on entering landscape and is not shown again on return.
            tv_wifi_hint.setVisibility(View.GONE);
        }

    }

    private SpannableStringBuilder getPricePerMinute(LookmeChargeRule model){
        // Builds the first price line from the rule and colours its two amounts red and bold.
        Integer normMin=model.getNorm_min();
        String str=new StringBuffer()
                .append("1. 观看前").append(normMin).append("分钟价格 ")
                .append(df.format(model.getBefore_charge()))
                .append(" 元(不满").append(normMin).append("分钟按").append(normMin).append("分钟计算，超过").append(normMin).append("分钟后，每分钟只需 ")
                .append(df.format(model.getAfter_charge()))
                .append(" 元)")
                .toString();

        // The first span runs from just after "格" to the first "元", covering the before_charge
        // amount. The second runs from just after "需" to just before the closing "元)", covering
        // after_charge. Rewording the text must keep these markers in place.
        int colorPrice_1=str.indexOf("格")+1;
        int colorPrice_2=str.indexOf("元");

        int colorPrice_1_min=str.indexOf("需")+1;
        int colorPrice_2_min=str.length()-2;

        SpannableStringBuilder style=new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(com.lorbera.pdf.R.color.holo_red_light)),colorPrice_1,colorPrice_2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),colorPrice_1,colorPrice_2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(getResources().getColor(com.lorbera.pdf.R.color.holo_red_light)),colorPrice_1_min,colorPrice_2_min,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD),colorPrice_1_min,colorPrice_2_min,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

    private void showVipExpireDialog() {
        // The dialog cannot be dismissed; both buttons finish with RESULT_OK, and only renew adds
        // TO_VIP_BUY_ACTIVITY=true to the result.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("您好！您的会员套餐已到期，请及时续费！");
        builder.setPositiveButton("立即续费",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                        Intent toVipBuyActivityIntent = new Intent();
                        toVipBuyActivityIntent.putExtra(TO_VIP_BUY_ACTIVITY, true);
                        setResult(Activity.RESULT_OK, toVipBuyActivityIntent);
                        finish();
                    }
                });
        builder.setNegativeButton("暂不续费", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }


    /**
     * Message 100 restores sensor-driven orientation after a forced rotation; onDestroy removes
     * any pending one.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case 0:
                    String data = (String) msg.obj;
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private void startTimer(){
        // Removing first leaves a single pending tick, so calling startTimer from both onResume
        // and the first frame does not double the count.
        handler_.removeCallbacks(timerRun);
        handler_.postDelayed(timerRun, TIMER_DELAYED);
    }
    private void stopTimer(){
        handler_.removeCallbacks(timerRun);
    }

    public Runnable timerRun=new Runnable() {
        @Override
        public void run() {
            // On expiry in landscape, the screen first rotates to portrait. 200 ms later the
            // player is released, the renew dialog shown and the list page's static charge rule
            // cleared. The tick is not rescheduled, so counting stops here.
            if(vipEndTimeMillis != 0 && vipEndTimeMillis < System.currentTimeMillis()) {
                // VIP 到期
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    changeScreenOrientation(); // 横屏下先切换回竖屏
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vipExpire = true;
                        releasePlayer();
                        showVipExpireDialog();
                        LookmeListActivity.chargeRule = null;
                    }
                }, 200); //不用及时切换
                return;
            }
            // Rescheduling comes before the trial check, so a trial page finishes with one tick
            // still pending; stopTimer in onStop clears it.
            timePlayed++;
            TLog.i(TAG_LOG, "timePlayed --- " + timePlayed);

            handler_.postDelayed(timerRun, TIMER_DELAYED);

            // For example, 3 free minutes end when timePlayed reaches 180.
            if(minitesOfCanFreeLooked > 0 && timePlayed >= minitesOfCanFreeLooked * 60) {
                // 超过免费可查看时间，需要关闭当前页面
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    };

    protected IPlayer.OnRenderingStartListener preparedListener= new IPlayer.OnRenderingStartListener() {
        @Override
        public void onRenderingStart() {
            TLog.i(TAG_LOG, "onPrepared ... ");
            // Playback counts as started only at the first rendered frame, not when prepare is
            // called.
            isStartPlay=true;

            startTimer();
            ll_progress.setVisibility(View.GONE);

            // For free trials the viewing is reported each time rendering starts; the response is
            // ignored.
            if(minitesOfCanFreeLooked > 0) {
                ApiLookme.addUserlook(new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
            }
        }
    };

    protected IPlayer.OnCompletionListener completedListener = new IPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            TLog.i(TAG_LOG, "onCompleted ... ");
            // Completion is reported as an unexpected event before leaving without a message.
            CrashReportUtil.postCatchedException("MediaPlayerCompletedListener,onCompleted,camaraId:" + (lookmeModel == null ? "" : lookmeModel.getId()));
            toBackPage(null);
        } };



    protected IPlayer.OnErrorListener errorListener = new IPlayer.OnErrorListener() {
        @Override
        public void onError(ErrorInfo errorInfo) {
            // Messages containing "404" are shown as they are, and any other error shows a generic
            // no-camera text. The raw message is passed on so the caller receives it in the
            // result.
            if(!TextUtils.isEmpty(errorInfo.getMsg()) && errorInfo.getMsg().contains("404")) {
                Toast.makeText(mContext,errorInfo.getMsg(), Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(mContext,"暂无摄像头连接", Toast.LENGTH_LONG).show();
            }
            ll_progress.setVisibility(View.GONE);
            TLog.i(TAG_LOG,"onError -- code : "+errorInfo.getCode()+",message:"+errorInfo.getMsg());
            CrashReportUtil.postCatchedException("MediaPlayerErrorListener,errorListener -- code:"+errorInfo.getCode()+",message:"+errorInfo.getMsg() + ",camaraId:" + (lookmeModel == null ? "" : lookmeModel.getId()));
            toBackPage(errorInfo.getMsg());
        }
    };


    private void resume(){
        // Re-preparing reuses the data source set earlier in prepareAndPlay.
        if(mPlayer!=null){
            mPlayer.prepare();
        }
    }
    protected void prepareAndPlay() {
        if (mPlayer != null) {
            // Flow states 0 and 1 start the same URL; any other state shows an outage message and
            // plays nothing. The progress bar stays until rendering starts or an error arrives.
            if(lookmeModel.getFlowState() == 0){
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(lookmeModel.getPlayUrl());
                mPlayer.setDataSource(urlSource);
                mPlayer.prepare();

                ll_progress.setVisibility(View.VISIBLE);
            }else if(lookmeModel.getFlowState() == 1){
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(lookmeModel.getPlayUrl());
                mPlayer.setDataSource(urlSource);
                mPlayer.prepare();

                ll_progress.setVisibility(View.VISIBLE);
            }else{
                mToast.showMessage("可能为系统停电停网系统宕机，暂时无法观看");
            }
        }
    }

    private void stop(){
        if(mPlayer!=null){
            mPlayer.stop();
        }
    }

    private void releasePlayer(){
        // Nulling mPlayer turns every other player helper into a no-op afterwards, e.g. resume
        // after VIP expiry.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void savePlayerState() {
        if (mPlayer != null) {
            pause();
        }
    }

    private void pause(){
        if(mPlayer!=null){
            mPlayer.pause();
        }
    }

    /**
     * Null until a subclass assigns it and again after releasePlayer.
     */
    protected AliPlayer mPlayer;

    public void toBackPage(String message) {
        TLog.i(TAG, "toBackPage() -- timePlayed：" + timePlayed + " minitesOfCanFreeLooked: " + minitesOfCanFreeLooked);
        // With no second watched, nothing is recorded and no result is set. Paid viewings save the
        // time, snapshot the frame and return the record plus any error message. Trials return
        // RESULT_OK with no data.
        if (timePlayed > 0) {
            if (minitesOfCanFreeLooked == 0) {
                LookmeVideoPlayedModel lookmeVideoPlayedModel=new LookmeVideoPlayedModel(lookmeModel.getId(),timePlayed, videoKey, realUserId, currentStudentId, currentSchoolId);
                AppPreferences.setLiveTimeData(lookmeVideoPlayedModel);
                sendSnapShot();

                Intent data = new Intent();
                data.putExtra("lookmeVideoPlayedModel", lookmeVideoPlayedModel);
                if(!TextUtils.isEmpty(message)) {
                    data.putExtra("message", message);
                }
                setResult(Activity.RESULT_OK, data);
            } else {
                setResult(Activity.RESULT_OK);
            }
        }

        // Set before finish so the following onStop skips its own save.
        isBackPressed = true;
        finish();
    }

    private void sendSnapShot() {
        // The listener is attached before snapshot() so the captured frame is delivered to it.
        if(mPlayer == null) {
            return;
        }
        mPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(final Bitmap bitmap, int w, int h) {
                // Writing and uploading run off the main thread; the file is always
                // bitmap_file.png in the app's files directory, so each snapshot overwrites the
                // last.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File bitmap_file = new File(mContext.getFilesDir(), "bitmap_file.png");
                            FileOutputStream fileOutputStream = new FileOutputStream(bitmap_file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();//得保证 bitmap_file 写完成
                            uploadImageToOss(bitmap_file);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
        mPlayer.snapshot();
    }

    private void uploadImageToOss(final File filePath) {
        TLog.i(TAG_LOG, "uploadImageToOss ... " + filePath);
        // Credentials are fetched first, then the file is uploaded and the returned URL sent to
        // the server; a failure at either step is dropped silently.
        ApiOther.getAliyunOSSAuthorization(new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onSuccess(AliyunOssAuthModel data) {
                ApiOther.uploadFile(data, filePath, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onSuccess(String data) {
                        uploadImageUrlToServer(data);
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    private void uploadImageUrlToServer(final String url) {
        TLog.i(TAG_LOG, "uploadImageUrlToServer ... url:" + url);
        ApiLookme.updateliveCover(lookmeModel.getId(), url, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                TLog.i(TAG_LOG, "uploadImageUrlToServer -- onSuccess");
                // Once the server accepts the URL, the local model is updated and event 1001 tells
                // subscribers to refresh the cover.
                lookmeModel.setLiveCover(url);
                // 通知更新直播封面
                EventBus.getDefault().post(new EventCenter<LookmeVideoModel>(1001, lookmeModel));
            }

            @Override
            public void onFailure(int code, String message) {
                TLog.i(TAG_LOG, "uploadImageUrlToServer -- onFailure");
            }
        });
    }

    private boolean intervalLessThanOnSecond() {
        // The stored time moves only when an event is accepted: after an accepted one, events at
        // 0.5 s and 0.9 s are both dropped and one at 1.2 s passes. The field starts at 0, so the
        // first event is always accepted.
        long temp = System.currentTimeMillis();
        long interval = temp - tempInterval;
        if (interval < 1000) {
            return true;
        }else{
            tempInterval = temp;
            return false;
        }
    }

    /**
     * 7.0 以下一套逻辑，7.0 及以上另外一套
     * */
    private static Class getDetailActivityClass() {
        // Devices on Android 7.0 (API 24) and above get one subclass, older devices the other.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LookmeDetailGeaterNActivity.class : LookmeDetailLessNActivity.class;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        // 横屏需要切换屏幕为竖屏
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeScreenOrientation();
            return;
        }
        // Pay-per-use viewers confirm first; VIP users, primary accounts, or a rule not yet loaded
        // exit at once.
        if(chargeRule != null && !chargeRule.isVip() && !chargeRule.isPrimaryAccount()) {
            mDialog.showConfirmDialog("确定要退出本次观看吗？", null, "退出观看", "继续观看", new Runnable() {
                @Override
                public void run() {
                    toBackPage(null);
                }
            });
        } else {
            toBackPage(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing the player and removing the pending rotate message keeps neither alive after
        // the activity is gone.
        releasePlayer();
        if (mHandler != null) {
            mHandler.removeMessages(100);
        }
        super.onDestroy();
    }

    public void deleteImage(String path) {
        // Finds the MediaStore row whose DATA column equals the path and deletes it through its
        // content URI; with no such row the file itself is deleted. Any exception is ignored.
        try {
            Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                    new String[]{path}, null);
            try {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    getContentResolver().delete(deleteUri, null, null);
                } else {
                    File file = new File(path);
                    file.delete();
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }


}
