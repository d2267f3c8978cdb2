/*
 * Shows a server-configured splash image, then routes the user. It asks the server for the boot
 * page. With no model, no image URL or a failed request, it routes at once. Otherwise it shows the
 * image and posts route() on the main-thread handler after the configured number of seconds.
 * route() opens the main page when both user info and a current student are stored; otherwise it
 * starts one-key login. onDestroy clears the handler so a pending delayed route is dropped.
 */
package com.torsarex.smartcampus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.BootPageModel;
import com.lorbera.user.utils.UserHelper;
import com.torsarex.smartcampus.parent.R;

/**
 * 启动页：显示服务器配置的启动图，之后已登录且选了学生的用户进入主页，否则进入登录
 */
public class BootPageActivity extends BaseActivity {

    /**
     * Bound to the main looper so the delayed route runs on the UI thread. Its callbacks are
     * removed in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_boot_page;
    }

    @Override
    protected void initViewsAndEvents() {
        final ImageView iv_boot_page = $(R.id.iv_boot_page);
        ApiUser.getBootPage(new ApiBase.ResponseMoldel<BootPageModel>() {
            @Override
            public void onSuccess(BootPageModel model) {
                if (model == null || TextUtils.isEmpty(model.getImageUrl())) {
                    route();
                    return;
                }
                ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), iv_boot_page);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        route();
                    }
                }, model.getShowTime() * 1000L);
            }

            @Override
            public void onFailure(int code, String msg) {
                route();
            }
        });
    }

    private void route() {
        // Stops a late callback from routing again once the page is already finishing, for example
        // after finish() or the user leaving.
        if (isFinishing()) {
            return;
        }
        if (UserPreferences.getUserInfo() != null && UserPreferences.getCurrentStudent() != null) {
            startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage()));
            finish();
        } else {
            // finishes this page once it has opened a login screen
            UserHelper.doOneKeyLogin(this, "", "");
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
