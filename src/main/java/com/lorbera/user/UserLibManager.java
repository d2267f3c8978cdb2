package com.lorbera.user;

import android.app.Activity;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.UserModel;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app gives the user module at start: the listener for IM login/logout and the dev page.
 */
public class UserLibManager {
    private static UserLibListener libListener;

    /**
     * Called by the Application in onCreate.
     */
    public static void init(UserLibListener listener) {
        libListener = listener;
    }

    public static UserLibListener getLibListener() {
        return libListener;
    }

    /**
     * Puts the stored user's token into the common parameters of every request (after login, and
     * at start for a user still logged in).
     */
    public static void updateRequestCommonParams() {
        Map<String, Object> params = new HashMap<>();
        UserModel user = UserPreferences.getUserInfo();
        if (user != null && user.getToken() != null) {
            params.put("token", user.getToken());
        }
        RequestEntityBuilder2.setCommonParams(params);
    }

    public interface UserLibListener {
        void onImLogin(Activity activity, String userId, String password, ApiBase.ResponseMoldel<Boolean> responseMoldel);

        void onImLogOut(ApiBase.ResponseMoldel<Boolean> responseMoldel);

        /**
         * The developer settings page, shown off the online server.
         */
        Class<?> getDevPage();
    }
}
