/*
 * Creates an account from a phone, an SMS code and a password, and stores the returned user as the
 * logged-in user. sendAuthCode and the handler run a 60-second resend countdown, which reads and
 * writes the getAuthCodeSendTimeAboutRegist value in UserPreferences. regist validates the fields
 * in a fixed order and sends the encrypted password. On success it stores the user, refreshes the
 * common request parameters, posts an event, and then moves to school selection.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.framework.utils.encrypt.AES256Encryption;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;

import de.greenrobot.event.EventBus;

/**
 * 注册：手机号、短信验证码（类型1）、密码。注册成功即登录，新账号没有孩子，接着选择学校。
 */
public class RegistActivity extends BaseActivityLoginRelated {

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;
    private TextView tv_send_code;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("注册", true);
        et_phone = $(R.id.et_regist_phone);
        et_code = $(R.id.et_regist_code);
        et_pwd = $(R.id.et_regist_pwd);
        tv_send_code = $(R.id.tv_send_code);
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAuthCode();
            }
        });
        $(R.id.btn_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });
        // 60秒内发过验证码，继续倒计时
        long l = (System.currentTimeMillis() - UserPreferences.getAuthCodeSendTimeAboutRegist()) / 1000;
        // Example: a code sent 50 s ago gives count = 10. The first message shows 9s重新发送 straight
        // away, and the button becomes clickable 9 seconds later.
        if (l < 60) {
            count = (int) (60 - l);
            tv_send_code.setClickable(false);
            handler.sendEmptyMessage(VERIFICATION_CODE);
        }
    }

    /**
     * Uses the same phone checks as regist and requests a code of type 1. The countdown and the
     * saved send time start only on success, so a failed request leaves the button usable.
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
        ApiUser.sendAuthCode(mContext, phone, 1, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                tv_send_code.setClickable(false);
                UserPreferences.setAuthCodeSendTimeAboutRegist(System.currentTimeMillis());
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
     * Checks stop at the first failure: empty phone, bad format, empty code, a code whose length
     * is not 4, empty password, then a password rejected by validatePasswordInLogin. The password
     * is not trimmed, and this screen has no confirmation field.
     */
    private void regist() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString();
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
        mDialog.showLoadingDialog();
        ApiUser.register(mContext, phone, code, AES256Encryption.appEncrypt(pwd), new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel data) {
                mDialog.closeDialog();
                // The returned user becomes the stored user. The stored phone is taken from
                // accountNo, not from the typed field, and the head portrait is stored under that
                // same accountNo.
                UserPreferences.setUserInfo(data);
                UserPreferences.setUserPhone(data.getAccountNo());
                UserPreferences.setUserHeadPortrait(data.getAccountNo(), data.getImageUrl());
                UserLibManager.updateRequestCommonParams();
                // Posts an EventCenter with code 109 on the default bus, for any subscriber
                // registered for it.
                EventBus.getDefault().post(new EventCenter<>(109));
                // 新账号还没有孩子：选择学校、绑定孩子
                startActivity(new Intent(mContext, RegistChooseSchoolActivity.class).putExtra("type", 0));
                // Finishing here means Back from school selection does not return to this form.
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Seconds left in the countdown. It is reset to 60 once it reaches zero, so the next send
     * starts a full minute.
     */
    private int count = 60;
    private static final int VERIFICATION_CODE = 1;
    /**
     * Counts down once per second by posting itself again with a delay. At zero it sets count back
     * to 60, shows 重新发送 and re-enables tv_send_code.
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
        // Drops the pending countdown message, so none arrives after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
