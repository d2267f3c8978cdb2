package com.torsarex.smartcampus.ui.activity.lookme.detail;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.aliyun.player.AliPlayerFactory;
import com.lorbera.framework.utils.TLog;
import com.torsarex.smartcampus.parent.R;

/**
 * TextureView variant with the same lazy player setup. Each time the SurfaceTexture becomes
 * available, it is wrapped in a new Surface.
 */
public class LookmeDetailLessNActivity extends BaseLookmeDetailActivity {

    private TextureView mTextureView;
    private Surface surface_;

    @Override
    protected void initPlayerView() {
        targetView= findViewById(R.id.texture_view);
        mTextureView= (TextureView)targetView;
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_detail_2;
    }

    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

            if(vipExpire){//vip已过期
                return;
            }

            TLog.i(TAG_LOG, "onSurfaceTextureAvailable()");
            // A TextureView has no SurfaceHolder, so keep-screen-on is set through the window
            // flags.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // A new Surface is made for every available SurfaceTexture. If a player already
            // exists, it is switched to this Surface below.
            surface_ = new Surface(surface);

            if (mPlayer==null) {

                mPlayer = AliPlayerFactory.createAliPlayer(mContext);
                mPlayer.setSurface(surface_);
                mPlayer.setOnRenderingStartListener(preparedListener);
                mPlayer.setOnErrorListener(errorListener);
                mPlayer.setOnCompletionListener(completedListener);
                mPlayer.setAutoPlay(true);
                prepareAndPlay();

            } else {
                mPlayer.setSurface(surface_);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            TLog.i(TAG_LOG, "onSurfaceTextureSizeChanged()");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            TLog.i(TAG_LOG, "onSurfaceTextureDestroyed()");
            // Returning false tells the TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };



}
