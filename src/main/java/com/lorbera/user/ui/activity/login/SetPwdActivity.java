/*
 * Sets a new password once the user proves they own the phone with an SMS code. The resetPwd extra
 * selects one of two modes, which differ in title, phone prefill and API call. sendAuthCode
 * validates the phone, requests a code and starts a 60-second resend countdown on tv_send_code,
 * driven by handler messages. The send time is saved in UserPreferences, so reopening the screen
 * resumes the countdown. setPwd validates the fields, encrypts both password entries, calls
 * updatePassword or setPassword, and then hands the phone back to the caller.
 */
package com.lorbera.user.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.framework.utils.encrypt.AES256Encryption;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;

/**
 * 找回密码（登录页）或修改密码（设置页，extra resetPwd）：手机号、短信验证码（类型2）、新密码两遍。
 * 成功后把手机号以 "phoneNum" 交回调用方。
 */
public class SetPwdActivity extends BaseActivityLoginRelated {

    /**
     * True in change-password mode. In that mode the saved phone is prefilled and updatePassword
     * is called instead of setPassword.
     */
    private boolean resetPwd;
    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;
    private EditText et_pwd_confirm;
    private TextView tv_send_code;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to false, the recover mode, when the extra is absent.
        resetPwd = extras.getBoolean("resetPwd", false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(resetPwd ? "修改密码" : "找回密码", true);
        et_phone = $(R.id.et_set_pwd_phone);
        et_code = $(R.id.et_set_pwd_code);
        et_pwd = $(R.id.et_set_pwd_pwd);
        et_pwd_confirm = $(R.id.et_set_pwd_confirm);
        tv_send_code = $(R.id.tv_send_code);
        // The field is prefilled only in reset mode and only when a phone is stored, so recover
        // mode starts with an empty field.
        if (resetPwd && !TextUtils.isEmpty(UserPreferences.getUserPhone())) {
            et_phone.setText(UserPreferences.getUserPhone());
        }
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAuthCode();
            }
        });
        $(R.id.btn_set_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPwd();
            }
        });
        // Seconds since getAuthCodeSendTime. Example: a code sent 25 s ago gives l = 25 and count
        // = 35. The first message then shows 34s重新发送 with the button still unclickable. After 34
        // more seconds the button reads 重新发送 and can be clicked again.
        long l = (System.currentTimeMillis() - UserPreferences.getAuthCodeSendTime()) / 1000;
        if (l < 60) {
            count = (int) (60 - l);
            tv_send_code.setClickable(false);
            handler.sendEmptyMessage(VERIFICATION_CODE);
        }
    }

    /**
     * Uses the same first two checks as setPwd, then requests a code of type 2. The countdown and
     * the saved send time start only after the server accepts the request, so a failed request
     * leaves the button clickable.
     */
    private void sendAuthCode() {
        String phone = et_phone.getText().toString().trim();
        if (ValidateUtil.isEmpty(phone)) {
            mToast.showMessage(R.string.shoujikong);
            return;
        }
        if (!ValidateUtil.validateMobileNO(phone)) {
            mToast.showMessage(R.string.shoujigeshicuowu);
            return;
        }
        mDialog.showLoadingDialog();
        ApiUser.sendAuthCode(mContext, phone, 2, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                tv_send_code.setClickable(false);
                // Saved so the countdown carries on if the user leaves this screen and opens it
                // again.
                UserPreferences.setAuthCodeSendTime(System.currentTimeMillis());
                handler.sendEmptyMessage(VERIFICATION_CODE);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Checks run in order and only the first failure is shown: empty phone, bad phone format,
     * empty code, a code that is not exactly 4 characters, empty password, then a password
     * rejected by validatePasswordInLogin. strRid stays 0 only when every check passes. The
     * confirmation is compared last, with a literal message. Passwords are not trimmed, so spaces
     * count.
     */
    private void setPwd() {
        // Declared final because the success callback hands it back to the caller as phoneNum.
        final String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString();
        String pwdConfirm = et_pwd_confirm.getText().toString();
        int strRid = 0;
        if (ValidateUtil.isEmpty(phone)) {
            strRid = R.string.shoujikong;
        } else if (!ValidateUtil.validateMobileNO(phone)) {
            strRid = R.string.shoujigeshicuowu;
        } else if (TextUtils.isEmpty(code)) {
            strRid = R.string.empty_auth_code;
        } else if (code.length() != 4) {
            strRid = R.string.error_auth_code;
        } else if (ValidateUtil.isEmpty(pwd)) {
            strRid = R.string.mimakong;
        } else if (!ValidateUtil.validatePasswordInLogin(pwd)) {
            strRid = R.string.pwd_less_than_six;
        }
        if (strRid != 0) {
            mToast.showMessage(strRid);
            return;
        }
        if (!pwd.equals(pwdConfirm)) {
            mToast.showMessage("两次输入的密码不一致");
            return;
        }
        // Both API calls share this callback, so both modes end the same way. On success it closes
        // the loading dialog, returns RESULT_OK and finishes. On failure it shows the server
        // message and leaves the form open.
        ApiBase.ResponseMoldel<Object> callback = new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mToast.showMessage("密码设置成功");
                setResult(RESULT_OK, new Intent().putExtra("phoneNum", phone));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        };
        mDialog.showLoadingDialog();
        // 密码与登录时一样加密后发送
        if (resetPwd) {
            ApiUser.updatePassword(mContext, phone, code, AES256Encryption.appEncrypt(pwd), AES256Encryption.appEncrypt(pwdConfirm), callback);
        } else {
            ApiUser.setPassword(mContext, phone, code, AES256Encryption.appEncrypt(pwd), AES256Encryption.appEncrypt(pwdConfirm), callback);
        }
    }

    /**
     * Seconds left in the countdown. It is reset to 60 when it reaches zero, so the next send
     * starts a full minute.
     */
    private int count = 60;
    private static final int VERIFICATION_CODE = 1;
    /**
     * Each VERIFICATION_CODE message decrements count and posts the next message 1000 ms later,
     * until count reaches 0. At 0 the button text resets and tv_send_code becomes clickable again.
     * tv_send_code is made unclickable whenever a countdown starts.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VERIFICATION_CODE) {
                count--;
                if (count == 0) {
                    count = 60;
                    tv_send_code.setText("重新发送");
                    tv_send_code.setClickable(true);
                } else {
                    tv_send_code.setText(count + "s重新发送");
                    handler.sendEmptyMessageDelayed(VERIFICATION_CODE, 1000);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the pending delayed message, so the handler no longer touches tv_send_code once
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
