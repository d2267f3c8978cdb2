/*
 * Runs a phone-and-password login screen. It prefills the last used phone number and cached
 * avatar, validates the input, and asks the server whether the account may log in; when that check
 * fails with code 1201, a captcha runs first. After a successful login it stores the returned user
 * in UserPreferences and routes by the number of students on the account: none goes to school
 * selection, one loads the home menu and opens the main page, and several open the student
 * chooser. The students field links the login callback to the later routing steps, and the cached
 * avatar record links the phone field to the header.
 */
package com.lorbera.user.ui.activity.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.MyActivityManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.AESUtils;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.framework.utils.encrypt.AES256Encryption;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserPhoneAndHeadModel;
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

public class LoginUseAuthCodeActivity extends BaseActivityLoginRelated {

    private EditText et_phone;
    private EditText et_pwd;
    private CheckBox cb_pwd_status;
    private CheckBox cb_protocol;
    private ImageView iv_head_portrait;
    private ImageView iv_login_phone_clear;
    private ImageView iv_pwd_clear;
    private TextView tv_login_phone_hint;
    private TextView tv_pwd_hint;
    private TextView tv_welcome;
    private TextView tv_protocol;
    private TextView tv_private;
    /**
     * Filled from the login response; handleActionByStudents and toMainActivity read it, so it
     * must be set before either of them runs.
     */
    List<StudentModel> students;
    /**
     * Cached account number and image URL, read once in bindViews; the header shows the avatar
     * only when the typed phone equals its accountNo.
     */
    private UserPhoneAndHeadModel userHeadPortrait;

    /**
     * Starts the screen with no extras, which matches getBundleExtras reading nothing.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginUseAuthCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setLightMode(this);
        RelativeLayout rl_login_top = (RelativeLayout) $(R.id.rl_login_top);
        // On API 23 and above, the top block grows by the status bar height and is padded down by
        // the same amount, so its content keeps 160dp below the status bar; e.g. if dip2px gives
        // 480px for 160dp, a 72px status bar makes the height 552px.
        if (Build.VERSION.SDK_INT >= 23) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            ViewGroup.LayoutParams layoutParams = rl_login_top.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(mContext, 160) + statusBarHeight;
            rl_login_top.setLayoutParams(layoutParams);
            rl_login_top.setPadding(0, statusBarHeight, 0, 0);
        }

        // Order matters: views must be looked up before bindViews fills them. The prefill in
        // bindViews runs before initEvent adds the phone watcher, so bindViews sets the hint,
        // clear button and header itself.
        initViews();
        bindViews();
        initEvent();

        // Off the online server, a toast names the build: dev and test get fixed wording, and any
        // other server type is inserted into the message.
        if (!FrameworkLibManager.getLibListener().useOnlineServer()) {
            String serverType = FrameworkLibManager.getLibListener().getServerType();
            if (serverType.equals("dev")) {
                mToast.showMessage("当前为开发版本");
            } else if (serverType.equals("test")) {
                mToast.showMessage("当前为测试版本");
            } else {
                mToast.showMessage("当前为" + serverType + "版本");
            }
        }
    }

    private void initViews() {
        et_phone = ((EditText) $(R.id.et_login_phone));
        et_pwd = ((EditText) $(R.id.et_login_pwd));
        // Starts masked; cb_pwd_status later switches between masked and visible.
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tv_login_phone_hint = ((TextView) $(R.id.tv_login_phone_hint));
        tv_pwd_hint = ((TextView) $(R.id.tv_login_pwd_hint));
        iv_login_phone_clear = ((ImageView) $(R.id.iv_login_phone_clear));
        iv_pwd_clear = ((ImageView) $(R.id.iv_login_pwd_clear));
        cb_pwd_status = ((CheckBox) $(R.id.cb_login_pwd_status));
        tv_welcome = ((TextView) $(R.id.tv_welcome));
        iv_head_portrait = (ImageView) $(R.id.iv_head_portrait);
        cb_protocol = (CheckBox) $(R.id.cb_protocol);
        tv_protocol = ((TextView) $(R.id.tv_protocol));
        tv_private = ((TextView) $(R.id.tv_private));
    }

    private void bindViews() {
        String userPhone = UserPreferences.getUserPhone();
        if (!TextUtils.isEmpty(userPhone)) {
            et_phone.setText(userPhone);
            iv_login_phone_clear.setVisibility(View.VISIBLE);
            tv_login_phone_hint.setVisibility(View.VISIBLE);
        }

        userHeadPortrait = UserPreferences.getUserHeadPortrait();
        // Uses the trimmed prefilled number, so at start the avatar shows only when the saved
        // phone matches the cached accountNo.
        setTitleViews(et_phone.getText().toString().trim());
    }

    /**
     * Switches the header between the welcome text and the avatar, passing default_user_head as
     * the placeholder resource for the image load.
     */
    private void setTitleViews(String accountNo) {
        if (hasHeadPortraitCache(accountNo)) {
            tv_welcome.setVisibility(View.GONE);
            iv_head_portrait.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(mContext, userHeadPortrait.imageUrl, iv_head_portrait, R.drawable.default_user_head);
        } else {
            tv_welcome.setVisibility(View.VISIBLE);
            iv_head_portrait.setVisibility(View.GONE);
        }
    }

    /**
     * False for a null cache, an empty number or a different account; e.g. a cached accountNo of
     * 11 digits equal to the typed 11 digits gives true.
     */
    private boolean hasHeadPortraitCache(String accountNo) {
        return userHeadPortrait != null
                && !TextUtils.isEmpty(accountNo)
                && userHeadPortrait.accountNo.equals(accountNo);
    }

    private void initEvent() {
        $(R.id.tv_login).setOnClickListener(onClick);
        $(R.id.tv_login_use_auth_code).setOnClickListener(onClick);
        $(R.id.tv_forget_pwd).setOnClickListener(onClick);
        iv_login_phone_clear.setOnClickListener(onClick);
        iv_pwd_clear.setOnClickListener(onClick);
        $(R.id.tv_to_regist).setOnClickListener(onClick);
        $(R.id.iv_login_close).setOnClickListener(onClick);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field hides the hint and clear button and always returns the header
                // to the welcome text.
                if (s.length() == 0) {
                    tv_login_phone_hint.setVisibility(View.INVISIBLE);
                    iv_login_phone_clear.setVisibility(View.GONE);
                    //头像设置
                    tv_welcome.setVisibility(View.VISIBLE);
                    iv_head_portrait.setVisibility(View.GONE);
                } else {
                    tv_login_phone_hint.setVisibility(View.VISIBLE);
                    iv_login_phone_clear.setVisibility(View.VISIBLE);
                    //头像设置
                    if (s.length() == 11) {
                        setTitleViews(s.toString());
                    } else {
                        tv_welcome.setVisibility(View.VISIBLE);
                        iv_head_portrait.setVisibility(View.GONE);
                    }
                }
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint and clear button follow whether the password has any text at all.
                if (s.length() > 0) {
                    tv_pwd_hint.setVisibility(View.VISIBLE);
                    iv_pwd_clear.setVisibility(View.VISIBLE);
                } else {
                    tv_pwd_hint.setVisibility(View.INVISIBLE);
                    iv_pwd_clear.setVisibility(View.GONE);
                }
            }
        });

        cb_pwd_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle rewrites the whole input type; both branches keep TYPE_CLASS_TEXT,
                // so only the visibility variation changes.
                if (isChecked) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        /*加入协议跳转*/
        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Shared handler for the buttons registered in initEvent, dispatched on the clicked view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_login) {
                handleLoginEvent();
            } else if (id == R.id.tv_login_use_auth_code) {
                // Opens LoginActivity and finishes this one, so the two screens replace each other
                // instead of stacking.
                LoginActivity.actionStart(LoginUseAuthCodeActivity.this);
                finish();
            } else if (id == R.id.tv_forget_pwd) {
                Intent intent = new Intent(LoginUseAuthCodeActivity.this, SetPwdActivity.class);
                // Started for a result; onActivityResult copies a returned phoneNum into the phone
                // field.
                startActivityForResult(intent, REQUEST_CODE_PERMISSION);
            } else if (id == R.id.iv_login_phone_clear) {
                // Clearing the text also fires the phone watcher, which hides the hint and resets
                // the header.
                et_phone.setText("");
                iv_login_phone_clear.setVisibility(View.GONE);
            } else if (id == R.id.iv_login_pwd_clear) {
                et_pwd.setText("");
                iv_pwd_clear.setVisibility(View.GONE);
            } else if (id == R.id.tv_to_regist) {
                startActivity(new Intent(mContext, RegistActivity.class));
            } else if (id == R.id.iv_login_close) {
                // The close button asks for confirmation in a dialog that ignores back and outside
                // touches, so one of its two buttons must be pressed.
                View v1 = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_quit, null);
                final Dialog agreeDialog = new AlertDialog.Builder(mContext).setView(v1).create();
                agreeDialog.show();
                agreeDialog.setCanceledOnTouchOutside(false);
                agreeDialog.setCancelable(false);
                agreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                int left = DensityUtil.dip2px(LoginUseAuthCodeActivity.this, 43);
                int right = DensityUtil.dip2px(LoginUseAuthCodeActivity.this, 43);
                // The 43dp side padding on the decor view keeps the dialog off the screen edges;
                // the transparent window background lets the inflated layout's own background
                // show.
                agreeDialog.getWindow().getDecorView().setPadding(left, 0, right, 0);

                TextView cancel = (TextView) v1.findViewById(R.id.tv_cancel);
                TextView yes = (TextView) v1.findViewById(R.id.tv_yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tv_yes only closes the dialog and keeps the user on this screen.
                        agreeDialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreeDialog.dismiss();
                        // tv_cancel finishes every activity tracked by MyActivityManager and then
                        // ends the process.
                        MyActivityManager.getInstance().finishAllActivity();
                        System.exit(0);
                    }
                });
            }
        }
    };

    /**
     * Phone and password are read untrimmed. After local validation, checkLogin runs first, and
     * login follows either on success or after a passed captcha.
     */
    private void handleLoginEvent() {
        final String phoneNum = et_phone.getText().toString();
        final String password = et_pwd.getText().toString();
        if (paramVerificationFailed(phoneNum, password)) return;

        mDialog.showLoadingDialog();
        ApiUser.checkLogin(mContext, phoneNum, new ApiBase.ResponseMoldel<Object>() {

            @Override
            public void onSuccess(Object m) {
                login(phoneNum, password);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code 1201 hands the loading dialog to CaptchaHelper; a passed captcha continues
                // to login, while a failed one does nothing here.
                if (code == 1201) {
                    new CaptchaHelper(mContext, mDialog, new Callback() {
                        @Override
                        public void onSuccess(Object m) {
                            login(phoneNum, password);
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    }).captcha();
                } else {
                    // Any other failure closes the loading dialog and shows the server message.
                    mDialog.closeDialog();
                    mDialog.showMsgDialog(null, msg);
                }
            }
        });
    }

    public void login(String phoneNum, String password) {
        mDialog.showLoadingDialog();
        String pwdEncode = AES256Encryption.appEncrypt(password);
        // The password is sent only in its appEncrypt form, together with the phone, the constant
        // 1 and a null argument.
        ApiUser.login(mContext, phoneNum, 1, pwdEncode, null, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel model) {
                mDialog.closeDialog();
                // Stores the user, the phone used for prefill, and the avatar pair that bindViews
                // reads next time. It then refreshes the common request parameters before the
                // follow-up requests below are made.
                UserPreferences.setUserInfo(model);
                UserPreferences.setUserPhone(model.getAccountNo());
                UserPreferences.setUserHeadPortrait(model.getAccountNo(), model.getImageUrl());
                UserLibManager.updateRequestCommonParams();
                students = model.getStudents();
                //学生电子证件验证
                checkEVerify();
                // Posts event code 109 on the default EventBus for any subscribers.
                EventBus.getDefault().post(new EventCenter<>(109));
                handleActionByStudents();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }


    /**
     * Returns true, after showing a toast, when login must not proceed.
     */
    private boolean paramVerificationFailed(String phoneNum, String password) {

        // Checks run in order and keep only the first failure: empty phone, empty password, the
        // password rule, then phone format; e.g. an empty phone with an empty password reports
        // only the empty-phone message.
        int errorMsgResId = 0;
        if (ValidateUtil.isEmpty(phoneNum)) {
            errorMsgResId = R.string.shoujikong;
        } else if (ValidateUtil.isEmpty(password)) {
            errorMsgResId = R.string.mimakong;
        } else if (!ValidateUtil.validatePasswordInLogin(password)) {
            errorMsgResId = R.string.pwd_less_than_six;
        } else if (!ValidateUtil.validateMobileNO(phoneNum)) {
            errorMsgResId = R.string.shoujigeshicuowu;
        }

        // The agreement checkbox is tested before any field error is shown, so with it unchecked
        // only the agreement toast appears, even when the phone is empty.
        if (!cb_protocol.isChecked()) {
            mToast.showMessage("请阅读并同意《用户服务协议》和《隐私政策》");
            return true;
        }

        if (errorMsgResId != 0) {
            mToast.showMessage(getContext().getString(errorMsgResId), Toast.LENGTH_SHORT);
            return true;
        }

        return false;
    }

    /**
     * Null or empty students open RegistChooseSchoolActivity and leave this screen open. One
     * student loads the home menu and then opens the main page, and two or more open
     * ChoiceStudentActivity.
     */
    private void handleActionByStudents() {

        if (students == null || students.size() == 0) {
            /*去选择学校*/
            startActivity(new Intent(mContext, RegistChooseSchoolActivity.class));
            return;
        }

        if (students.size() == 1) {
            ApiUser.getHomepageButtonAll(mContext, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
                @Override
                public void onFailure(int code, String msg) {
                    // A failed menu load still continues to the main page, just without storing a
                    // menu list.
                    toMainActivity();
                }

                @Override
                public void onSuccess(List<HomeMenuModel> result) {
                    UserPreferences.setHomeMenuAllList(result);
                    toMainActivity();
                }
            });
        } else {
            startActivity(new Intent(mContext, ChoiceStudentActivity.class));
        }
    }

    private void toMainActivity() {
        // Reached only with exactly one student, so get(0) makes that student the current one.
        UserPreferences.setCurrentStudent(students.get(0));
        JpushHelper.setJpushTagsAndAlias(UserPreferences.getUserInfo());
        // The stored getHxPassword value is decrypted with AESUtils and passed, together with the
        // user id, to the IM login.
        String pwd = AESUtils.decrypt(UserPreferences.getUserInfo().getHxPassword());
        loginHx(UserPreferences.getUserInfo().getUserId(), pwd);
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        // from_login marks the main page as opened by this flow; finish removes the login screen
        // from the back stack.
        intent.putExtra("from_login", true);
        startActivity(intent);
        finish();
    }

    /**
     * 电子证件验证
     */
    private void checkEVerify() {
        // A failed request leaves the stored verification flag unchanged.
        ApiUser.getUserEVerify(this, new ApiBase.ResponseMoldel<UserVerifyModel>() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(UserVerifyModel m) {
                UserPreferences.setUserEVerify(m.isTrue());
            }
        });
    }


    private void loginHx(String username, String password) {
        // Delegates to the lib listener's onImLogin and ignores both outcomes, so navigation never
        // waits on it.
        UserLibManager.getLibListener().onImLogin(this, username, password, new ApiBase.ResponseMoldel<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    public int REQUEST_CODE_PERMISSION = 100;
    private String[] requestPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies to any request code; only an OK result carrying a non-empty phoneNum replaces
        // the phone field, which then updates the header through the watcher.
        if (resultCode == RESULT_OK && data != null) {
            String phone = data.getStringExtra("phoneNum");
            if (!TextUtils.isEmpty(phone)) {
                et_phone.setText(phone);
            }

        }
    }


    /**
     * Returns true below API 23, where runtime permissions do not exist. Otherwise it returns
     * false at the first permission not granted, and true for an empty array.
     */
    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routing runs again after any permission result, whatever the request code or grant
        // results.
        handleActionByStudents();
    }
}
