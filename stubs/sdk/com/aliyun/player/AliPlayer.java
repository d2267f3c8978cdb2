// Stand-in for the Aliyun player SDK's AliPlayer (com.aliyun.player, not on Maven Central). A plain
// player with no decoder: prepare() on an http(s)/rtmp URL renders its "first frame" shortly after
// (OnRenderingStart, with auto-play), and its clock then runs while playing. A live stream never
// completes; a URL with a "duration" query parameter (seconds) completes after that much playing.
// An empty or unsupported URL reports an error. snapshot() hands over a grey frame.
package com.aliyun.player;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

public class AliPlayer implements IPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRenderingStartListener onRenderingStartListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnSnapShotListener onSnapShotListener;
    private boolean autoPlay;
    private String uri;
    private boolean playing;
    private long playedMs;
    private long durationMs = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            playedMs += 1000;
            if (durationMs > 0 && playedMs >= durationMs) {
                playing = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The surface is ignored and nothing is ever drawn, whereas the SDK renders the video into the
     * surface it is given.
     */
    public void setSurface(Surface surface) {
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        onRenderingStartListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSnapShotListener(OnSnapShotListener listener) {
        onSnapShotListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDataSource(UrlSource source) {
        uri = source.getUri();
        playedMs = 0;
        String d = uri == null ? null : Uri.parse(uri).getQueryParameter("duration");
        durationMs = d == null ? -1 : Long.parseLong(d) * 1000;
    }

    public void prepare() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String scheme = uri == null ? null : Uri.parse(uri).getScheme();
                if (scheme == null || !(scheme.startsWith("http") || scheme.equals("rtmp"))) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(new ErrorInfo(0x20010001, "无法播放：" + uri));
                    }
                    return;
                }
                if (autoPlay) {
                    start();
                }
            }
        }, 300);
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        if (onRenderingStartListener != null) {
            onRenderingStartListener.onRenderingStart();
        }
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        onRenderingStartListener = null;
        onErrorListener = null;
        onCompletionListener = null;
        onSnapShotListener = null;
    }

    public void snapshot() {
        if (onSnapShotListener == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        onSnapShotListener.onSnapShot(bitmap, 320, 180);
    }
}
