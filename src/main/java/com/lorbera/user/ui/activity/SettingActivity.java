/*
 * Settings screen that links to password reset, the account page, about, feedback, the service
 * agreement and the privacy policy, and shows the app version. Logout first goes through the
 * library listener's onImLogOut. Only if that succeeds are the stored user, student and menu data
 * cleared, the push alias and tag removed, logout and close-all events posted, and the login
 * screen started. The developer entry is hidden when the online server is in use, but a long press
 * on the title reveals it.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.login.SetPwdActivity;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.regist.RegistProtocolActivity;
import com.lorbera.user.utils.UserHelper;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseActivity {


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViewsAndEvents() {

        initTitleBar(R.string.setting, true);
        // Returning true consumes the long press. It makes tv_dev visible even when the
        // online-server check hid it.
        mTitleBarView.getTxtTitle().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                $(R.id.tv_dev).setVisibility(View.VISIBLE);
                return true;
            }
        });

        $(R.id.btn_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                // All local logout work waits for this callback. On failure the message is toasted
                // with 2000 passed as the duration, and none of the stored user data is removed.
                UserLibManager.getLibListener().onImLogOut(new ApiBase.ResponseMoldel<Boolean>() {
                    @Override
                    public void onFailure(int i, String s) {
                        mToast.showMessage(s,2000);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {


                        UserPreferences.removeUserInfo();
                        UserPreferences.removeCurrentStudent();
                        UserPreferences.removeHomeMenuList();
                        //清除本地缓存
                        UserHelper.clearCheckHaveMicroCache();



                        //取消jpush绑定
                        FrameworkLibManager.getLibListener().clearJpushAliasAndTag();
                        // Posts the logout event, then the close-all-activities event, and only
                        // after both starts LoginActivity.
                        EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_LOGOUT_SUCCESS));
                        EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY));
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is set on the intent that starts LoginActivity
                        // after the close-all event has been posted.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });


            }
        });
        // Sets the initial visibility of the developer entry from useOnlineServer: hidden on the
        // online server, visible otherwise.
        if(FrameworkLibManager.getLibListener().useOnlineServer()) {
            $(R.id.tv_dev).setVisibility(View.GONE);
        }else {
            $(R.id.tv_dev).setVisibility(View.VISIBLE);
        }
        $(R.id.tv_dev, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target class comes from the library listener's getDevPage, so this screen
                // names no developer page of its own.
                Class c = UserLibManager.getLibListener().getDevPage();
                Intent intent = new Intent(mContext, c);
                startActivity(intent);
            }
        });
        $(R.id.tv_reset_pwd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SetPwdActivity.class);
                // Starts SetPwdActivity with the boolean extra "resetPwd" set to true.
                intent.putExtra("resetPwd", true);
                startActivity(intent);
            }
        });
        $(R.id.tv_account_set, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WriteOutActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.tv_about_us, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about page is opened through the framework's native web entry, using the
                // "setting-about-us" key and null as the last argument.
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "setting-about-us", null);
            }
        });

        $(R.id.tv_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FeedBackActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.tv_fuwu_xieyi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.tv_yinsi_xieyi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }
        });

        ((TextView) $(R.id.tv_version)).setText("v" + AppUtil.getAppVersionName(mContext));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

}
