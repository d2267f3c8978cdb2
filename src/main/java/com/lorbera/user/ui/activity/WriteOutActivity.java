/*
 * Deletes the logged-in account. The account number stored in UserPreferences is both shown and
 * used as the phone for sendAuthCode type 5. The delete button needs a non-empty code and a
 * confirm dialog before writeOut calls ApiAccount.writeOut. On success, stored user data is
 * cleared, logout and close-all events are posted, and LoginActivity starts in a new task. A
 * running code countdown is cancelled in onDestroy.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiAccount;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.utils.UserHelper;

import de.greenrobot.event.EventBus;

/**
 * 注销账号：验证码发到账号手机（getCode type 5），确认后注销，本地清理同退出登录，回到登录页。
 */
public class WriteOutActivity extends BaseActivity {

    private EditText et_code;
    private TextView tv_get_code;
    private CountDownTimer timer;
    private String phone;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_write_out;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("注销账号", true);
        // Read once at start. sendCode always sends to this number, and the user cannot change it.
        phone = UserPreferences.getUserInfo().getAccountNo();
        ((TextView) $(R.id.tv_account)).setText("当前账号：" + phone);
        et_code = $(R.id.et_code);
        tv_get_code = $(R.id.tv_get_code);
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        $(R.id.btn_write_out, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is captured when the button is tapped and is the value the confirm
                // dialog later passes to writeOut.
                final String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    mToast.showMessage(R.string.empty_auth_code);
                    return;
                }
                // The account is deleted only through this Runnable, so declining the dialog sends
                // nothing.
                mDialog.showConfirmDialog("注销账号", "注销后账号及绑定的孩子信息将被清除且无法恢复，确定注销？", "注销", "取消", new Runnable() {
                    @Override
                    public void run() {
                        writeOut(code);
                    }
                });
            }
        });
    }

    private void sendCode() {
        // Disabled before the request to block repeated sends. It is re-enabled on failure or when
        // the countdown finishes.
        tv_get_code.setEnabled(false);
        ApiUser.sendAuthCode(mContext, phone, 5, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mToast.showMessage("验证码已发送");
                // 60000 ms in 1000 ms steps, shown in whole seconds: 12900 ms left shows 12s.
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long left) {
                        tv_get_code.setText(left / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("获取验证码");
                    }
                }.start();
            }

            @Override
            public void onFailure(int code, String msg) {
                tv_get_code.setEnabled(true);
                mToast.showMessage(msg);
            }
        });
    }

    private void writeOut(String code) {
        mDialog.showLoadingDialog();
        ApiAccount.writeOut(mContext, code, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                // Local data is removed before the events are posted, so any handler that reads
                // UserPreferences already finds it cleared.
                UserPreferences.removeUserInfo();
                UserPreferences.removeCurrentStudent();
                UserPreferences.removeHomeMenuList();
                UserHelper.clearCheckHaveMicroCache();
                FrameworkLibManager.getLibListener().clearJpushAliasAndTag();
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_LOGOUT_SUCCESS));
                // This screen never calls finish itself; closing is left to the close-all event.
                EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY));
                Intent intent = new Intent(mContext, LoginActivity.class);
                // The new-task flag lets the login screen start outside the stack being closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The timer is null when no code was sent. Cancelling it stops ticks from updating the
        // label after destruction.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
