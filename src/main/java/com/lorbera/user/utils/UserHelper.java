/*
 * Keeps the locally stored user profile in step with server data. It also decides whether the
 * current student's school offers micro-lessons, and runs the one-key phone-number login flow.
 * updateUserinfo merges a fresh UserModel into UserPreferences, picks the current student and asks
 * for a contacts refresh when the students' classes differ. checkHaveMicro answers at once from an
 * in-memory map or from preferences, then asks the server and reports a differing answer through
 * onChange. doOneKeyLogin builds the shared static auth helper, styles its page through
 * configLoginTokenPort and requests a token; the token callbacks store the logged-in user, route
 * to the next screen and finish the calling activity.
 */
package com.lorbera.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.AESUtils;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.recordvideo.utils.ToastUtils;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.login.ChoiceStudentActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.login.LoginUseAuthCodeActivity;
import com.lorbera.user.ui.activity.regist.RegistChooseSchoolActivity;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members; the micro-lesson map and the auth helper are shared by every caller
 * in the process.
 */
public class UserHelper {
    //是否包含微课,用于跳转
    private static Map<String, Boolean> schoolHaveMicroCache = new HashMap<>();


    /**
     * 学生的班级已经被其他家长修改了
     */
    public static boolean studentClazzChanged(String eventFlag) {
        // A null or empty flag counts as unchanged, so callers can pass a missing server field
        // straight in.
        if (TextUtils.isEmpty(eventFlag)) {
            return false;
        }
        // Only the exact string "1" signals a change; "0", "true" or " 1" all return false.
        if (eventFlag.equals("1")) {
            return true;
        }
        return false;
    }


    /**
     * Receives the synced user after it has already been written to preferences.
     */
    public interface Callback {
        void onSuccess(UserModel userModel);
    }

    /**
     * Shows a loading dialog, fetches the user from the server, stores it while keeping studentId
     * as the current student where it still exists, then calls back. On failure the callback is
     * never called and the error message is shown in a dialog instead.
     */
    public static void updateUserInfoWhenStudentClazzModifiedByOtherParent(Context context, String studentId, Callback callback) {
        DialogUtil mDialog = new DialogUtil(context);
        mDialog.showLoadingDialog();
        ApiUser.synchronousUserInfo(context, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel bean) {
                mDialog.closeDialog();
                // Stored before callback.onSuccess, so the callback already reads the new current
                // student from preferences.
                updateUserinfo(context, bean, studentId);
                callback.onSuccess(bean);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }


    /**
     * 更新用户信息
     *
     * @param context     上下文
     * @param newUserinfo 用户信息
     */
    public static void updateUserinfo(Context context, UserModel newUserinfo) {
        // Passing null makes the three-argument version fall back to the stored current student
        // id.
        updateUserinfo(context, newUserinfo, null);
    }

    /**
     * 更新用户信息
     *
     * @param context     上下文
     * @param newUserinfo 用户信息
     */
    public static void updateUserinfo(Context context, UserModel newUserinfo, String studentId) {
        // A null profile is reported to crash reporting and ignored, leaving the stored profile
        // untouched.
        if (newUserinfo == null) {
            CrashReportUtil.postCatchedException("synchronousUserInfo: newUserinfo == null");
            return;
        }
        // The old profile is read before it is overwritten because the token fallback and the
        // class comparison below both need it.
        UserModel userInfo = UserPreferences.getUserInfo();
        // No explicit student means whoever is current now stays current if still present.
        if (studentId == null || studentId.equals("")) {
            studentId = UserPreferences.getCurrentStudentId();
        }
        // A response without a token keeps the old token so the stored session survives the sync;
        // with no old profile the token stays empty.
        if (newUserinfo.getToken() == null || newUserinfo.getToken().equals("")) {
            if (userInfo != null) {
                newUserinfo.setToken(userInfo.getToken());
            }
        }
        UserPreferences.setUserInfo(newUserinfo);
        UserPreferences.setUserPhone(newUserinfo.getAccountNo());
        UserPreferences.setUserHeadPortrait(newUserinfo.getAccountNo(), newUserinfo.getImageUrl());
        // Runs after the new profile is stored so the common request parameters are rebuilt from
        // it.
        UserLibManager.updateRequestCommonParams();
        JpushHelper.setJpushTagsAndAlias(newUserinfo);
        boolean flag = false;
        boolean classChange = false;
        // For each new student: mark it current if its id matches, then compare against the old
        // list. Example: old A(class 1), B(class 2) and new A(class 1), B(class 3) have equal
        // size, B is found with another class id, so classChange becomes true.
        for (StudentModel newStudent : newUserinfo.getStudents()) {
            if (newStudent.getStudentId().equals(studentId)) {
                UserPreferences.setCurrentStudent(newStudent);
                flag = true;
            }
            // With no old profile or old list there is nothing to compare, so only the
            // current-student match counts.
            if (
                    userInfo == null
                            || userInfo.getStudents() == null
                            || newUserinfo.getStudents() == null
            ) {
                continue;
            }
            // A different number of students counts as a class change without comparing ids.
            if (userInfo.getStudents().size() != newUserinfo.getStudents().size()) {
                classChange = true;
                continue;
            }
            boolean found = false;
            boolean classChangeItem = false;
            // Linear scan of the old list per new student; class ids are compared with equals.
            for (StudentModel oldStudentModel : userInfo.getStudents()) {
                if (oldStudentModel.getStudentId().equals(newStudent.getStudentId())) {
                    found = true;
                    if (!oldStudentModel.getClazzId().equals(newStudent.getClazzId())) {
                        classChangeItem = true;
                    }
                }
            }
            //没有找到,或者班级id改了
            if (found == false || classChangeItem) {
                classChange = true;
            }
        }
        // If the stored id is gone from the new list, the first new student becomes current; e.g.
        // stored "s9" and new [s1, s2] gives s1. An empty new list leaves the stored current
        // student as it was.
        if (flag == false && newUserinfo.getStudents().size() > 0) {
            //在新的student信息中，没有旧的currentStudentId，原当前孩子已经失效，用新的第一个替换掉旧的
            UserPreferences.setCurrentStudent(newUserinfo.getStudents().get(0));
        }
        // Contacts are refreshed once after the loop, however many students differ.
        if (classChange) {
            FrameworkLibManager.getLibListener().refreshContacts(context);
        }
    }


    /**
     * Forgets every in-memory answer so the next checkHaveMicro reads preferences again and
     * repeats the server check.
     */
    public static void clearCheckHaveMicroCache() {
        schoolHaveMicroCache = new HashMap<>();
    }

    /**
     * Without a current student neither callback method fires. A stage state of 1 answers false
     * with no caching and no server call.
     */
    public static void checkHaveMicro(Context context, OnCheckHaveMicroCallback callback) {
        if (UserPreferences.getCurrentStudent() != null) {
            if (UserPreferences.getCurrentStudent().getStageState() == 1) {
                //未就学，微课不存在
                callback.onResult(false);
                return;
            }
            //当前用户
            String schoolId = null;
            // An empty school id becomes the null key, which HashMap accepts, so all students
            // without a school share one entry.
            if (StringUtils.isStringEmpty(UserPreferences.getCurrentStudent().getSchoolId()) == false) {
                schoolId = UserPreferences.getCurrentStudent().getSchoolId();
            }
            // A memory hit answers without any request, so a cached answer is only refreshed after
            // clearCheckHaveMicroCache.
            if (schoolHaveMicroCache.containsKey(schoolId)) {
                callback.onResult(schoolHaveMicroCache.get(schoolId));
                return;
            }
            //内存中没有的，先从本地取出
            Boolean local = UserPreferences.getCheckHaveMicro(schoolId);
            // Cached before the request, so later calls this session use the map even while the
            // request is running.
            schoolHaveMicroCache.put(schoolId, local);
            // onResult fires right away with the stored answer; the server's answer reaches the
            // caller only through onChange.
            callback.onResult(local);
            //调用接口取出
            String tempSchoolId = schoolId;
            ApiUser.checkHaveMicro(context, new ApiBase.ResponseMoldel<Object>() {
                @Override
                public void onFailure(int errorCode, String message) {
                    // Failure is only logged; the stored and cached answers stay as they were.
                    Log.d("checkHaveMicro", errorCode + "," + message);
                }

                @Override
                public void onSuccess(Object o) {
                    boolean haveMicro = false;
                    // Only a response whose toString is "1" means available; null or any other
                    // value means not.
                    if (o != null && o.toString().equals("1")) {
                        haveMicro = true;
                    }
                    // Storage is updated and onChange fired only when the server differs from what
                    // onResult reported; e.g. local false and response "1" store true and call
                    // onChange(true).
                    if (haveMicro != local) {
                        //存到本地
                        UserPreferences.setCheckHaveMicro(tempSchoolId, haveMicro);
                        //存到本内存
                        schoolHaveMicroCache.put(tempSchoolId, haveMicro);
                        //标记改变了
                        callback.onChange(haveMicro);
                    }
                }
            });
        }
    }

    /**
     * onResult fires at most once per call; onChange may follow later, at most once.
     */
    public interface OnCheckHaveMicroCallback {
        void onResult(boolean haveMicro);

        void onChange(boolean haveMicro);
    }


    /**
     * Both token callbacks and configLoginTokenPort reach the helper through this field, so
     * doOneKeyLogin assigns it before configuring or requesting a token.
     */
    private static PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    /**
     * Creates the helper with its token listener, enables logging, sets the SDK key, checks the
     * environment, applies the page style and requests a token with a 5000 ms timeout. Results
     * arrive only in the listener.
     */
    public static void doOneKeyLogin(Activity context, String privacyOneName, String privacyTwoName) {
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            //授权登录回调
            @Override
            public void onTokenSuccess(String tn) {
                try {
                    TokenRet ret = TokenRet.fromJson(tn);
                    if (!TextUtils.isEmpty(ret.getCode())) {
                        // Takes the last two characters of the result code as a number; anything
                        // above 1 closes the page and opens LoginActivity. "600000" gives 0 and
                        // continues; a code whose tail exceeds 1 cannot equal "600000", so the
                        // exchange below is skipped.
                        int code = StringUtils.strToInt(ret.getCode().substring(ret.getCode().length() - 2));
                        if (code > 1) {
                            ToastUtils.s(context, "一键登录失败，请尝试发送验证码登录");
                            mPhoneNumberAuthHelper.quitLoginPage();
                            LoginActivity.actionStart(context);
                        }
                    }

                    //600000获取token成功
                    if ("600000".equals(ret.getCode())) {
                        ApiUser.loginOneKey(context, ret.getToken(), new ApiBase.ResponseMoldel<UserModel>() {
                            @Override
                            public void onSuccess(UserModel bean) {
                                // Stores the profile as updateUserinfo does, but without the token
                                // fallback or class comparison.
                                UserPreferences.setUserInfo(bean);
                                UserPreferences.setUserPhone(bean.getAccountNo());
                                UserPreferences.setUserHeadPortrait(bean.getAccountNo(), bean.getImageUrl());
                                UserLibManager.updateRequestCommonParams();
                                List<StudentModel> studentsModel = bean.getStudents();
                                mPhoneNumberAuthHelper.quitLoginPage();
                                // No students opens school selection; one becomes current and gets
                                // push tags, IM login, the init event and the main page; several
                                // open student choice. The login activity is finished in every
                                // case.
                                if (studentsModel == null || studentsModel.size() == 0) {
                                    //前往选择学校页面
                                    context.startActivity(new Intent(context, RegistChooseSchoolActivity.class));
                                } else if (studentsModel.size() == 1) {
                                    UserPreferences.setCurrentStudent(studentsModel.get(0));
                                    JpushHelper.setJpushTagsAndAlias(UserPreferences.getUserInfo());
                                    // The stored IM password is decrypted before login; the IM
                                    // result is ignored by loginHx.
                                    String hxPassword = AESUtils.decrypt(UserPreferences.getUserInfo().getHxPassword());
                                    loginHx(context, UserPreferences.getUserInfo().getUserId(), hxPassword);
                                    //发送通知到各模块，初始化工作
                                    EventBus.getDefault().post(new EventCenter<>(109));
                                    Intent intent = new Intent(context, FrameworkLibManager.getLibListener().getMainPage());
                                    intent.putExtra("from_login", true);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, ChoiceStudentActivity.class);
                                    context.startActivity(intent);
                                }
                                context.finish();

                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                // Hopped to the UI thread because this shows toasts and starts
                                // activities.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 1003 toasts the server message, 1001 opens school
                                        // selection, others toast a generic hint; then
                                        // LoginActivity is always started too, so 1001 starts both
                                        // screens.
                                        if (errorCode == 1003) {
                                            ToastUtils.s(context, "登录失败：" + errorMsg);
                                        } else if (errorCode == 1001) {
                                            context.startActivity(new Intent(context, RegistChooseSchoolActivity.class));
                                        } else {
                                            ToastUtils.s(context, "一键登录失败，请尝试发送验证码登录");

                                        }
                                        mPhoneNumberAuthHelper.quitLoginPage();
                                        LoginActivity.actionStart(context);
                                        context.finish();
                                    }
                                });
                            }
                        });
                        // Detaches the token listener once the server request is sent; the server
                        // result still arrives through its own callback.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //获取token失败回调
            @Override
            public void onTokenFailed(String s) {
                Log.e("LoginActivity", "获取token失败：" + s);
                try {
                    TokenRet ret = TokenRet.fromJson(s);
                    // "700000" returns to LoginActivity; every other failure opens the auth-code
                    // login. Both close the auth page and finish the activity.
                    if ("700000".equals(ret.getCode())) {
                        mPhoneNumberAuthHelper.quitLoginPage();
                        LoginActivity.actionStart(context);
                    } else {
                        mPhoneNumberAuthHelper.quitLoginPage();
                        LoginUseAuthCodeActivity.actionStart(context);
                    }
                    context.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the listener is detached even when parsing throws.
                mPhoneNumberAuthHelper.setAuthListener(null);
            }

        });
        /**
         * logger 开关，并非授权页开关
         */
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        String key = "YOUR_AUTH_SDK_SECRET";
        mPhoneNumberAuthHelper.setAuthSDKInfo(key);

        /**
         * 检查当前终端是否支持认证 check_verify_enable
         */
        mPhoneNumberAuthHelper.checkEnvAvailable();
        /**
         * 设置授权UI界面
         */
        configLoginTokenPort(context, privacyOneName, privacyTwoName);
        /**
         * 拉起授权页面，超时时间单位毫秒
         */
        mPhoneNumberAuthHelper.getLoginToken(context, 5000);

    }

    /**
     * Clears earlier custom XML and view registrations, then builds the page style; the two names
     * are the link targets of the service and privacy agreements.
     */
    private static void configLoginTokenPort(Context context, String privacyOneName, String privacyTwoName) {
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();

        int authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // On API 26 the page uses SCREEN_ORIENTATION_BEHIND instead of sensor portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                .setAppPrivacyOne("《服务协议》", privacyOneName)
                .setAppPrivacyTwo("《隐私协议》", privacyTwoName)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#008EFF"))
                .setPrivacyTextSize(12)
                .setCheckboxHidden(false)
                .setStatusBarColor(0)
                .setStatusBarColor(Color.parseColor("#FE5002"))
                .setNavTextSize(21)
                .setNavColor(Color.parseColor("#FE5002"))
                .setLogBtnHeight(50)
                .setLogBtnBackgroundDrawable(new ColorDrawable(Color.parseColor("#FE5002")))
                .setLightColor(true)
                .setLogoImgPath("login_teacher_logo")
                .setLogoWidth(91)
                .setLogoHeight(91)
                .setNavText("一键登录")
                .setUncheckedImgDrawable(context.getResources().getDrawable(R.drawable.checkbox_selector_protocol_off))
                .setCheckedImgDrawable(context.getResources().getDrawable(R.drawable.checkbox_selector_protocol_on))
                .setPrivacyOffsetY(395)
                .setScreenOrientation(authPageOrientation)
                .setPrivacyOffsetY(295)
                .setLogBtnOffsetY(360)
                .setScreenOrientation(authPageOrientation)
                .setSwitchOffsetY(455)
                .setSwitchAccTextColor(Color.parseColor("#FE5002"))
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextSizeDp(17)
                .setSloganOffsetY(170)
                .setNumFieldOffsetY(210)
                .setSloganText("未注册手机号登录后将自动创建账号")
                .setAppPrivacyColor(0, Color.parseColor("#FE5002"))
                .setAppPrivacyColor(1, Color.parseColor("#FE5002"))
                .setAppPrivacyColor(2, Color.parseColor("#FE5002"))
                .setLogBtnBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_login_btn_onekey))
                .setPrivacyMargin(65)
                .setNavReturnImgDrawable(context.getResources().getDrawable(R.drawable.titlebar_close));
        // The built style takes effect for the next getLoginToken call.
        mPhoneNumberAuthHelper.setAuthUIConfig(builder.create());
    }

    /**
     * Casts context to Activity, so callers must pass an Activity; both result callbacks are
     * empty, so IM login failures go unreported.
     */
    private static void loginHx(Context context, String hxUserId, String hxPassword) {
        UserLibManager.getLibListener().onImLogin((Activity) context, hxUserId, hxPassword, new ApiBase.ResponseMoldel<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }
}
