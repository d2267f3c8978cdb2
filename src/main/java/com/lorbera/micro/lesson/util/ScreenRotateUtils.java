/*
 * Wraps one OrientationEventListener built on the application context. Each known angle updates
 * orientationDirection and is forwarded to the single listener while isOpenSensor is on. start
 * enables sensing only when the device can detect orientation; stop disables it. Setting the
 * listener replaces the previous one, so only the page that set it last receives angles.
 */
package com.lorbera.micro.lesson.util;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 重力感应：手机转动时把角度（0-359，0 为竖直）交给监听，用于播放器自动横竖屏。
 * 单例，持有 application context；页面在 onResume/onPause 里 start/stop。
 */
public class ScreenRotateUtils {

    /** 最近一次的横屏方向：大于 0 为正向横屏，小于 0 为反向横屏（交给 Jzvd.autoFullscreen） */
    public static float orientationDirection = 1;

    public interface OrientationChangeListener {
        void orientationChange(int orientation);
    }

    private static ScreenRotateUtils instance;

    private final OrientationEventListener orientationEventListener;
    private OrientationChangeListener orientationChangeListener;
    /**
     * Starts on, so rotation is followed until setOpenSensor(false) is called.
     */
    private boolean isOpenSensor = true;

    private ScreenRotateUtils(Context context) {
        orientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Unknown angles (device lying flat) and angles that arrive while sensing is
                // switched off are dropped before orientationDirection changes, so the last
                // direction stays.
                if (orientation == ORIENTATION_UNKNOWN || !isOpenSensor) {
                    return;
                }
                // Angles below 45 or above 315 count as near upright and leave the direction as it
                // was. For example, 100 sets -1 and 260 sets 1.
                if (orientation >= 45 && orientation <= 315) {
                    // 顺时针转到 90 度附近是反向横屏，270 度附近是正向横屏
                    orientationDirection = orientation < 180 ? -1 : 1;
                }
                if (orientationChangeListener != null) {
                    orientationChangeListener.orientationChange(orientation);
                }
            }
        };
    }

    public static synchronized ScreenRotateUtils getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived singleton from holding on to an
            // activity.
            instance = new ScreenRotateUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        orientationChangeListener = listener;
    }

    /** 关闭时忽略转动（用户刚手动切换过全屏） */
    public void setOpenSensor(boolean openSensor) {
        isOpenSensor = openSensor;
    }

    public void start(Activity activity) {
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    public void stop() {
        orientationEventListener.disable();
    }
}
