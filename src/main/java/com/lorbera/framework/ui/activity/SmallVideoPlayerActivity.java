/*
 * Titles the bar from the extras, hands the parsed url to a VideoView and starts playback at once;
 * playback pauses with the activity and stops on destroy.
 */
package com.lorbera.framework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;

/**
 * Plays one short video (a page's or a post's) full width, with the system's play controls.
 */
public class SmallVideoPlayerActivity extends BaseActivity {

    private String url;
    private String title;
    private VideoView videoView;

    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, SmallVideoPlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_small_video_player;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString("url");
        title = extras.getString("title");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(title, true);
        videoView = $(R.id.videoView);
        // The controller gives the play, pause and seek controls shown when the video is tapped.
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mToast.showMessage("视频播放失败");
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own and no completion callback follows.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        // Calling start before the media is prepared is allowed; VideoView starts once it is
        // ready.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so the player is released with the screen.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
