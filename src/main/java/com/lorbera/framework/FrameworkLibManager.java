package com.lorbera.framework;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Holds what the app gives the framework at start: its application context and the listener
 * through which framework and module code reach app-level screens and services.
 */
public class FrameworkLibManager {
    private static Context context;
    private static FrameworkLibListener libListener;

    /**
     * Called by the Application in onCreate.
     */
    public static void init(Context context, FrameworkLibListener listener) {
        FrameworkLibManager.context = context.getApplicationContext();
        libListener = listener;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Null until init has run.
     */
    public static FrameworkLibListener getLibListener() {
        return libListener;
    }

    public interface FrameworkLibListener {
        /**
         * The login has expired or is missing: back to login. msg may be null.
         */
        void tokenOut(Context context, String msg);

        Class<?> getMainPage();

        Class<?> getMoreTeacherActivity();

        Class<?> getUserCollectedActivity();

        /**
         * Opens an H5 page by its name (or a server jumpUrl) with optional parameters.
         */
        void startNativeWeb(Context context, String page, Map<String, String> params);

        void refreshContacts(Context context);

        void toShare(Activity activity, String title, String content, String imageUrl, String url);

        void pay(Context context, int requestCode, String orderName, String orderDetail, String orderNo, double price);

        String getHostServerAddr();

        String getWxServerAddr();

        String getH5ServerAddr();

        /**
         * "dev", "test", ...
         */
        String getServerType();

        boolean useOnlineServer();

        void clearJpushAliasAndTag();
    }
}
