// Stand-in for the JiaoZiVideoPlayer fork the code was written against (cn.jzvd; the served versions
// lack Jzvd.OnScreenChangedListener). A plain player with no decoder: while "playing" its clock runs
// on the main looper, one tick a second, so progress, time limits and completion fire as they would.
// The length of a clip is read from a "duration" query parameter of its URL (seconds), 600 s when
// absent. Full screen here only turns the activity to landscape.
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class Jzvd extends FrameLayout {

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    public static final int SCREEN_TINY = 2;

    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_AUTO_COMPLETE = 7;
    public static final int STATE_ERROR = 8;

    /** The player that plays (or last started) in the app; one at a time. */
    public static Jzvd CURRENT_JZVD;
    public static long lastAutoFullscreenTime = 0;

    /** Told when the user (not the sensor) switches between normal and full screen. */
    public interface OnScreenChangedListener {
        void screenChangedByUser();
    }

    public int state = STATE_IDLE;
    public int screen = SCREEN_NORMAL;
    public String url;
    public String title;
    /** Where the next start begins, in ms. */
    public long seekToInAdvance = 0;

    public ImageView posterImageView;
    public ImageView startButton;
    public ImageView fullscreenButton;
    public TextView currentTimeTextView;

    protected long currentPosition;
    protected long duration;
    protected float speed = 1f;
    private OnScreenChangedListener onScreenChangedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) {
                return;
            }
            currentPosition = Math.min(duration, currentPosition + (long) (1000 * speed));
            currentTimeTextView.setText(time(currentPosition) + " / " + time(duration));
            onProgress((int) (currentPosition * 100 / duration), currentPosition, duration);
            if (state != STATE_PLAYING) {
                return;
            }
            if (currentPosition >= duration) {
                state = STATE_AUTO_COMPLETE;
                startButton.setVisibility(VISIBLE);
                onAutoCompletion();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        posterImageView = new ImageView(context);
        posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(posterImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) {
                    pause();
                } else if (state == STATE_PAUSE) {
                    resume();
                } else {
                    startVideo();
                }
            }
        });
        currentTimeTextView = new TextView(context);
        currentTimeTextView.setTextColor(Color.WHITE);
        addView(currentTimeTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screen == SCREEN_FULLSCREEN) {
                    gotoNormalScreen();
                } else {
                    gotoFullscreen(1);
                }
                if (onScreenChangedListener != null) {
                    onScreenChangedListener.screenChangedByUser();
                }
            }
        });
    }

    public void setOnScreenChangedListener(OnScreenChangedListener listener) {
        onScreenChangedListener = listener;
    }

    public void setUp(String url, String title, int screen) {
        reset();
        this.url = url;
        this.title = title;
        this.screen = screen;
        state = STATE_NORMAL;
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        if (url == null || url.isEmpty()) {
            state = STATE_ERROR;
            onError();
            return;
        }
        state = STATE_PREPARING;
        duration = 600_000;
        String d = Uri.parse(url).getQueryParameter("duration");
        if (d != null) {
            duration = Math.max(1, Long.parseLong(d)) * 1000;
        }
        currentPosition = Math.min(seekToInAdvance, duration);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                state = STATE_PLAYING;
                posterImageView.setVisibility(INVISIBLE);
                startButton.setVisibility(INVISIBLE);
                onStatePlaying();
                handler.postDelayed(tick, 1000);
            }
        });
    }

    /** Stops and goes back to the start; the clip stays set up. */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        if (state != STATE_IDLE) {
            state = STATE_NORMAL;
        }
        currentPosition = 0;
        posterImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    protected void pause() {
        handler.removeCallbacks(tick);
        state = STATE_PAUSE;
        startButton.setVisibility(VISIBLE);
    }

    protected void resume() {
        state = STATE_PLAYING;
        startButton.setVisibility(INVISIBLE);
        handler.postDelayed(tick, 1000);
    }

    public long getCurrentPositionWhenPlaying() {
        return currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    /** Sensor: x > 0 landscape, otherwise reverse landscape. */
    public void autoFullscreen(float x) {
        if (state == STATE_PLAYING && screen != SCREEN_FULLSCREEN) {
            gotoFullscreen(x);
        }
    }

    public void autoQuitFullscreen() {
        if (screen == SCREEN_FULLSCREEN) {
            gotoNormalScreen();
        }
    }

    protected void gotoFullscreen(float x) {
        screen = SCREEN_FULLSCREEN;
        Activity activity = activity();
        if (activity != null) {
            activity.setRequestedOrientation(x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    protected void gotoNormalScreen() {
        screen = SCREEN_NORMAL;
        Activity activity = activity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Back leaves full screen first: true when it did. */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.gotoNormalScreen();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PLAYING) {
            CURRENT_JZVD.pause();
        }
    }

    public static void goOnPlayOnResume() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PAUSE) {
            CURRENT_JZVD.resume();
        }
    }

    protected void onStatePlaying() {
    }

    protected void onProgress(int progress, long position, long duration) {
    }

    protected void onAutoCompletion() {
    }

    protected void onError() {
    }

    /**
     * Past an hour the minutes go above 59 with no hours field: for example, 3 723 000 ms is 3723
     * s, which gives 62:03, while the library's own time text adds hours there.
     */
    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
