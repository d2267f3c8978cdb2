/*
 * Replay screen for one camera, given as a LookmeVideoModel extra. It loads replay segments into
 * two four-column grids, one for the first data group and one for the second, and plays the chosen
 * segment in a JZVD-based player. Choosing a segment stores its start and end times and asks the
 * server for a video URL. On success the URL goes into currentUrl and an intent to this class is
 * started. onNewIntent then clears and reloads the lists and plays currentUrl. While a video is
 * playing, sensor orientation switches between normal and fullscreen. finish removes the listeners
 * and releases all players.
 */
package com.torsarex.smartcampus.ui.activity.lookme.past;

import android.app.AlertDialog;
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
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.ui.widget.TryToSeeVideo;
import com.lorbera.micro.lesson.util.ScreenRotateUtils;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.model.BackLookmeDataModel;
import com.torsarex.smartcampus.model.BackLookmeDetailModel;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity;
import com.torsarex.smartcampus.ui.adapter.BackLookFirAdapter;
import com.torsarex.smartcampus.ui.adapter.BackLookSecAdapter;

import java.util.ArrayList;
import java.util.List;

public class NormalPastActivity extends BaseActivity {

    private static final String TAG = "NormalPastActivity";
    private RelativeLayout rl_surfaceview_container;
    private LinearLayout ll_explain;
    private TryToSeeVideo videoplayer;
    private TextView tv_class, tv_orientation;
    private TextView tv_data_first, tv_data_second;
    private ImageView im_first_play,iv_title_back;
    private RecyclerView ry_backlook_first, ry_backlook_second;
    private BackLookFirAdapter backLookFirAdapter;
    private BackLookSecAdapter backLookSecAdapter;
    /**
     * The adapters are handed these same list objects, so appending here and calling setBackList
     * refreshes the grids. Click positions index straight into them.
     */
    private List<BackLookmeDetailModel> firBackList = new ArrayList<>();
    private List<BackLookmeDetailModel> secBackList = new ArrayList<>();
    private MultiStateView multiStateView;
    private LookmeVideoModel lookmeModel;
    /**
     * Set just before each getBackLookUrl call by whichever control was tapped.
     */
    private String startTime;//回看起始时间
    private String endTime;//回看结束时间
    /**
     * Overwritten in initView with the 16:9 height for the screen width.
     */
    int playerHeightPortrait=100;// 预设值
    private View view_lesson_temp;
    private TextView tv_to_lookme;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_normal_past;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        Intent jumpIntent=getIntent();
        if(jumpIntent!=null){
            // Read later by initData and getBackLookUrl to get the class name, the camera name and
            // the serial number.
            lookmeModel= (LookmeVideoModel) jumpIntent.getSerializableExtra("lookme_model");
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters: initEvent and initRecy use views found by initView, and loadData's
        // success path writes into the adapters made by initRecy.
        initView();
        initEvent();
        initRecy();
        loadData();
        showMessagePop();
    }

    private void showMessagePop() {
        View v = View.inflate(mContext, R.layout.pop_past_message_layout, null);
        AlertDialog builder = new AlertDialog.Builder(mContext).setView(v).create();
        builder.show();
        //空白区域不按返回关闭
        builder.setCanceledOnTouchOutside(false);
        // Removes the dialog window's default background, so only the inflated layout is drawn.
        builder.getWindow().setBackgroundDrawable(null);
        TextView tvFinish = v.findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.cancel();
            }
        });

    }

    private void initEvent() {


        videoplayer.setOnScreenChangedListener(new Jzvd.OnScreenChangedListener() {

            @Override
            public void screenChangedByUser() {

                // A manual fullscreen toggle turns off sensor rotation for 3 seconds. Removing any
                // pending runnable first makes repeated toggles restart the full 3-second wait.
                ScreenRotateUtils.getInstance(mContext).setOpenSensor(false);
                mHandler.removeCallbacks(sensorRunnable);
                mHandler.postDelayed(sensorRunnable, 3000);

            }
        });

        videoplayer.setOnErrorListener(new TryToSeeVideo.OnErrorListener() {
            @Override
            public void onError() {

            }
        });

        videoplayer.setOnPlayingListener(new TryToSeeVideo.OnPlayingListener() {
            @Override
            public void onPlaying() {

            }
        });


        // 监听设置的屏幕方向数据的变更，拿来控制视频画面
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(new ScreenRotateUtils.OrientationChangeListener() {
            @Override
            public void orientationChange(int orientation) {
                TLog.i(TAG_LOG, "orientationChange(): " + orientation + " --- mJzvdStd.screen: " + videoplayer.screen);
                if(Jzvd.CURRENT_JZVD!=null){
                    // Only reacts while playing and not in tiny mode. For example, 90 in normal
                    // mode enters landscape fullscreen, while 10 or 350 in fullscreen returns to
                    // normal. The inclusive range 45 to 315 also counts upside-down as landscape.
                    if (videoplayer.state == Jzvd.STATE_PLAYING && videoplayer.screen != Jzvd.SCREEN_TINY) {
                        if ((orientation >= 45 && orientation <= 315) && videoplayer.screen == Jzvd.SCREEN_NORMAL) {
                            changeScreenFullLandscape(ScreenRotateUtils.orientationDirection);
                        } else if (((orientation >= 0 && orientation < 45) || orientation > 315) && videoplayer.screen == Jzvd.SCREEN_FULLSCREEN) {
                            changeScrenNormal();
                        }
                    }
                }




            }
        });

        //关闭
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //第一条视频回看
        im_first_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until loadData has filled the first list; otherwise it plays the
                // first segment of the first group.
                if (firBackList.size()>0){
                    startTime=firBackList.get(0).getStartTime();
                    endTime=firBackList.get(0).getEndTime();
                    getBackLookUrl();
                }
            }
        });

        tv_to_lookme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LookmeListActivity.class);
                startActivity(intent);
                // Closes this screen after opening the list, so back does not return here.
                finish();
            }
        });

    }

    // sensorRunnable用来延迟3秒后重新打开sensor
     Runnable sensorRunnable = new Runnable() {
        @Override
        public void run() {
            ScreenRotateUtils.getInstance(mContext).setOpenSensor(true);
        }
    };

    private void changeScrenNormal() {
        TLog.i(TAG_LOG, "changeScrenNormal()");
        // Only acts in fullscreen, so repeated portrait readings are harmless.
        if (videoplayer!=null && videoplayer.screen == Jzvd.SCREEN_FULLSCREEN) {
            videoplayer.autoQuitFullscreen();
        }
    }

    private void changeScreenFullLandscape(float x) {
        TLog.i(TAG_LOG, "changeScreenFullLandscape()");
        if (videoplayer!=null && videoplayer.screen != Jzvd.SCREEN_FULLSCREEN) {
            long currentTimeMillis = System.currentTimeMillis();
            // The timestamp is a static Jzvd field, so the 2-second throttle holds across player
            // instances. A second landscape reading 1.5 s after an auto fullscreen is ignored.
            if (currentTimeMillis - Jzvd.lastAutoFullscreenTime > 2000) {
                videoplayer.autoFullscreen(x);
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            }
        }
    }


    private void loadData() {
        // 3: 加载中
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiLookme.getLookingBackMinute(mContext, new ApiBase.ResponseMoldel<List<BackLookmeDataModel>>() {
            @Override
            public void onFailure(int code, String responseString) {
                // 1: 出错
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
            }

            @Override
            public void onSuccess(List<BackLookmeDataModel> backLookmeDataModels) {
                // An empty response shows the empty state and leaves the lists and header texts as
                // they were.
                if (backLookmeDataModels.size() <= 0) {
                    // 2: 无数据
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                // 0: 显示内容
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                initData(backLookmeDataModels);
              // Only the first two groups are used: element 0 fills the first grid and element 1
              // the second. Any further elements are ignored.
              if(backLookmeDataModels.get(0)!=null){
                  //设置第一套列表
                  List<BackLookmeDetailModel> lookingBackDateList = backLookmeDataModels.get(0).getLookingBackDateList();
                  // addAll appends, and onNewIntent clears the lists before it reloads.
                  firBackList.addAll(lookingBackDateList);
                  backLookFirAdapter.setBackList(firBackList);
                  if(backLookmeDataModels.size() > 1 && backLookmeDataModels.get(1)!=null){
                      //设置第二套列表
                      List<BackLookmeDetailModel> backLookmeDetailModels = backLookmeDataModels.get(1).getLookingBackDateList();
                      secBackList.addAll(backLookmeDetailModels);
                      backLookSecAdapter.setBackList(secBackList);

                  }
              }

            }
        });

    }


    private void initData(List<BackLookmeDataModel> backLookmeData) {
        videoplayer.posterImageView.setImageResource(R.drawable.ic_backloome_cover);
        // Falls back to the camera name when the class name is empty.
        tv_class.setText(TextUtils.isEmpty(lookmeModel.getClassName()) ? lookmeModel.getName() : lookmeModel.getClassName());
        tv_orientation.setText(lookmeModel.getName());
        if (backLookmeData.get(0) != null ) {
            tv_data_first.setText(backLookmeData.get(0).getTime());
            if(backLookmeData.size() > 1 && backLookmeData.get(1) != null) {
                tv_data_second.setText(backLookmeData.get(1).getTime());
            }
        }


    }

    private void initView() {
        // 16:9 height from the display width. For example, 1080 × 720 / 1280 = 607 after integer
        // division.
        playerHeightPortrait= DensityUtil.getDisplayWidth(mContext)*720/1280;
        rl_surfaceview_container = $(R.id.rl_surfaceview_container);
        ViewGroup.LayoutParams vlp = rl_surfaceview_container.getLayoutParams();
        vlp.height = playerHeightPortrait;
        rl_surfaceview_container.setLayoutParams(vlp);
        videoplayer = $(R.id.videoplayer);
        videoplayer.setSpeedControlEnable(this, true);
        videoplayer.addNoteView(false);
        videoplayer.startButton.setVisibility(View.GONE);
        view_lesson_temp = $(R.id.view_lesson_temp);
        im_first_play=$(R.id.im_first_play);
        // Keeps the play overlay above the player inside the container.
        im_first_play.bringToFront();
        iv_title_back = $(R.id.iv_title_back);
        tv_class = $(R.id.tv_class);
        tv_orientation = $(R.id.tv_orientation);
        ll_explain = $(R.id.ll_explain);
        tv_data_first = $(R.id.tv_data_first);
        ry_backlook_first = $(R.id.ry_backlook_first);
        tv_data_second = $(R.id.tv_data_second);
        ry_backlook_second = $(R.id.ry_backlook_second);
        multiStateView = $(R.id.multiStateView);
        tv_to_lookme=$(R.id.tv_to_lookme);

    }


    private void initRecy() {
        GridLayoutManager layoutManager_first = new GridLayoutManager(mContext, 4);
        GridLayoutManager layoutManager_second = new GridLayoutManager(mContext, 4);
        ry_backlook_first.setLayoutManager(layoutManager_first);
        ry_backlook_second.setLayoutManager(layoutManager_second);
        backLookFirAdapter = new BackLookFirAdapter(mContext);
        backLookFirAdapter.setBackList(firBackList);
        backLookSecAdapter = new BackLookSecAdapter(mContext);
        backLookSecAdapter.setBackList(secBackList);
        ry_backlook_first.setAdapter(backLookFirAdapter);
        ry_backlook_second.setAdapter(backLookSecAdapter);
        backLookFirAdapter.setOnFirAdapterListener(new BackLookFirAdapter.onFirAdapterListener() {
            @Override
            public void onBackLookListener(int backLookPosition) {
                // The adapter's position indexes firBackList, the list it was given in
                // setBackList.
                BackLookmeDetailModel backLookmeDetailModel = firBackList.get(backLookPosition);
               startTime = backLookmeDetailModel.getStartTime();
               endTime = backLookmeDetailModel.getEndTime();
                getBackLookUrl();
            }
        });

        backLookSecAdapter.setOnSecAdapterListener(new BackLookSecAdapter.onSecAdapterListener() {
            @Override
            public void onBackLookListener(int backLookPosition) {
                BackLookmeDetailModel backLookmeDetailModel = secBackList.get(backLookPosition);
                startTime = backLookmeDetailModel.getStartTime();
                endTime = backLookmeDetailModel.getEndTime();
                getBackLookUrl();
            }
        });

    }


    private void getBackLookUrl() {

          // Uses the startTime and endTime fields as they stand at the moment of the call, so
          // callers must set both first.
          ApiLookme.getLookingBack(mContext, lookmeModel.getSerialNumber(), startTime, endTime, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String videoUrl) {

                    // The first-play overlay stays hidden from the first successful lookup onward.
                    im_first_play.setVisibility(View.GONE);

                    // Stored in a field because playback does not happen here; playVideo reads it
                    // when onNewIntent runs.
                    currentUrl = videoUrl;


                    Intent intent = new Intent(mContext, NormalPastActivity.class);
                    startActivity(intent);

            }

            @Override
            public void onFailure(int code, String responseString) {
                mToast.showMessage("获取视频地址失败");
            }

        });


    }

    /**
     * Null until a lookup succeeds, and playVideo refuses to play while it is null.
     */
    private String currentUrl = null;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.view_lesson_temp.setVisibility(View.VISIBLE);
        // Clearing before loadData stops the reload from appending a second copy of every segment.
        if (firBackList != null && secBackList != null) {
            firBackList.clear();
            secBackList.clear();
        }
        loadData();
        //视频相关
        ScreenRotateUtils.getInstance(this).start(this);
        JzvdStd.goOnPlayOnResume();
        playVideo();

    }

    public void playVideo() {

        // The cover view is hidden first, even when there is no URL to play.
        setVideoCoverViewsGone();

        if (currentUrl == null) {
            mToast.showMessage("视频地址为空");
            return;
        }
        // Plays from the start. The player is reset before setUp, and setUp must come before
        // startVideo.
        videoplayer.setSeekToInAdvance(0);

        videoplayer.reset();

        videoplayer.setUp(currentUrl, "", Jzvd.SCREEN_NORMAL);

        videoplayer.startVideo();


    }


    private void setVideoCoverViewsGone() {
        view_lesson_temp.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // JZVD returns true when it handled back itself, for example by leaving fullscreen, so the
        // activity is not closed.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


    @Override
    public void finish() {
        super.finish();
        // The orientation listener lives on an application-wide singleton and the handler may
        // still hold sensorRunnable. Both reference this activity, so they are detached here
        // before all JZVD players are released.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(null);
        mHandler.removeCallbacks(sensorRunnable);
        videoplayer.setOnScreenChangedListener(null);
        Jzvd.releaseAllVideos();





    }
}
