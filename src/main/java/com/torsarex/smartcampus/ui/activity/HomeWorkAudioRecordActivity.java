/*
 * Records a voice clip of up to 60 seconds while the record area is held, lets the user play it
 * back, and uploads it when they confirm. Touch events on ll_record start recording and tick a
 * one-second countdown through mHandler. Releasing the finger above the area's top edge cancels
 * the take; otherwise takes shorter than 2 seconds are thrown away. A kept take hides the record
 * area and shows the play layout. Playback ticks the same handler to count audioDurationTemp down
 * and fill the circular progress. Tapping complete first gets an OSS authorization and then
 * uploads filePath; on success it returns the url, length and path to the caller.
 */
package com.torsarex.smartcampus.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.TLog;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.widget.CircleProgressView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class HomeWorkAudioRecordActivity extends BaseActivity{

    private String TAG_LOG = "HomeWorkAudioRecordActivity_";
    private TextView tv_complete, tv_cancel, tv_hint_secend, tv_hint_txt;
    private CircleProgressView circle_progress_view;
    //录音
    private LinearLayout ll_record;
    private MediaRecorder mMediaRecorder;
    /**
     * 执行秒数定时器handler
     */
    public final int MSG_RECORDING = 100;
    /**
     * What the handler receives once a second during playback, counting audioDurationTemp down.
     */
    public final int MSG_PLAYING = 101;
    /**
     * Y轴方向ll_record布局的距离
     */
    private float fingerY;
    /**
     * Top edge of ll_record in window coordinates, read on the first layout pass that gives a
     * nonzero value; 0 means not yet measured.
     */
    private int locationInWindowY = 0;
    /**
     * 最长录音秒数
     */
    private final int MAXIMUM_RECORDING_TIME = 60;

    /**
     * Counts down from 60 while recording, so the elapsed whole seconds are MAXIMUM_RECORDING_TIME
     * - recordingSecend.
     */
    private int recordingSecend = MAXIMUM_RECORDING_TIME;
    /**
     * Length in whole seconds of the accepted take; it is returned as the "second" extra.
     */
    private int audioDuration;
    /**
     * Seconds left in the current playback, shown in tv_hint_secend; set back to audioDuration
     * when playback completes.
     */
    private int audioDurationTemp;
    /**
     * 三个权限全要了
     */
    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    //播放
    private RelativeLayout rl_record_play;
    private ImageView iv_play;
    private String filePath;
    private MediaPlayer mMediaPlayer;
    /**
     * True from onPrepared until completion or error; while it is true, playAudio resumes the
     * player directly instead of preparing it again.
     */
    private boolean isPrepared;

    /**
     * Opens this screen for a result; on a successful upload the caller gets RESULT_OK with the
     * extras "url", "second" and "filePath".
     */
    public static void startActivity(Activity mContext, int requestCode) {
        Intent intent = new Intent(mContext, HomeWorkAudioRecordActivity.class);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_homework_audio_record;
    }

    @Override
    protected void initViewsAndEvents() {
        tv_complete = $(R.id.tv_complete);
        tv_cancel = $(R.id.tv_cancel);
        ll_record = $(R.id.ll_record);
        tv_hint_secend = $(R.id.tv_hint_secend);
        tv_hint_secend.setText(MAXIMUM_RECORDING_TIME + "s");
        tv_hint_txt = $(R.id.tv_hint_txt);
        rl_record_play = $(R.id.rl_record_play);
        iv_play = $(R.id.iv_play);
        circle_progress_view = $(R.id.circle_progress_view);

        initEvent();

        requestPermissions();

        // Deleting the record directory at startup removes takes left over from earlier sessions,
        // including discarded ones.
        clearAudioCache();

        // A MediaRecorder is created with the microphone source and released at once; any
        // exception is only printed, so the screen still opens.
        try {
            // 创建并立即释放一次 MediaRecorder
            MediaRecorder recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.reset();
            recorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAudioCache() {
        //录音前先清除录音缓存
        File mAudioCacheFile = new File(BaseAppConstants.getAudioRecordPath());
        FileUtils.delete(mAudioCacheFile);
    }

    private void initEvent() {
        //获取 Y轴距离
        ll_record.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TLog.i(TAG_LOG, "onGlobalLayout -- locationInWindowY : " + locationInWindowY);
                if(locationInWindowY == 0) {
                    int[] location = new int[2];
                    //获取在窗口内的坐标
                    ll_record.getLocationInWindow(location);
                    locationInWindowY = location[1];
                }
            }
        });
        // 长按立即开始录制, 松开结束, 向上滑动取消
        ll_record.setOnTouchListener(recordViewTouchListener);

        // 上传录音后返回结果
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filePath is null after a cancel, a take that was too short, or a failed start,
                // so there is nothing to upload.
                if(TextUtils.isEmpty(filePath)) {
                    mToast.showMessage("您还没有录音");
                    return;
                }
                mDialog.showLoadingDialog();
                // The upload needs the authorization result, so the two calls are chained; each
                // failure path closes the loading dialog, while success leaves the dialog until
                // finish().
                ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(AliyunOssAuthModel result) {
                        ApiOther.uploadFile(result, new File(filePath), new ApiBase.ResponseMoldel() {
                            @Override
                            public void onFailure(int errorCode, String msg) {
                                mDialog.closeDialog();
                                mToast.showMessage(msg);
                            }

                            @Override
                            public void onSuccess(Object result) {
                                Intent intent = new Intent();
                                // The upload's success result is turned into a string and passed
                                // back as the url.
                                intent.putExtra("url", result.toString());
                                intent.putExtra("second", audioDuration);
                                intent.putExtra("filePath", filePath);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                });
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPrepared is set only inside the player's onPrepared, so mMediaPlayer is
                // non-null whenever isPlaying() is reached here.
                if(isPrepared && mMediaPlayer.isPlaying()) {
                    pauseAudio();
                } else {
                    playAudio();
                }
            }
        });
    }

    /**
     * Returns to a fresh recording state; setting fingerY to locationInWindowY makes the "fingerY
     * < locationInWindowY" cancel test false.
     */
    private void resetRecordViewAndData() {
        tv_hint_txt.setText("");
        fingerY = locationInWindowY;
        recordingSecend = MAXIMUM_RECORDING_TIME;
        tv_hint_secend.setText(MAXIMUM_RECORDING_TIME + "s");
        filePath = null;
    }

    /**
     * On the first call, and again after completion or error, this resets the player, points it at
     * filePath and prepares it asynchronously; onPrepared then starts playback. Once prepared,
     * later calls only resume.
     */
    private void playAudio() {
        if(mMediaPlayer == null) {
            initMediaPlayer();
        }
        if(isPrepared) {
            mMediaPlayer.start();
            iv_play.setImageResource(R.drawable.homework_audio_pause);
            // Starts the per-second countdown again after a pause; pauseAudio removes the pending
            // tick so the remaining time freezes.
            mHandler.sendEmptyMessageDelayed(MSG_PLAYING, 1000);
            return;
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepareAsync();
            int duration = mMediaPlayer.getDuration();
            TLog.i(TAG_LOG, "duration: " + duration);
        } catch (IOException e) {
            e.printStackTrace();
            TLog.i(TAG_LOG, "e:" + e.getMessage());
        }
    }

    private void pauseAudio() {
        if(mMediaPlayer == null) {
            return;
        }
        if(mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            iv_play.setImageResource(R.drawable.homework_audio_play);
            mHandler.removeMessages(MSG_PLAYING);
        }
    }

    /**
     * 初始化mediaPlayer
     */
    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        //播放准备回调
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                mMediaPlayer.start();
                iv_play.setImageResource(R.drawable.homework_audio_pause);
                mHandler.sendEmptyMessageDelayed(MSG_PLAYING, 1000);
            }
        });
        //播放完成的回调
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPrepared = false;
                iv_play.setImageResource(R.drawable.homework_audio_play);
                // Restoring the full length lets the next play count down from the start; since
                // isPrepared is false, that play prepares the player again.
                audioDurationTemp = audioDuration;
                // 恢复初始状态, tv和圆形进度条
                tv_hint_secend.setText(audioDuration + "s");
                circle_progress_view.setProgress(0);
                mHandler.removeMessages(MSG_PLAYING);
            }
        });
        //这个是播放异常的回调
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                TLog.i(TAG_LOG, "onError...");
                isPrepared = false;
                mHandler.removeMessages(MSG_PLAYING);
                // Returning false makes MediaPlayer also call the OnCompletionListener, which
                // resets the button, label and progress.
                return false;
            }
        });
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // stopRecord sets the recorder to null, so each take builds a new recorder and sets the
        // microphone source only once.
        try {
            if(mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
                //设置声音来源：麦克风
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            //设置声音输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 设置音频编码
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The file name is the current time, to the second, plus a fixed suffix, so each take
            // gets its own file inside the record directory.
            CharSequence dateFormat = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".mp3";
            filePath = BaseAppConstants.getAudioRecordPath() + dateFormat;
            //准备录制
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            // On failure the countdown stops, the recorder is released and filePath is cleared.
            mMediaRecorder.start();
        } catch (IllegalStateException e) {

            TLog.i(TAG_LOG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            abortRecord();
        } catch (IOException e) {

            TLog.i(TAG_LOG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            abortRecord();
        }
    }

    /**
     * The pending countdown tick is removed and filePath is cleared before the recorder is
     * released, so a failed start leaves no take to play or upload.
     */
    private void abortRecord() {
        mHandler.removeMessages(MSG_RECORDING);
        filePath = null;
        stopRecord();
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // The null check lets stopRecord be called more than once: after the 60-second auto-stop,
        // the call made on release returns at once.
        if(mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException e) {
            TLog.i(TAG_LOG, e.toString());
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 录音按钮触摸事件
     */
    private View.OnTouchListener recordViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 未拥有全部权限时先请求权限
                    if(!PermissionsManager.getInstance().hasAllPermissions(mContext, permissions)) {
                        requestPermissions();
                        return false;
                    }
                    fingerY = event.getRawY();
                    tv_hint_txt.setText(R.string.up_to_cancel_recording);
                    ll_record.setBackgroundResource(R.drawable.bg_circle_homework_audio_record_on);
                    // The first tick is scheduled before recording starts; if startRecord fails,
                    // abortRecord removes it again.
                    mHandler.sendEmptyMessageDelayed(MSG_RECORDING, 1000);
                    startRecord();
                    TLog.i(TAG_LOG, "ACTION_DOWN --- fingerY : " + fingerY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    fingerY = event.getRawY();
                    // A smaller raw Y means the finger is above the top edge of the record area.
                    if(fingerY < locationInWindowY) { //移动超过控件高度时视为取消录音
                        tv_hint_txt.setText(R.string.loosen_the_fingers_to_cancel_recording);
                    } else {
                        tv_hint_txt.setText(R.string.up_to_cancel_recording);
                    }
                    TLog.i(TAG_LOG, "ACTION_MOVE --- moveInWindowY: " + fingerY);
                    break;
                case MotionEvent.ACTION_UP:
                    // 手指弹起, 停止录音
                    TLog.i(TAG_LOG, "ACTION_UP...");
                    // Already stopped at the 60 s limit: the take and its duration stand.
                    if(ll_record.getVisibility() != View.VISIBLE) break;
                    ll_record.setBackgroundResource(R.drawable.bg_circle_homework_audio_record_off);
                    // 去除handler定时任务
                    mHandler.removeMessages(MSG_RECORDING);
                    // 停止录音
                    stopRecord();
                    if(fingerY < locationInWindowY) {
                        TLog.i(TAG_LOG, "取消录音,重置页面数据...");
                        resetRecordViewAndData();
                    } else {
                        // Elapsed whole seconds: if the finger is lifted after 5 ticks,
                        // recordingSecend is 55 and the result is 60 - 55 = 5. Lifting before the
                        // first tick gives 0.
                        audioDurationTemp = MAXIMUM_RECORDING_TIME - recordingSecend;
                        // audioDuration<2s , 不保存录音
                        if(audioDurationTemp < 2) {
                            audioDurationTemp = 0;
                            resetRecordViewAndData();
                            mToast.showMessage("录制时间太短");
                        } else {
                            audioDuration = audioDurationTemp;
                            // 显示播放布局
                            tv_hint_txt.setText("");
                            tv_hint_secend.setText(audioDuration + "s");
                            // Hiding ll_record also tells later ACTION_UP events that this take is
                            // already finished.
                            rl_record_play.setVisibility(View.VISIBLE);
                            ll_record.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            // Consuming every event keeps the MOVE and UP events of this gesture coming to this
            // listener.
            return true;
        }
    };

    private void requestPermissions() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
            /**
             * Called when all permissions have been granted.
             */
            @Override
            public void onGranted() {
            }

            /**
             * Called when a particular permission has been denied.
             *
             * @param permission The permission denied.
             */
            @Override
            public void onDenied(String permission) {
                final String message = "抱歉，未能获取到您的录音权限，暂时不能录音，请去“设置-应用程序-" + getResources().getString(R.string.app_name) + "-权限”中打开相应权限后再试";
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are passed to PermissionsManager, which the callback given in
        // requestPermissions relies on.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /*
     * 负责更新界面显示的 Handler 对象
     * 通过Handler.sendMessage 方法发送Message 到 Handler 中
     * 然后Handler 的handleMessage 方法会接收到消息，及时更新界面
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case MSG_RECORDING :
                    // The countdown runs from 60 down to 1. The tick that arrives at 1 takes the
                    // else branch, which gives about 60 seconds of recording before the automatic
                    // stop.
                    if(recordingSecend > 1) {
                        recordingSecend--;
                        tv_hint_secend.setText(recordingSecend + "s");
                        mHandler.sendEmptyMessageDelayed(MSG_RECORDING, 1000);
                    } else {
                        // An automatic stop keeps the full 60 seconds, with no length check, and
                        // shows the play layout just as a normal release does.
                        audioDurationTemp = audioDuration = MAXIMUM_RECORDING_TIME;
                        tv_hint_txt.setText("");
                        tv_hint_secend.setText(audioDuration + "s");
                        rl_record_play.setVisibility(View.VISIBLE);
                        ll_record.setVisibility(View.GONE);
                        stopRecord();
                    }
                    break;
                case MSG_PLAYING :
                    // The countdown stops rescheduling at 1 second; onCompletion then restores the
                    // label and clears the progress.
                    if(audioDurationTemp > 1) {
                        audioDurationTemp--;
                        tv_hint_secend.setText(audioDurationTemp + "s");
                        //设置进度
                        int numerator = audioDuration - audioDurationTemp;
                        // The float multiply keeps fractions, for example audioDuration 10 and
                        // audioDurationTemp 7 give 3 * 100 / 10 = 30%. audioDuration is at least 2
                        // whenever playback is reachable.
                        float progress = numerator * 100.0F / audioDuration;
                        circle_progress_view.setProgress(progress);
                        mHandler.sendEmptyMessageDelayed(MSG_PLAYING, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown and playback ticks so none reach the views after destruction.
        if(mHandler != null) {
            mHandler.removeMessages(MSG_RECORDING);
            mHandler.removeMessages(MSG_PLAYING);
        }
        // Releases the recorder if the screen is closed in the middle of a take.
        stopRecord();
        if(mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
