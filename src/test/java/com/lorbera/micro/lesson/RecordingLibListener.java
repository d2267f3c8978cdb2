/*
 * A framework listener whose one effect is that startNativeWeb stores the page it receives; every
 * other callback ignores its arguments, and every getter answers null or false.
 */
package com.lorbera.micro.lesson;

import android.app.Activity;
import android.content.Context;

import com.lorbera.framework.FrameworkLibManager;

import java.util.Map;

/** The app's framework listener as the tests see it: records the web page asked for. */
public class RecordingLibListener implements FrameworkLibManager.FrameworkLibListener {
    /**
     * Last page handed to startNativeWeb; it stays null until the first call, each later call
     * overwrites it, and the params map is never kept.
     */
    public String webPage;

    @Override
    public void pay(Context context, int requestCode, String orderName, String orderDetail, String orderNo, double price) {
    }

    @Override
    public void startNativeWeb(Context context, String page, Map<String, String> params) {
        webPage = page;
    }

    @Override
    public void tokenOut(Context context, String msg) {
    }

    @Override
    public Class<?> getMainPage() {
        return null;
    }

    @Override
    public Class<?> getMoreTeacherActivity() {
        return null;
    }

    @Override
    public Class<?> getUserCollectedActivity() {
        return null;
    }

    @Override
    public void refreshContacts(Context context) {
    }

    @Override
    public void toShare(Activity activity, String title, String content, String imageUrl, String url) {
    }

    /**
     * All four server getters return null and useOnlineServer returns false, so nothing here
     * supplies an address.
     */
    @Override
    public String getHostServerAddr() {
        return null;
    }

    @Override
    public String getWxServerAddr() {
        return null;
    }

    @Override
    public String getH5ServerAddr() {
        return null;
    }

    @Override
    public String getServerType() {
        return null;
    }

    @Override
    public boolean useOnlineServer() {
        return false;
    }

    @Override
    public void clearJpushAliasAndTag() {
    }
}
