/*
 * Signs a user in with a phone number and a four-character verification code, then routes them by
 * how many students the account has. The send-code button checks the number and passes a captcha
 * through CaptchaHelper. It then requests the code and starts a 60-second countdown driven by the
 * Handler. The send time is stored so a reopened screen resumes the countdown. login validates the
 * fields and the agreement checkbox and saves the returned user. handleActionByStudents then picks
 * school registration, ChoiceStudentActivity or the main page. A close button opens a dialog that
 * can end the whole app.
 */
package com.lorbera.user.ui.activity.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.MyActivityManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.AESUtils;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserVerifyModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.regist.RegistActivity;
import com.lorbera.user.ui.activity.regist.RegistChooseSchoolActivity;
import com.lorbera.user.ui.activity.regist.RegistProtocolActivity;
import com.lorbera.user.utils.CaptchaHelper;
import com.lorbera.user.utils.JpushHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 验证码登录界面
 */
public class LoginActivity extends BaseActivityLoginRelated {


    /**
     * View references assigned in initViews and used by the listeners set up in initEvent.
     */
    EditText      et_phone_num, et_login_auth_code;
    ImageView     iv_login_phone_clear;
    TextView      tv_login_phone_hint, tv_login_pwd_hint, tv_send_code;
    CheckBox      cb_protocol;
    TextView      tv_protocol, tv_private;
    TextView      tv_to_password;
    /**
     * Optional prefill taken from the phoneNum extra; initViews puts it into the phone field only
     * when it is non-empty.
     */
    String        phoneNum;
    /**
     * Students returned by the last successful login; handleActionByStudents branches on it and
     * toMainActivity takes its first entry.
     */
    List<StudentModel> students;

    /**
     * Starts the screen with no extras, so no phone number is prefilled.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Only the phoneNum key is read; any other extras are ignored.
        phoneNum = extras.getString("phoneNum");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login_use_auth_code;
    }

    @Override
    protected void initViewsAndEvents() {
        // Status bar icons are switched to light mode before the header is sized under the status
        // bar.
        StatusBarUtil.setLightMode(this);
        initViews();
        initEvent();
        //判断是否可以发送验证码，从而判断是否展示定时器
        long authCodeSendTimeAboutLogin = UserPreferences.getAuthCodeSendTimeAboutLogin();
        // Elapsed whole seconds since the last send; for example, a send 15s ago gives l = 15 and
        // count = 45, and the first handler message at once shows 44s. Sixty seconds or more
        // leaves the button as it is.
        long l = (System.currentTimeMillis() - authCodeSendTimeAboutLogin) / 1000;
        if (l < 60) {
            count = (int) (60 - l);
            tv_send_code.setClickable(false);
            // Sent with no delay, so the label changes at once; handleMessage then schedules each
            // following tick.
            handler.sendEmptyMessage(VERIFICATION_CODE);
        }
    }

    private void initViews() {
        RelativeLayout rl_login_top = $(R.id.rl_login_top);
        // Only on API 23 and up is the header grown and padded to sit under the status bar; older
        // versions keep the layout's own height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //布局中有header view
            final int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            //获取headerview的布局参数
            ViewGroup.LayoutParams layoutParams = rl_login_top.getLayoutParams();
            // Height is 160dp plus the status bar height, and that same height is then added as
            // top padding. At 3x density with a 72px status bar, the header is 480 + 72 = 552px,
            // with 480px left below the bar.
            layoutParams.height = DensityUtil.dip2px(mContext, 160) + statusBarHeight;
            rl_login_top.setLayoutParams(layoutParams);
            //给headerview第一个view设置头部控件高度==状态栏高度
            rl_login_top.setPadding(0, statusBarHeight, 0, 0);
        }
        et_phone_num = $(R.id.et_login_phone);
        et_login_auth_code = $(R.id.et_login_auth_code);
        iv_login_phone_clear = $(R.id.iv_login_phone_clear);
        tv_login_phone_hint = $(R.id.tv_login_phone_hint);
        tv_login_pwd_hint = $(R.id.tv_login_pwd_hint);
        tv_send_code = $(R.id.tv_send_code);
        cb_protocol = $(R.id.cb_protocol);
        tv_protocol = $(R.id.tv_protocol);
        tv_private = $(R.id.tv_private);
        tv_to_password = $(R.id.tv_login_use_auth_code);

        // A prefilled number also shows the clear icon and hint, matching what afterTextChanged
        // would do for typed text.
        if (!TextUtils.isEmpty(phoneNum)) {
            et_phone_num.setText(phoneNum);
            iv_login_phone_clear.setVisibility(View.VISIBLE);
            tv_login_phone_hint.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        $(R.id.tv_login).setOnClickListener(onClick);
        $(R.id.tv_to_regist).setOnClickListener(onClick);
        $(R.id.iv_login_close).setOnClickListener(onClick);
        iv_login_phone_clear.setOnClickListener(onClick);
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed here, while login() reads the phone text untrimmed.
                final String phoneNum = et_phone_num.getText()
                                              .toString()
                                              .trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    mToast.showMessage(R.string.shoujikong);
                    return;
                }
                // Both checks run before the captcha, so an empty or malformed number never
                // reaches CaptchaHelper.
                if (!ValidateUtil.validateMobileNO(phoneNum)) {
                    mToast.showMessage(getContext().getString(R.string.shoujigeshicuowu), Toast.LENGTH_SHORT);
                    return;
                }
                // The code is requested only after the captcha succeeds; a captcha failure does
                // nothing here.
                new CaptchaHelper(mContext, mDialog, new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        sendAuthCode(phoneNum);
                    }

                    @Override
                    public void onFailure(int errorId, String errorString) {

                    }
                }).captcha();
            }
        });
        tv_to_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginUseAuthCodeActivity and finishes this one, so only one of the two
                // login screens stays on the back stack.
                LoginUseAuthCodeActivity.actionStart(LoginActivity.this);
                finish();
            }
        });

        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon and hint follow whether the field has text. The hint becomes
                // INVISIBLE and keeps its space; the icon becomes GONE.
                if (s.length() > 0) {
                    iv_login_phone_clear.setVisibility(View.VISIBLE);
                    tv_login_phone_hint.setVisibility(View.VISIBLE);
                } else {
                    iv_login_phone_clear.setVisibility(View.GONE);
                    tv_login_phone_hint.setVisibility(View.INVISIBLE);
                }
            }
        });

        et_login_auth_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same show and hide rule as the phone field, but only the hint label changes
                // here.
                if (s.length() > 0) {
                    tv_login_pwd_hint.setVisibility(View.VISIBLE);
                } else {
                    tv_login_pwd_hint.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Both agreement links open their pages on top of this screen without finishing it, so
        // returning keeps the typed input.
        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);
            }
        });
        tv_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * One listener shared by the login, clear, register and close views, dispatched by view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_login) {
                login();
            } else if (id == R.id.iv_login_phone_clear) {
                // Clearing the text also fires afterTextChanged, which hides the icon and hint as
                // well.
                et_phone_num.setText("");
                iv_login_phone_clear.setVisibility(View.GONE);
            } else if (id == R.id.tv_to_regist) {
                Intent intent = new Intent(mContext, RegistActivity.class);
                startActivity(intent);
            } else if (id == R.id.iv_login_close) {
                // The quit dialog uses a custom layout with a transparent window background and
                // 43dp side padding.
                View view = View.inflate(LoginActivity.this.mContext, R.layout.dialog_login_quit, null);
                final Dialog agreeDialog = new AlertDialog.Builder(LoginActivity.this.mContext).setView(view)
                                                                                               .create();
                agreeDialog.show();
                // Outside taps and the back key cannot dismiss it, so one of its two buttons must
                // be pressed.
                agreeDialog.setCanceledOnTouchOutside(false);
                agreeDialog.setCancelable(false);
                agreeDialog.getWindow()
                           .setBackgroundDrawableResource(android.R.color.transparent);
                agreeDialog.getWindow()
                           .getDecorView()
                           .setPadding(DensityUtil.dip2px(LoginActivity.this, 43), 0, DensityUtil.dip2px(LoginActivity.this, 43), 0);
                TextView cancel = view.findViewById(R.id.tv_cancel);

                // tv_yes only dismisses the dialog and leaves the user on this screen.
                TextView yes = view.findViewById(R.id.tv_yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        agreeDialog.dismiss();
                    }
                });
                // tv_cancel dismisses the dialog, finishes every activity MyActivityManager tracks
                // and ends the process with System.exit(0).
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        agreeDialog.dismiss();
                        MyActivityManager.getInstance()
                                         .finishAllActivity();
                        System.exit(0);
                    }
                });
            }
        }
    };

    private void sendAuthCode(String phone) {
        mDialog.showLoadingDialog();
        ApiUser.sendAuthCode(mContext, phone, 3, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                // The button is disabled and the countdown starts. Saving the send time lets
                // initViewsAndEvents resume the countdown if the screen is reopened within 60
                // seconds.
                tv_send_code.setClickable(false);
                handler.sendEmptyMessage(VERIFICATION_CODE);
                UserPreferences.setAuthCodeSendTimeAboutLogin(System.currentTimeMillis());
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                // On failure the button stays clickable and no send time is stored, so the user
                // can retry at once.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * 登录
     */
    public void login() {
        String phone = et_phone_num.getText()
                                   .toString();
        String password = et_login_auth_code.getText()
                                            .toString();
        // strRid stays 0 only when every field check passes; otherwise it holds the message for
        // the first check that failed.
        int strRid = 0;
        if (ValidateUtil.isEmpty(phone)) {
            strRid = R.string.shoujikong;
        } else if (!ValidateUtil.validateMobileNO(phone)) {
            strRid = R.string.shoujigeshicuowu;
        } else if (TextUtils.isEmpty(password)) {
            strRid = R.string.empty_auth_code;
        } else if (password.length() != 4) {
            strRid = R.string.error_auth_code;
        }
        // The agreement checkbox is checked before any field error is shown, so with it unchecked
        // only the agreement message appears, whatever the fields hold.
        if (!this.cb_protocol.isChecked()) {
            this.mToast.showMessage("请阅读并同意《用户服务协议》和《隐私政策》");
            return;
        }
        if (strRid != 0) {
            this.mToast.showMessage(getContext().getString(strRid), Toast.LENGTH_SHORT);
        } else {
            this.mDialog.showLoadingDialog();
            // The typed verification code goes in as the password argument, with 2 and null passed
            // as given.
            ApiUser.login(this.mContext, phone, 2, null, password, new ApiBase.ResponseMoldel<UserModel>() {
                @Override
                public void onSuccess(UserModel data) {
                    mDialog.closeDialog();
                    // The stored phone number and head portrait are both keyed by the returned
                    // account number.
                    UserPreferences.setUserInfo(data);
                    UserPreferences.setUserPhone(data.getAccountNo());
                    UserPreferences.setUserHeadPortrait(data.getAccountNo(), data.getImageUrl());

                    UserLibManager.updateRequestCommonParams();
                    // Posts an EventCenter with code 109 on the default EventBus once the new user
                    // has been stored.
                    EventCenter event = new EventCenter(109);
                    EventBus.getDefault()
                            .post(event);

                    // Started without waiting; its result only sets a stored flag, and routing
                    // below does not depend on it.
                    checkEVerify();

                    // Stored in the field so that toMainActivity and onRequestPermissionsResult
                    // can reach the same list later.
                    students = data.getStudents();
                    handleActionByStudents();
                }

                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mDialog.showMsgDialog(null, msg);
                }
            });
        }
    }

    /**
     * 根据登录返回的student集合 处理后续逻辑
     * 如果集合为空 需要去注册学生
     * 如果集合元素位数为1 直接跳转到主界面
     * 如果集合元素大于1 需要选择学生后 再进入主界面
     */
    private void handleActionByStudents() {
        // A null list is handled like an empty one. This branch and the more-than-one branch start
        // the next screen without finishing this one.
        if (students == null || students.size() == 0) {
            startActivity(new Intent(mContext, RegistChooseSchoolActivity.class));
        } else if (students.size() == 1) { //直接进入主页
            // A failed menu fetch still leads to the main page; only success caches the menu list
            // first.
            ApiUser.getHomepageButtonAll(mContext, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
                @Override
                public void onFailure(int code, String msg) {
                    toMainActivity();
                }

                @Override
                public void onSuccess(List<HomeMenuModel> data) {
                    UserPreferences.setHomeMenuAllList(data);
                    toMainActivity();
                }
            });
        } else {
            // ChoiceStudentActivity reads the students from UserPreferences, which login() has
            // already updated with the returned user.
            startActivity(new Intent(mContext, ChoiceStudentActivity.class));
        }
    }

    private void toMainActivity() {
        // Reached only from the single-student branch, so get(0) is the account's only student.
        UserPreferences.setCurrentStudent(students.get(0));
        JpushHelper.setJpushTagsAndAlias(UserPreferences.getUserInfo());
        String hxPassword = AESUtils.decrypt(UserPreferences.getUserInfo()
                                                            .getHxPassword());
        // The IM login is started without waiting; the main page opens straight after and this
        // screen finishes.
        this.loginHx(UserPreferences.getUserInfo()
                                    .getUserId(), hxPassword);
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener()
                                                                .getMainPage());
        intent.putExtra("from_login", true);
        startActivity(intent);
        finish();
    }

    private void checkEVerify() {
        ApiUser.getUserEVerify(this, new ApiBase.ResponseMoldel<UserVerifyModel>() {

            @Override
            public void onSuccess(UserVerifyModel data) {
                // Stores only the isTrue flag; a failure leaves the stored value as it was.
                UserPreferences.setUserEVerify(data.isTrue());
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    private void loginHx(String account, String password) {
        UserLibManager.getLibListener()
                      .onImLogin(this, account, password, new ApiBase.ResponseMoldel<Boolean>() {
                          @Override
                          public void onSuccess(Boolean data) {
                              System.out.print(data);
                          }

                          @Override
                          public void onFailure(int code, String msg) {
                              System.out.print(msg);
                          }
                      });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code is accepted; an OK result with a non-empty phoneNum extra replaces the
        // phone field's text.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String account = data.getStringExtra("phoneNum");
                if (!TextUtils.isEmpty(account)) {
                    et_phone_num.setText(account);
                }
            }
        }
    }
    public int     REQUEST_CODE_PERMISSION = 100;
    private String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * 判断是否获取到权限
     */
    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // An empty permissions array skips the loop and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Routing runs again for any request code, whatever was granted or denied.
        handleActionByStudents();
    }

    /**
     * Seconds left on the countdown. It is decremented before each display and set back to 60 when
     * it reaches 0, ready for the next send.
     */
    private int                             count      = 60;
    private static final int                VERIFICATION_CODE = 1;
    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * activity. Each VERIFICATION_CODE message updates the label and schedules the next one a
     * second later.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //倒计时
                case VERIFICATION_CODE:
                    count--;
                    // When count goes from 1 to 0, the label and clickability are restored and no
                    // further message is sent, which ends the chain.
                    if (count == 0) {
                        count = 60;
                        tv_send_code.setText("重新发送");
                        tv_send_code.setClickable(true);
                    } else {
                        tv_send_code.setText(count + "s重新发送");
                        handler.sendEmptyMessageDelayed(VERIFICATION_CODE, 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so that handleMessage does not update tv_send_code
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
