/*
 * Sets up the process at start-up. It reads the server host from resources into BaseRequestConst,
 * then initialises preferences, the framework and user modules, the image loader and sharing, and
 * finally refreshes the common request parameters. The two listener fields give the modules the
 * app's pages, web, share and pay entry points, and its server addresses. Push and IM hooks only
 * log or report success.
 */
package com.torsarex.smartcampus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.repository.ui.MoreTeacherActivity;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.share.ShareLibManager;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.MainActivity;
import com.torsarex.smartcampus.ui.activity.UserCollectedActivity;
import com.torsarex.smartcampus.utils.WebStart;

import java.util.Map;

/**
 * Sets up what the modules read: the server address, preferences, the image loader, and the
 * listeners through which the framework and the user module reach the app.
 */
public class SmartCampusApplication extends Application {

    private static final String TAG = "SmartCampusApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before any module is initialised, so a read of HOST_SERVER during their
        // setup sees the configured host.
        BaseRequestConst.HOST_SERVER = getString(R.string.host_server);
        BasePreferences.init(this);
        // Both listener fields are instance initialisers that run when the Application object is
        // constructed, so they are already non-null when onCreate passes them in here.
        FrameworkLibManager.init(this, frameworkLibListener);
        UserLibManager.init(userLibListener);
        ImageLoader.getInstance().init(ShareLibManager.getImageLoaderConfiguration(this, BaseAppConstants.getImageLoaderCachePath()));
        // This anonymous listener overrides nothing, so every callback keeps the behaviour
        // ShareLibListener itself defines.
        ShareLibManager.init(this, new ShareLibManager.ShareLibListener() {
        });
        // a user still logged in from an earlier run sends its token again
        UserLibManager.updateRequestCommonParams();
    }

    private final FrameworkLibManager.FrameworkLibListener frameworkLibListener = new FrameworkLibManager.FrameworkLibListener() {
        @Override
        public void tokenOut(Context context, String msg) {
            // User info and the current student are removed before the common request parameters
            // are refreshed, so the refreshed parameters no longer carry the old login.
            UserPreferences.removeUserInfo();
            UserPreferences.removeCurrentStudent();
            UserLibManager.updateRequestCommonParams();
            // A toast is shown only for a non-empty message; a null or blank message silently
            // sends the user to login.
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK is needed because context may not be an Activity. CLEAR_TASK together with
            // it removes the existing task's pages, so Back cannot return to screens of the
            // signed-out session.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }

        @Override
        public Class<?> getMainPage() {
            return MainActivity.class;
        }

        @Override
        public Class<?> getMoreTeacherActivity() {
            return MoreTeacherActivity.class;
        }

        @Override
        public Class<?> getUserCollectedActivity() {
            return UserCollectedActivity.class;
        }

        @Override
        public void startNativeWeb(Context context, String page, Map<String, String> params) {
            WebStart.startAppWeb(context, page, params);
        }

        @Override
        public void refreshContacts(Context context) {
            // no IM service in this build: no contact list to refresh
        }

        @Override
        public void toShare(Activity activity, String title, String content, String imageUrl, String url) {
            ShareLibManager.OneKeyShare(activity, title, content, imageUrl, url);
        }

        @Override
        public void pay(Context context, int requestCode, String orderName, String orderDetail, String orderNo, double price) {
            // PayModeActivity.actionStart takes an Activity. With any other Context, such as the
            // application, this call does nothing.
            if (context instanceof Activity) {
                PayModeActivity.actionStart((Activity) context, requestCode, orderName, orderDetail, orderNo, price);
            }
        }

        @Override
        public String getHostServerAddr() {
            return BaseRequestConst.HOST_SERVER;
        }

        @Override
        public String getWxServerAddr() {
            // The WeChat address is the same host as the main server.
            return BaseRequestConst.HOST_SERVER;
        }

        @Override
        public String getH5ServerAddr() {
            // This is the host followed by the h5_server_path resource: a host H and a path P give
            // HP, with no separator added.
            return BaseRequestConst.HOST_SERVER + getString(R.string.h5_server_path);
        }

        @Override
        public String getServerType() {
            // This value is fixed and agrees with useOnlineServer returning true.
            return "online";
        }

        @Override
        public boolean useOnlineServer() {
            // one server, named by host_server
            return true;
        }

        @Override
        public void clearJpushAliasAndTag() {
            // Only logs the event; no alias or tag state is held here to clear.
            Log.i(TAG, "push alias and tags cleared");
        }
    };

    private final UserLibManager.UserLibListener userLibListener = new UserLibManager.UserLibListener() {
        @Override
        public void onImLogin(Activity activity, String userId, String password, ApiBase.ResponseMoldel<Boolean> responseMoldel) {
            // no IM service in this build
            responseMoldel.onSuccess(true);
        }

        @Override
        public void onImLogOut(ApiBase.ResponseMoldel<Boolean> responseMoldel) {
            // Reports success at once, so callers continue as if an IM logout had completed.
            responseMoldel.onSuccess(true);
        }

        @Override
        public Class<?> getDevPage() {
            // no developer page in this build; shown only off the online server
            return null;
        }
    };
}
