/*
 * Stores the user's session data in the shared preferences provided by BasePreferences. User info,
 * current student, full home menu list, balance and baby button are also cached in static fields:
 * a getter loads from preferences only while its field is null, a setter updates field and
 * preferences together, and a remove clears both. Other values are read from preferences on every
 * call, and lists are read back by parsing stored JSON with Gson. Because cached getters do not
 * re-read preferences once loaded, those keys must be changed only through these setters to stay
 * consistent.
 */
package com.lorbera.user;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.BasePreferences;
import com.lorbera.user.model.BabyButtonModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.MsgTypeModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserPhoneAndHeadModel;

import java.lang.reflect.Type;
import java.util.List;

/******************************
 *
 * 描述：持久化用户数据
 *****************************/
public class UserPreferences extends BasePreferences {

    /**
     * Null means not loaded yet or removed; getUserInfo then reads preferences again.
     */
    private static UserModel userInfo;

    private static StudentModel currentStudent;

    private static List<HomeMenuModel> homeMenuModels;

    // 用户余额
    private static String money;

    // 孩子专栏按钮
    private static BabyButtonModel babyButton;

    /**
     * 获取历史界面当前页数
     */
    public static int getHistoryPage() {
        // Returns 0 when no page has been stored.
        return getPrefs().getInt("historyPage", 0);
    }

    /**
     * 设置历史界面当前页数
     */
    public static void setHistoryPage(int page) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("historyPage", page);
        submit(edit);
    }

    /**
     * 获取今日时间
     */
    public static int getTodayTime() {
        return getPrefs().getInt("todayTime", 0);
    }

    /**
     * 设置今日时间
     */
    public static void setTodayTime(int todayTime) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("todayTime", todayTime);
        submit(edit);
    }

    /**
     * 获取用户余额
     */
    public static String getUserBalance() {
        // If preferences hold no balance the field stays null, so every call reads preferences
        // again until a value is set.
        if (money == null) {
            money = BasePreferences.get("user_money", null);
        }
        return money;
    }

    /**
     * 设置用户余额
     */
    public static void setUserBalance(String userBalance) {
        money = userBalance;
        BasePreferences.set("user_money", userBalance);
    }

    /**
     * 获取用户信息
     */
    public static UserModel getUserInfo() {
        if (userInfo == null) {
            userInfo = BasePreferences.get("user_info", UserModel.class);
        }
        return userInfo;
    }

    public static void setUserInfo(UserModel value) {
        userInfo = value;
        BasePreferences.set("user_info", value);
    }

    /**
     * 移除用户信息
     */
    public static void removeUserInfo() {
        // The field and the key are both cleared, so the next getUserInfo reads preferences, finds
        // nothing and returns null.
        userInfo = null;
        BasePreferences.remove("user_info");
    }

    //保存功能模块数据
    public static void setHomeMenuAllList(List<HomeMenuModel> list) {
        homeMenuModels = list;
        BasePreferences.set("home_menu_list_all", list);
    }

    /**
     * Clears the cache and the key together, so getHomeMenuAllList returns null until a list is
     * saved again.
     */
    public static void removHomeMenuAllList() {
        homeMenuModels = null;

        SharedPreferences.Editor edit = getPrefs().edit();
        edit.remove("home_menu_list_all");
        submit(edit);
    }

    public static List<HomeMenuModel> getHomeMenuAllList() {
        if (homeMenuModels != null) {
            return homeMenuModels;
        }

        // A missing key gives null content, which Gson turns into null, so the cache stays empty
        // and the next call reads again.
        String content = getPrefs().getString("home_menu_list_all", null);
        try {
            // The anonymous TypeToken subclass keeps the element type, so Gson builds
            // HomeMenuModel objects rather than generic maps.
            Type type = new TypeToken<List<HomeMenuModel>>() {
            }.getType();
            homeMenuModels = new Gson().fromJson(content, type);
            return homeMenuModels;
        } catch (Exception e) {
            // Malformed JSON makes fromJson throw; null is returned and the cache is left as it
            // was.
            return null;
        }
    }

    public static String getUserPhone() {
        return getPrefs().getString("user_phone", null);
    }

    public static void setUserPhone(String accountNo) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString("user_phone", accountNo);
        submit(edit);
    }

    /**
     * 保存用户头像
     */
    public static void setUserHeadPortrait(String accountNo, String imageUrl) {
        // Both parts must be non-empty; otherwise the previously stored value is kept.
        if (TextUtils.isEmpty(accountNo) || TextUtils.isEmpty(imageUrl))
            return;

        SharedPreferences.Editor edit = getPrefs().edit();
        // Stored as one string, e.g. accountNo "a1" and imageUrl "img.png" give "a1@@img.png".
        edit.putString("user_head_portrait", accountNo + "@@" + imageUrl);
        submit(edit);
    }

    /**
     * 获取用户头像
     */

    public static UserPhoneAndHeadModel getUserHeadPortrait() {
        String content = getPrefs().getString("user_head_portrait", null);

        if (TextUtils.isEmpty(content))
            return null;

        if (!content.contains("@@"))
            return null;

        String[] tempArr = content.split("@@");

        // Any other count is rejected: an imageUrl containing "@@" splits into 3 parts, and "a1@@"
        // splits into 1 because split drops trailing empty strings.
        if (tempArr.length != 2)
            return null;

        UserPhoneAndHeadModel model = new UserPhoneAndHeadModel();
        model.accountNo = tempArr[0];
        model.imageUrl = tempArr[1];

        return model;
    }

    /**
     * Returns an empty string rather than null when no student is stored.
     */
    public static String getCurrentStudentId() {
        StudentModel student = getCurrentStudent();
        if (student != null) {
            return student.getStudentId();
        }

        return "";
    }

    public static void setCurrentStudent(StudentModel value) {
        currentStudent = value;
        BasePreferences.set("student_current", value);
    }

    public static StudentModel getCurrentStudent() {
        if (currentStudent == null) {
            currentStudent = BasePreferences.get("student_current", StudentModel.class);
        }

        return currentStudent;
    }

    public static void removeCurrentStudent() {
        currentStudent = null;
        BasePreferences.remove("student_current");
    }

    /**
     * 获取验证码发送时间
     */
    public static long getAuthCodeSendTime() {
        // Returns 0 when no send time has been stored.
        return getPrefs().getLong("auth_code_send_time", 0);
    }

    /**
     * 设置验证码发送时间
     */
    public static void setAuthCodeSendTime(long time) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putLong("auth_code_send_time", time);
        submit(edit);
    }

    public static long getAuthCodeSendTimeAboutRegist() {
        return getPrefs().getLong("auth_code_send_time_about_regist", 0);
    }

    public static void setAuthCodeSendTimeAboutRegist(long time) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putLong("auth_code_send_time_about_regist", time);
        submit(edit);
    }

    public static long getAuthCodeSendTimeAboutLogin() {
        return getPrefs().getLong("auth_code_send_time_about_login", 0);
    }

    public static void setAuthCodeSendTimeAboutLogin(long time) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putLong("auth_code_send_time_about_login", time);
        submit(edit);
    }

    /**
     * 移除验证码发送时间
     */
    public static void removeAuthCodeSendTime() {
        // Removes only this key; the registration and login send times stay stored.
        BasePreferences.remove("auth_code_send_time");
    }

    /**
     * 主界面功能模块
     */
    public static List<HomeMenuModel> getHomeMenuList() {
        // Unlike getHomeMenuAllList this list is not cached and is parsed on every call; it
        // returns null when missing or malformed.
        String content = getPrefs().getString("home_menu_list", null);
        try {
            Type type = new TypeToken<List<HomeMenuModel>>() {
            }.getType();
            return new Gson().fromJson(content, type);
        } catch (Exception e) {
            return null;
        }
    }

    //主界面功能模块
    public static void setHomeMenuList(List<HomeMenuModel> list) {
        BasePreferences.set("home_menu_list", list);
    }

    public static List<MsgTypeModel> getMsgTypeList() {
        String content = getPrefs().getString("user_msg_type", null);
        try {
            Type type = new TypeToken<List<MsgTypeModel>>() {
            }.getType();

            return new Gson().fromJson(content, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setMsgTypeList(List<MsgTypeModel> typeModelList) {
        BasePreferences.set("user_msg_type", typeModelList);
    }

    public static BabyButtonModel getBabyButton() {
        if (babyButton == null) {
            babyButton = BasePreferences.get("user_baby_btn_model", BabyButtonModel.class);
        }
        return babyButton;
    }

    public static void setBabyButton(BabyButtonModel babyButtonModel) {
        babyButton = babyButtonModel;
        BasePreferences.set("user_baby_btn_model", babyButtonModel);
    }

    public static void removeHomeMenuList() {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.remove("home_menu_list");
        submit(edit);
    }

    public static void setDepositAlertTimeAboutStuId(String stuId, long time) {
        SharedPreferences.Editor edit = getPrefs().edit();
        // One key per student, e.g. stuId "42" gives "deposit_alert_time_about_stu_id_42"; a null
        // stuId becomes "..._null".
        edit.putLong("deposit_alert_time_about_stu_id_" + stuId, time);
        submit(edit);
    }

    public static long getDepositAlertTimeAboutStuId(String stuId) {
        return getPrefs().getLong("deposit_alert_time_about_stu_id_" + stuId, 0);
    }

    public static void setNewsFontSize(int value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("news_font_size", value);
        submit(edit);
    }

    public static int getNewsFontSize() {
        return getPrefs().getInt("news_font_size", 0);
    }

    /**
     * 获取指定pid的check_have_micro标记
     */
    public static Boolean getCheckHaveMicro(String pid) {
        // The stored flag is a primitive boolean, boxed here, and defaults to false for a pid
        // never set.
        return BasePreferences.getPrefs().getBoolean("check_have_micro_" + pid, false);
    }

    /**
     * 保存指定pid的check_have_micro标记
     */
    public static void setCheckHaveMicro(String pid, Boolean checkHaveMicro) {
        // checkHaveMicro is unboxed for putBoolean, so it must be non-null.
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("check_have_micro_" + pid, checkHaveMicro);
        submit(edit);
    }

    /**
     * 设置用户是否需要验证
     */
    public static void setUserEVerify(boolean b) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("user_need_exam_verify", b);
        submit(edit);
    }

    /**
     * 获取用户是否需要验证
     */
    public static Boolean getUserEVerify() {
        // Defaults to true, so a user with no stored flag counts as needing verification.
        return getPrefs().getBoolean("user_need_exam_verify", true);
    }
}
