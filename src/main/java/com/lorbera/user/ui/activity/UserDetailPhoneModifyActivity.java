/*
 * Changes the phone number used as the login account. The user enters a new number and requests a
 * code for it with sendAuthCode type 3. The user then submits the number and code to
 * updateUserName. On success, both the stored UserModel's account number and the separately stored
 * phone are replaced before the screen returns RESULT_OK. checkedPhone guards both actions. The
 * countdown that starts after a code is sent is cancelled in onDestroy.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.Utils;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;

/**
 * 更换手机号（登录账号）：新号码收验证码（getCode type 3），updateUserName 后存入本地用户，RESULT_OK 返回。
 */
public class UserDetailPhoneModifyActivity extends BaseActivity {

    private EditText et_phone, et_code;
    private TextView tv_get_code;
    private CountDownTimer timer;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail_phone_modify;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("更换手机号", true);
        et_phone = $(R.id.et_phone);
        et_code = $(R.id.et_code);
        tv_get_code = $(R.id.tv_get_code);
        ((TextView) $(R.id.tv_current_phone)).setText("当前账号：" + UserPreferences.getUserInfo().getAccountNo());
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        $(R.id.btn_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Returns the trimmed number, or null after a toast when the number is empty or fails
     * Utils.isMobileNO; both callers stop on null.
     */
    private String checkedPhone() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            mToast.showMessage(R.string.shoujikong);
            return null;
        }
        if (!Utils.isMobileNO(phone)) {
            mToast.showMessage(R.string.shoujigeshicuowu);
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        // Disabled before the request so repeated taps cannot send again. It is re-enabled on
        // failure or when the countdown ends.
        tv_get_code.setEnabled(false);
        ApiUser.sendAuthCode(mContext, phone, 3, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mToast.showMessage("验证码已发送");
                // Counts 60000 ms in 1000 ms steps. The label shows whole seconds by integer
                // division: 59400 ms left shows 59s.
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

    private void save() {
        final String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        String code = et_code.getText().toString().trim();
        // Only emptiness is checked here; whether the code matches is left to the server.
        if (TextUtils.isEmpty(code)) {
            mToast.showMessage(R.string.empty_auth_code);
            return;
        }
        mDialog.showLoadingDialog();
        ApiUser.updateUserName(mContext, phone, code, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                // Updates both the account number inside the stored user and the separate stored
                // phone, so either value read later gives the new number.
                UserModel user = UserPreferences.getUserInfo();
                user.setAccountNo(phone);
                UserPreferences.setUserInfo(user);
                UserPreferences.setUserPhone(phone);
                setResult(RESULT_OK);
                finish();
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
        // The timer is null until a code has been sent. Cancelling it stops ticks from touching
        // the label after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
