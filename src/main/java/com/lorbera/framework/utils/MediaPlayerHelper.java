/*
 * Keeps one MediaPlayer and its listener as the current pair. playSound first ends that pair,
 * reporting onEnd(true), then prepares a new player asynchronously and starts it once it is
 * prepared. Every callback first checks that it comes from the current player, so events from a
 * player that has been replaced are ignored. end clears both fields before it stops, releases and
 * notifies, so each listener it takes hears onEnd at most once.
 */
package com.lorbera.framework.utils;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * Plays one sound at a time (a voice message by url or path). Starting a new sound ends the one
 * playing.
 */
public class MediaPlayerHelper {

    /**
     * Created lazily by getInstance. The constructor is private, so all callers share the one
     * current player.
     */
    private static MediaPlayerHelper instance;

    private MediaPlayer mediaPlayer;
    private MediaPlayerListener listener;

    public interface MediaPlayerListener {
        void onStart();

        /**
         * @param isNotNorCall true when the sound did not play to its end: another sound was
         *                     started or it could not be played
         */
        void onEnd(boolean isNotNorCall);
    }

    public static synchronized MediaPlayerHelper getInstance() {
        if (instance == null) {
            instance = new MediaPlayerHelper();
        }
        return instance;
    }

    private MediaPlayerHelper() {
    }

    public void playSound(String url, MediaPlayerListener playerListener) {
        end(true);
        listener = playerListener;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores any player that is no longer current, so only the most recently
                // requested sound starts.
                if (mp != mediaPlayer) {
                    return;
                }
                mp.start();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    // Playback reached its end, so the listener gets false.
                    end(false);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    end(true);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            // setDataSource can throw for a bad url or path. The catch then calls end(true), which
            // releases the player and tells the listener the sound did not play.
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            end(true);
        }
    }

    /** Releases the current player, if any, and tells its listener. */
    private void end(boolean isNotNorCall) {
        // Both fields are cleared before release and before onEnd. A listener that calls playSound
        // from onEnd therefore finds nothing to end and starts a new pair, which this call leaves
        // alone.
        MediaPlayer player = mediaPlayer;
        MediaPlayerListener playerListener = listener;
        mediaPlayer = null;
        listener = null;
        if (player != null) {
            // stop is not valid in every MediaPlayer state, such as before preparing finishes, and
            // then throws IllegalStateException. release runs either way.
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
        if (playerListener != null) {
            playerListener.onEnd(isNotNorCall);
        }
    }
}
