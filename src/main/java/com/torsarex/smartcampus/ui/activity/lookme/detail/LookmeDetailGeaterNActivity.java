/*
 * Gives the base detail screen a player that draws into a SurfaceView. initPlayerView binds the
 * SurfaceView and registers a surface callback. The first time the surface is created, the
 * callback builds an AliPlayer, attaches the base-class listeners and starts playback through
 * prepareAndPlay. Later creations only re-attach the new surface to the existing player, and
 * nothing happens while vipExpire is set.
 */
package com.torsarex.smartcampus.ui.activity.lookme.detail;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aliyun.player.AliPlayerFactory;
import com.lorbera.framework.utils.TLog;
import com.torsarex.smartcampus.parent.R;

public class LookmeDetailGeaterNActivity extends BaseLookmeDetailActivity {


    /**
     * Same view as the inherited targetView, cast so its SurfaceHolder can be reached.
     */
    SurfaceView mSurfaceView;


    @Override
    protected void initPlayerView() {
        targetView= findViewById(R.id.surfaceView);
        mSurfaceView= (SurfaceView)targetView;
        mSurfaceView.getHolder().addCallback(surfaceCallback);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_detail_1;
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            // When the membership has expired the surface is left unused: no player is created and
            // the screen is not kept on.
            if(vipExpire){//vip已过期
                return;
            }

            holder.setKeepScreenOn(true);
            // mPlayer is inherited and survives surface recreation, so the player and its
            // listeners are built only once.
            if (mPlayer==null) {

                mPlayer = AliPlayerFactory.createAliPlayer(mContext);
                mPlayer.setSurface(mSurfaceView.getHolder().getSurface());
                mPlayer.setOnRenderingStartListener(preparedListener);
                mPlayer.setOnErrorListener(errorListener);
                mPlayer.setOnCompletionListener(completedListener);
                mPlayer.setAutoPlay(true);
                prepareAndPlay();

            } else {
                // A recreated surface is a new Surface object, so the existing player must be
                // pointed at it again.
                mPlayer.setSurface(mSurfaceView.getHolder().getSurface());
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            TLog.d(TAG_LOG, "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            TLog.d(TAG_LOG, "onSurfaceDestroy.");

        }
    };
}
