/*
 * Extends the JzvdStd player with a speed button and a note button, added as overlay labels, plus
 * callbacks for playing, progress, completion and error. Each hook runs the JzvdStd behaviour
 * first and then calls the listener if one is set, so the stock state changes still happen. Both
 * labels start hidden; the host shows them with setSpeedControlEnable and addNoteView. Tapping the
 * speed label cycles through SPEEDS and writes the inherited speed field. setSeekToInAdvance
 * writes the inherited start-position field.
 */
package com.lorbera.micro.lesson.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

/**
 * 试看/回看播放器：在 JzvdStd 上加进度（秒）、播完、出错、开始播放的回调，倍速按钮和“记笔记”按钮。
 */
public class TryToSeeVideo extends JzvdStd {

    public interface OnCompleteListener {
        void onComplete();
    }

    public interface OnAddNoteListener {
        void onAddNote();
    }

    public interface OnProgressChangeListener {
        /** 已播放的秒数 */
        void onProgress(long progress);
    }

    public interface OnErrorListener {
        void onError();
    }

    public interface OnPlayingListener {
        void onPlaying();
    }

    /**
     * Index 0 must stay 1f, because the label shows "倍速" for index 0 and setSpeedControlEnable
     * resets to index 0 with speed 1.
     */
    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f};

    private OnCompleteListener onCompleteListener;
    private OnAddNoteListener onAddNoteListener;
    private OnProgressChangeListener onProgressChangeListener;
    private OnErrorListener onErrorListener;
    private OnPlayingListener onPlayingListener;

    private TextView tvSpeed;
    private TextView tvNote;
    private int speedIndex = 0;

    public TryToSeeVideo(Context context) {
        this(context, null);
    }

    public TryToSeeVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvSpeed = label(context, "倍速", Gravity.TOP | Gravity.END);
        tvSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around: from index 3 (2X), (3 + 1) % 4 = 0 goes back to 1X. The label
                // prints the float, so 2f shows as "2.0X" and 1.25f as "1.25X".
                speedIndex = (speedIndex + 1) % SPEEDS.length;
                speed = SPEEDS[speedIndex];
                tvSpeed.setText(speedIndex == 0 ? "倍速" : speed + "X");
            }
        });
        tvNote = label(context, "记笔记", Gravity.TOP | Gravity.START);
        tvNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddNoteListener != null) {
                    onAddNoteListener.onAddNote();
                }
            }
        });
    }

    /**
     * Builds a white, padded TextView that starts hidden and adds it over the player at the given
     * corner. The padding values are raw pixels, not dp.
     */
    private TextView label(Context context, String text, int gravity) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(24, 16, 24, 16);
        tv.setVisibility(GONE);
        // The three-argument LayoutParams places the label by gravity inside the player's frame.
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    /** 下次开始播放的位置（毫秒） */
    public void setSeekToInAdvance(long seekToInAdvance) {
        this.seekToInAdvance = seekToInAdvance;
    }

    /** 是否显示倍速按钮；关闭时回到 1 倍速 */
    public void setSpeedControlEnable(Activity activity, boolean enable) {
        tvSpeed.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            speedIndex = 0;
            speed = 1f;
        }
    }

    public void addNoteView(boolean show) {
        tvNote.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    public void setOnAddNoteListener(OnAddNoteListener listener) {
        onAddNoteListener = listener;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        onProgressChangeListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPlayingListener(OnPlayingListener listener) {
        onPlayingListener = listener;
    }

    @Override
    protected void onStatePlaying() {
        super.onStatePlaying();
        if (onPlayingListener != null) {
            onPlayingListener.onPlaying();
        }
    }

    @Override
    protected void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (onProgressChangeListener != null) {
            // position is in milliseconds and integer division floors it to whole seconds; for
            // example, 65999 ms reports 65.
            onProgressChangeListener.onProgress(position / 1000);
        }
    }

    @Override
    protected void onAutoCompletion() {
        // Runs from the end-of-media hook, after the stock completion handling.
        super.onAutoCompletion();
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    @Override
    protected void onError() {
        super.onError();
        if (onErrorListener != null) {
            onErrorListener.onError();
        }
    }
}
