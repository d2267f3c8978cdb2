/*
 * Shows the replay screen for the LookmeVideoModel passed in the launching intent. It fetches up
 * to two date groups of replay segments, shows each group's date label and a four-column grid of
 * segments, and plays a chosen segment in the TryToSeeVideo player. Picking a segment, or tapping
 * the first-play button (which uses the first segment of the first group), stores that segment's
 * start and end time and asks ApiLookme for a URL. On success the URL is kept in currentUrl and
 * the activity starts itself, and onNewIntent clears and reloads the lists and then calls
 * playVideo. While the player is playing, ScreenRotateUtils sensor readings switch it between
 * normal and fullscreen; a manual switch turns the sensor off for three seconds, and finish
 * unhooks the listeners and releases all players.
 */
package com.torsarex.smartcampus.ui.activity.lookme.past;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.ui.widget.TryToSeeVideo;
import com.lorbera.micro.lesson.util.ScreenRotateUtils;
import com.lorbera.pdf.R;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.model.BackLookmeDataModel;
import com.torsarex.smartcampus.model.BackLookmeDetailModel;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.ui.adapter.BackLookFirAdapter;
import com.torsarex.smartcampus.ui.adapter.BackLookSecAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 看我往期回看的页面
 */

public class PastLookmeActivity extends BaseActivity {

    /**
     * Required model, read from the intent in getBundleExtras; initViewsAndEvents closes the
     * screen when it is null.
     */
    private LookmeVideoModel lookmeModel;

    private RelativeLayout rl_surfaceview_container;
    private View view_lesson_temp;
    private ImageView iv_title_back,im_first_play;
    private TextView tv_class, tv_orientation, tv_data_first,tv_data_second;
    private RecyclerView ry_backlook_first,ry_backlook_second;
    private TryToSeeVideo videoplayer;
    private BackLookFirAdapter backLookFirAdapter;
    private BackLookSecAdapter backLookSecAdapter;
    private MultiStateView multiStateView;

    /**
     * Backing lists for the two grids; each adapter is given the same list instance, and both
     * lists are cleared in onNewIntent before loadData refills them.
     */
    private List<BackLookmeDetailModel> firBackList=new ArrayList<>();
    private List<BackLookmeDetailModel> secBackList=new ArrayList<>();
    /**
     * Time range of the segment picked last; getBackLookUrl sends it together with the model's
     * serial number.
     */
    private String startTime,endTime;
    private LinearLayout ll_explain;

    /**
     * Portrait height of the player container in pixels; initView replaces this default with a
     * 16:9 height derived from the display width.
     */
    int playerHeightPortrait = 100;

    /**
     * Replay URL from the last successful getBackLookUrl call; while it is null, playVideo shows a
     * toast instead of playing.
     */
    private String currentUrl = null;


    @Override
    protected int getContentViewLayoutID() {
        return com.torsarex.smartcampus.parent.R.layout.activity_past_lookme;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        Intent intent = getIntent();
        if (intent != null) {
            lookmeModel = (LookmeVideoModel) intent.getSerializableExtra("lookme_model");
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // Without the model nothing can be labelled or requested, so the problem is reported and
        // the screen closes before any view is bound.
        if (lookmeModel == null) {
            CrashReportUtil.postCatchedException("lookmeModel is null");
            finish();
            return;
        }
        // Order matters: initEvent and initRecy use views found by initView, and loadData fills
        // adapters created by initRecy.
        initView();
        initEvent();
        initRecy();
        loadData();
    }

    private void initEvent() {
        videoplayer.setOnScreenChangedListener(new Jzvd.OnScreenChangedListener() {
            @Override
            public void screenChangedByUser() {
                // After a manual fullscreen toggle the sensor is turned off so it does not
                // immediately undo the user's choice; removing the pending runnable first restarts
                // the three-second wait on repeated toggles.
                ScreenRotateUtils.getInstance(mContext).setOpenSensor(false);
                mHandler.removeCallbacks(sensorRunnable);
                mHandler.postDelayed(sensorRunnable, 3000);
            }
        });

        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(new ScreenRotateUtils.OrientationChangeListener() {
            @Override
            public void orientationChange(int orientation) {
                TLog.i(TAG_LOG, "orientationChange(): " + orientation + " --- mJzvdStd.screen: " + videoplayer.screen);

                // 仅在播放中（state 5）且非小窗（screen 2）时随传感器切换横竖屏
                if (Jzvd.CURRENT_JZVD != null && videoplayer.state == 5 && videoplayer.screen != 2) {
                    // Angles from 45 to 315 inclusive count as tilted, so a player at screen 0
                    // goes fullscreen in the direction ScreenRotateUtils recorded; for example 90
                    // triggers fullscreen, while 30 or 330 falls through to the next branch.
                    if ((orientation >= 45 && orientation <= 315) && videoplayer.screen == 0) {
                        changeScreenFullLandscape(ScreenRotateUtils.orientationDirection);
                    } else if (((orientation >= 0 && orientation < 45) || orientation > 315) && videoplayer.screen == 1) {
                        changeScrenNormal();
                    }
                }
            }
        });

        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        im_first_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after loadData has filled the first list; before that, or when the
                // first group is empty, the tap does nothing.
                if(firBackList.size()>0){
                    startTime=firBackList.get(0).getStartTime();
                    endTime=firBackList.get(0).getEndTime();
                    getBackLookUrl();
                }
            }
        });
    }


    /**
     * 传感处理（手机竖屏时）
     */
    private void changeScrenNormal(){
        TLog.i(TAG_LOG, "changeScrenNormal()");
        if (videoplayer != null && videoplayer.screen == 1) {
            videoplayer.autoQuitFullscreen();
        }
    }

    /**
     * 传感处理（手机置于横屏方向）
     */
    private void changeScreenFullLandscape(float x){
        TLog.i(TAG_LOG, "changeScreenFullLandscape()");
        if (videoplayer != null && videoplayer.screen != 1) {
            // Auto-fullscreen is throttled to once per 2000 ms through the static timestamp on
            // Jzvd, so sensor jitter around the 45-degree boundary cannot trigger it repeatedly.
            if (System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime > 2000) {
                videoplayer.autoFullscreen(x);
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            }
        }
    }


    /**
     * Requests the date groups and uses only the first two entries, each filling its own list and
     * adapter; a failure shows the error view, whose retry button calls this method again.
     */
    private void loadData() {
        // 3: 加载中
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        mDialog.showLoadingDialog();
        ApiLookme.getLookingBackDate(mContext, new ApiBase.ResponseMoldel<List<BackLookmeDataModel>>() {
            @Override
            public void onSuccess(List<BackLookmeDataModel> dateList) {
                mDialog.closeDialog();
                if(dateList.size()<=0){
                    // 2: 空数据
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }else{
                    // 0: 内容
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    initData(dateList);
                    // The second group is read only when the first entry is non-null and there are
                    // at least two entries.
                    if(dateList.get(0)!=null){
                        List<BackLookmeDetailModel> list=dateList.get(0).getLookingBackDateList();
                        firBackList.addAll(list);
                        backLookFirAdapter.setBackList(firBackList);
                        if(dateList.size()>1&&dateList.get(1)!=null){
                            List<BackLookmeDetailModel> secList=dateList.get(1).getLookingBackDateList();
                            secBackList.addAll(secList);
                            backLookSecAdapter.setBackList(secBackList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                // 1: 错误
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                // The retry listener is set each time the error view is shown and replaces the
                // previous listener.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });

            }
        });
    }


    /**
     * Sets the player's poster to the fixed cover image and copies the date labels of the first
     * two groups, using the same null and size checks as loadData.
     */
    private void initData(List<BackLookmeDataModel> dateList) {
        videoplayer.posterImageView.setImageResource(com.lorbera.repository.R.drawable.ic_backloome_cover);
        if(dateList.get(0)!=null){
            tv_data_first.setText(dateList.get(0).getTime());
            if(dateList.size()>1&&dateList.get(1)!=null){
                tv_data_second.setText(dateList.get(1).getTime());
            }
        }
    }

    private void initView() {
        // Scales the display width by 720/1280 to get a 16:9 box; for example, a 1080-pixel-wide
        // display gives 1080*720/1280 = 607 pixels, and multiplying first means integer division
        // truncates only once.
        playerHeightPortrait = DensityUtil.getDisplayWidth(mContext) * 720 / 1280;
        rl_surfaceview_container = (RelativeLayout) $(com.lorbera.repository.R.id.rl_surfaceview_container);
        ViewGroup.LayoutParams layoutparams = rl_surfaceview_container.getLayoutParams();
        layoutparams.height = playerHeightPortrait;
        rl_surfaceview_container.setLayoutParams(layoutparams);
        videoplayer = (TryToSeeVideo) $(R.id.videoplayer);
        videoplayer.setSpeedControlEnable(this, true);
        videoplayer.addNoteView(false);
        // The player's own start button is hidden, so playback starts only through playVideo after
        // a segment has been chosen.
        videoplayer.startButton.setVisibility(View.GONE);
        view_lesson_temp = $(com.lorbera.repository.R.id.view_lesson_temp);
        im_first_play=(ImageView)$(com.torsarex.smartcampus.parent.R.id.im_first_play);
        // Raised above its sibling views so the play overlay stays clickable on top of the player.
        im_first_play.bringToFront();
        iv_title_back=(ImageView)$(com.lorbera.news.R.id.iv_title_back);
        tv_class=(TextView)$(com.torsarex.smartcampus.parent.R.id.tv_class);
        tv_orientation=(TextView)$(com.torsarex.smartcampus.parent.R.id.tv_orientation);
        ll_explain=(LinearLayout)$(com.torsarex.smartcampus.parent.R.id.ll_explain);
        tv_data_first=(TextView)$(com.torsarex.smartcampus.parent.R.id.tv_data_first);
        ry_backlook_first=(RecyclerView)$(com.torsarex.smartcampus.parent.R.id.ry_backlook_first);
        tv_data_second=(TextView)$(com.torsarex.smartcampus.parent.R.id.tv_data_second);
        ry_backlook_second=(RecyclerView)$(com.torsarex.smartcampus.parent.R.id.ry_backlook_second);
        multiStateView=(MultiStateView)$(R.id.multiStateView);
        // Falls back to the model's name when the class name is empty, so tv_class and
        // tv_orientation can show the same text.
        tv_class.setText(TextUtils.isEmpty(lookmeModel.getClassName())?lookmeModel.getName():lookmeModel.getClassName());
        tv_orientation.setText(lookmeModel.getName());
    }

    private void initRecy() {
        // Two separate managers are needed because a layout manager can be attached to only one
        // RecyclerView.
        GridLayoutManager firstManager = new GridLayoutManager(mContext, 4);
        GridLayoutManager secManager = new GridLayoutManager(mContext, 4);
        ry_backlook_first.setLayoutManager(firstManager);
        ry_backlook_second.setLayoutManager(secManager);
        backLookFirAdapter=new BackLookFirAdapter(mContext);
        backLookFirAdapter.setBackList(firBackList);
        backLookSecAdapter=new BackLookSecAdapter(mContext);
        backLookSecAdapter.setBackList(secBackList);
        ry_backlook_first.setAdapter(backLookFirAdapter);
        ry_backlook_second.setAdapter(backLookSecAdapter);

        backLookFirAdapter.setOnFirAdapterListener(new BackLookFirAdapter.onFirAdapterListener() {
            @Override
            public void onBackLookListener(int position) {
                // Ignores taps while the list is empty, for example after onNewIntent has cleared
                // it and before loadData has refilled it.
                if(ArrayUtil.isEmpty(firBackList)){
                    return;
                }
                BackLookmeDetailModel itemModel = firBackList.get(position);
                startTime=itemModel.getStartTime();
                endTime=itemModel.getEndTime();

                getBackLookUrl();
            }
        });

        backLookSecAdapter.setOnSecAdapterListener(new BackLookSecAdapter.onSecAdapterListener() {
            @Override
            public void onBackLookListener(int position) {
                if(ArrayUtil.isEmpty(secBackList)){
                    return;
                }
                BackLookmeDetailModel itemModel = secBackList.get(position);
                startTime=itemModel.getStartTime();
                endTime=itemModel.getEndTime();

                getBackLookUrl();
            }
        });
    }



    /**
     * 获取往期回看的视频地址
     */
    private void getBackLookUrl() {
        // Uses the startTime and endTime stored last by a click handler, so a handler must set
        // them before this call.
        ApiLookme.getLookingBack(mContext,lookmeModel.getSerialNumber(), startTime,endTime,new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String currentUrl) {
                im_first_play.setVisibility(View.GONE);
                PastLookmeActivity.this.currentUrl=currentUrl;

                // The intent carries no extras; currentUrl already holds the result, and playback
                // is started from onNewIntent, which calls playVideo.
                Intent intent=new Intent(mContext,PastLookmeActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mToast.showMessage(msg);
            }
        });

    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Shows the cover view again while the data reloads; playVideo, called at the end of this
        // method, hides it.
        view_lesson_temp.setVisibility(View.VISIBLE);
        if(firBackList!=null&&secBackList!=null){
            // Cleared before loadData because its onSuccess appends to these lists instead of
            // replacing them.
            firBackList.clear();
            secBackList.clear();
        }
        loadData();
        // Restarts sensor listening and resumes the player before the new URL is set up.
        ScreenRotateUtils.getInstance(this).start(this);
        JzvdStd.goOnPlayOnResume();

        playVideo();
    }

    /**
     * 播放中心视频
     */
    public void playVideo() {
        setVideoCoverViewsGone();
        // Stays null until a URL request has succeeded; the cover view is hidden in either case.
        if (currentUrl == null) {
            mToast.showMessage("视频地址为空");
        } else {
            // Resets the player and seeks to the start so a new segment never continues from the
            // previous segment's position.
            videoplayer.setSeekToInAdvance(0);
            videoplayer.reset();
            videoplayer.setUp(currentUrl, "", 0);
            videoplayer.startVideo();
        }
    }


    /**
     * 隐藏加载时覆盖在播放器上的view
     */
    private void setVideoCoverViewsGone() {
        view_lesson_temp.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        // Lets the player handle Back first, for example to leave fullscreen, and closes the
        // screen only when the player does not handle it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Turns sensor rotation back on three seconds after a manual screen change; it is posted and
     * removed through mHandler.
     */
    Runnable sensorRunnable = new Runnable() {
        @Override
        public void run() {
            ScreenRotateUtils.getInstance(mContext).setOpenSensor(true);
        }
    };

    @Override
    public void finish() {
        super.finish();
        // ScreenRotateUtils is a shared instance, so its listener is cleared to stop callbacks
        // into this finished activity; the pending sensor runnable and the player listener are
        // removed for the same reason before all players are released.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(null);
        mHandler.removeCallbacks(sensorRunnable);
        if (videoplayer != null) {
            videoplayer.setOnScreenChangedListener(null);
        }
        Jzvd.releaseAllVideos();
    }

}
