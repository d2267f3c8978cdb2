/*
 * Wraps the parent-account endpoints of the backend as static request methods. Each method fills a
 * HashMap with named fields and passes it through RequestEntityBuilder2.build to get the request
 * parameters. It then hands those parameters, a URL and a callback typed to the expected model to
 * ApiBase2.post. Most URLs are BaseRequestConst.HOST_SERVER plus one of two bases, /parent/user or
 * /parent/newuser; the feedback and page-config calls use their own paths under /parent. Every
 * method returns void, so the server's answer reaches the caller only through the responseMoldel
 * callback.
 */
package com.lorbera.user.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.ActionRewardModel;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.BabyButtonModel;
import com.lorbera.user.model.BootPageModel;
import com.lorbera.user.model.CaptchaModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.KmoneyResultMoudel;
import com.lorbera.user.model.ParentBindForPrimary;
import com.lorbera.user.model.ParentBindModel;
import com.lorbera.user.model.RegistStudentNoCardModel;
import com.lorbera.user.model.SchoolCardInfoModel;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserDetailModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserVerifyModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static methods and no fields, so nothing in this class carries state from one request
 * to the next.
 */
public class ApiUser {

    /**
     * Base for the older endpoints under /parent/user. The path is appended to HOST_SERVER with no
     * separator check, so a HOST_SERVER ending in a slash would give a double slash.
     */
    public static String getUserUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/user";
    }

    /**
     * Base for endpoints under /parent/newuser. Login, registration, card checks and student
     * saving use this base, while profile, code sending and password change stay on getUserUrl, so
     * moving a method between the two changes which server route it reaches.
     */
    public static String getUserUrl210() {
        return BaseRequestConst.HOST_SERVER + "/parent/newuser";
    }

    //金币接口
    public static void actionReward(Context mContext, String action, ApiBase.ResponseMoldel<ActionRewardModel> responseMoldel) {
        // Sends only the action name; the reward that action earns comes back as an
        // ActionRewardModel.
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(mContext, getUserUrl210() + "/actionReward", params, responseMoldel);
    }

    //根据积分类型查询积分流水接口
    public static void pageParentWalletFlowing(Context context, int page, int count, int productType, ApiBase.ResponseMoldel<KmoneyResultMoudel> responseMoldel) {
        // page and count are passed as given with no range check, so questions such as whether
        // paging starts at zero or one are settled by the server; productType picks which kind of
        // points the flow list covers.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("count", count);
        map.put("productType", productType);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/pageParentWalletFlowing", params, responseMoldel);
    }

    //查询积分金币总数接口
    public static void getParentPrice(Context context, ApiBase.ResponseMoldel<AllBalanceModel> responseMoldel) {
        // An empty field map still goes through the builder, as in every no-argument call here, so
        // the request carries only what build itself puts in.
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/getParentPrice", params, responseMoldel);
    }

    //获取启动页数据
    public static void getBootPage(ApiBase.ResponseMoldel<BootPageModel> responseMoldel) {
        // No Context is passed; this uses the overload of ApiBase2.post that takes just the URL,
        // the params and the callback.
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(getUserUrl() + "/getBootPage", params, responseMoldel);
    }

    //查询账户是否绑定微信
    public static void checkHaveMicro(Context context, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // The context argument is accepted but not forwarded; the call goes through the same
        // context-free post overload as getBootPage.
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(getUserUrl() + "/checkHaveMicro", params, responseMoldel);
    }

    /**
     * 獲取首頁菜單
     *
     * @param responseMoldel
     */
    public static void getHomepageMenus(Context context, ApiBase.ResponseMoldel<List<HomeMenuModel>> responseMoldel) {
        // The method name and the route differ: this posts to /getHomepageButton, while
        // getHomepageButtonAll below posts to /getHomepageButtonAll, and both parse a list of
        // HomeMenuModel.
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl() + "/getHomepageButton", params, responseMoldel);
    }

    /**
     * 獲取首頁菜單
     *
     * @param context
     * @param responseMoldel
     */
    public static void getHomepageButtonAll(Context context, ApiBase.ResponseMoldel<List<HomeMenuModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl() + "/getHomepageButtonAll", params, responseMoldel);
    }

    /**
     * 登錄
     *
     * @param phone
     * @param type          1. 密碼登陸 2. 驗證碼登陸
     * @param userPassword
     * @param responseMoldel
     */
    public static void login(Context context, String phone, Integer type, String userPassword, String code, ApiBase.ResponseMoldel<UserModel> responseMoldel) {
        // phone and type are always sent; which credential goes with them depends on type.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", type);
        // type is an Integer compared with an int, so it is unboxed and a null type throws
        // NullPointerException before any request is made. Type 1 sends password, and any other
        // value, such as 2, sends code instead, so the unused argument may be null.
        if (type == 1)
            map.put("password", userPassword);
        else
            map.put("code", code);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/login", params, responseMoldel);
    }


    /**
     * 检验账户是否合法，校验账户是否被禁用
     *
     * @param context
     * @param phone
     * @param responseMoldel
     */
    public static void checkLogin(Context context, String phone, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // Only the phone number is sent, so this check can run before any password or code is
        // entered; the reply is left untyped as Object.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/checkLogin", params, responseMoldel);
    }

    /**
     * 获取验证码
     *
     * @param context
     * @param responseMoldel
     */
    public static void captcha(Context context, ApiBase.ResponseMoldel<CaptchaModel> responseMoldel) {
        // Takes no input and asks the newuser base for a CaptchaModel; verify below posts a key
        // and the user's code to a neighbouring route on the same base.
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/captcha", params, responseMoldel);
    }

    /**
     * 图形验证码校验
     *
     * @param context
     * @param key
     * @param code
     * @param responseMoldel
     */
    public static void verify(Context context, String key, String code, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // key and code are put in the map unchecked, so an empty or mistyped code is rejected, if
        // at all, by the server.
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("code", code);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/verify", params, responseMoldel);
    }

    /**
     * 注冊
     *
     * @param context
     * @param phone
     * @param code
     * @param password
     * @param responseMoldel
     */
    public static void register(Context context, String phone, String code, String password, ApiBase.ResponseMoldel<UserModel> responseMoldel) {
        // Registration sends phone, code and password only; unlike updatePassword and setPassword,
        // there is no passwordConfirm field.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", password);

        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/register", params, responseMoldel);
    }

    /**
     * 同步用戶信息
     *
     * @param responseMoldel
     */
    public static void synchronousUserInfo(Context context, ApiBase.ResponseMoldel<UserModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        // Sends no fields of its own and parses the reply as a UserModel, the same type that
        // login, register and loginOneKey return.
        ApiBase2.post(context, getUserUrl() + "/synchronous", params, responseMoldel);
    }

    /**
     * 选择学生
     *
     * @param responseMoldel
     */
    public static void choiceStudent(Context context, String studentId, String clazzId, ApiBase.ResponseMoldel<String> responseMoldel) {
        // Both ids go into the map without an emptiness check, unlike saveStudent, which guards
        // studentId with TextUtils.isEmpty.
        Map<String, Object> map = new HashMap<>();
        map.put("studentId", studentId);
        map.put("clazzId", clazzId);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/choiceStudent", params, responseMoldel);
    }

    /**
     * 学生列表
     *
     * @param responseMoldel
     */
    public static void listParentStudent(Context context, ApiBase.ResponseMoldel<List<StudentModel>> responseMoldel) {
        // The student list comes from the older base, while choiceStudent above, which selects one
        // student, posts to the newuser base.
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl() + "/listParentStudent", params, responseMoldel);
    }

    /**
     * 修改家长个人信息
     *
     * @param responseMoldel
     */
    public static void updateParentInfo(Context context, String imageUrl, String workPlace, String familyAddress, String introduce, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // All four profile fields are put in as given, with no skip for empty values, so a null or
        // "" passed for an unchanged field is sent with the rest.
        Map<String, Object> map = new HashMap<>();
        map.put("imageUrl", imageUrl);
        map.put("workPlace", workPlace);
        map.put("familyAddress", familyAddress);
        map.put("introduce", introduce);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl() + "/updateParent", params, responseMoldel);
    }

    /**
     * 用戶信息
     *
     * @param responseMoldel
     */
    public static void getUserInfo(Context context, ApiBase.ResponseMoldel<UserDetailModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        // The route is /getParent, and the reply is parsed as UserDetailModel rather than the
        // UserModel used by login.
        ApiBase2.post(context, getUserUrl() + "/getParent", params, responseMoldel);
    }

    /**
     * 修改家长姓名
     *
     * @param userName 新名字
     * @param code     验证码
     */
    public static void updateUserName(Context context, String userName, String code, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // A name change sends a code alongside the new name; both go to the older base.
        Map<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("code", code);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl() + "/updateUserName", params, responseMoldel);
    }

    /**
     * 获取验证码
     *
     * @param phone          手机号
     * @param type           短信验证码类型（1:注册验证码，2:修改密码验证码,3:修改手机号验证码,4体验课,5系统验证码）
     * @param responseMoldel
     */
    public static void sendAuthCode(Context context, String phone, int type, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // type is sent as a plain int. The Javadoc lists 1 to 5, but nothing here stops other
        // values from reaching the server.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", type);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl() + "/getCode", params, responseMoldel);
    }

    /**
     * 修改手机密码
     *
     * @param username
     * @param code
     * @param password         密码
     * @param passwordConfirm  确认密码
     * @param responseMoldel
     */
    public static void updatePassword(Context context, String username, String code, String password, String passwordConfirm, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // Both password and passwordConfirm are sent, and this method does not compare them.
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("code", code);
        map.put("password", password);
        map.put("passwordConfirm", passwordConfirm);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl() + "/updatePassword", params, responseMoldel);
    }


    /**
     * Sends the same four fields under the same keys as updatePassword, but to /setPassword on the
     * newuser base; the two methods differ only in route.
     */
    public static void setPassword(Context context, String username, String code, String password, String passwordConfirm, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("code", code);
        map.put("password", password);
        map.put("passwordConfirm", passwordConfirm);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/setPassword", params, responseMoldel);
    }

    /**
     * 获取宝宝按钮展示
     *
     * @param responseMoldel
     */
    public static void getBabyButton(Context context, ApiBase.ResponseMoldel<BabyButtonModel> responseMoldel) {
        // Sends no fields; the reply is parsed as a BabyButtonModel.
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/getBabyButton", params, responseMoldel);
    }

    /**
     * 添加宝宝验证卡号，验证此卡是否已注册
     *
     * @param context
     * @param card
     * @param responseMoldel
     */
    public static void checkCardAdd(Context context, String card, ApiBase.ResponseMoldel<StudentInfoAboutCardModel> responseMoldel) {
        // The four checkCard methods differ only in the suffix after /checkCard and in the reply
        // type: add, changeSchool and changeStage parse a StudentInfoAboutCardModel, while
        // changeCard parses a plain Object.
        Map<String, Object> map = new HashMap<>();
        map.put("card", card);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/checkCard/add", params, responseMoldel);
    }

    /**
     * 更换新卡验证卡号
     *
     * @param context
     * @param card
     * @param responseMoldel
     */
    public static void checkCardChangeCard(Context context, String card, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // The card number is sent as given, with no trimming or format check in any of the
        // checkCard methods.
        map.put("card", card);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/checkCard/changeCard", params, responseMoldel);
    }

    /**
     * 更换学校验证卡号，自动获取该学生的班级和院校
     *
     * @param context
     * @param card 卡号
     * @param responseMoldel
     */
    public static void checkCardChangeSchool(Context context, String card, ApiBase.ResponseMoldel<StudentInfoAboutCardModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("card", card);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/checkCard/changeSchool", params, responseMoldel);
    }

    /**
     * 升级校验卡号，自动获取该学生的班级和院校
     *
     * @param context
     * @param card
     * @param responseMoldel
     */
    public static void checkCardChangeStage(Context context, String card, ApiBase.ResponseMoldel<StudentInfoAboutCardModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("card", card);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/checkCard/changeStage", params, responseMoldel);
    }

    /**
     * 获取参考产品，获取参考图片
     *
     * @param responseMoldel
     */
    public static void getCardImage(Context context, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        // Sends no fields and leaves the reply untyped as Object.
        ApiBase2.post(context, getUserUrl210() + "/getCardImage", params, responseMoldel);
    }

    /**
     * 注册孩子
     *
     * @param mode     0:原始模式，此情况下学生已经绑定家长或被关联 1:再次注册 2:升级 3:更换院校 4更换套餐3,4情况下也可调用
     * @param card     卡号
     * @param clazzId  班级id
     * @param imageUrl 头像
     * @param name     姓名
     * @param relation 关系 这七种为对象：爷爷，奶奶，爸爸，妈妈，外公，外婆，其他    这个一旦登记了，后期不可更改
     * @param gender   性别 男或女
     * @param ifDorm   0:不住宿 1:住宿
     */
    public static void saveStudent(Context context, String studentId, int mode, String card, String clazzId,
                                   String name, String imageUrl, String relation, String gender, int ifDorm, ApiBase.ResponseMoldel<StudentModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // card is always put in, whichever mode selects the route below.
        map.put("card", card);
        // studentId is included only when mode is 0 or 1 and the id is neither null nor empty. For
        // example, mode 3 with a studentId of "12" sends no studentId at all.
        if ((mode == 0 || mode == 1) && !TextUtils.isEmpty(studentId))
            map.put("studentId", studentId);
        map.put("clazzId", clazzId);
        map.put("name", name);
        map.put("relation", relation);
        map.put("gender", gender);
        map.put("ifDorm", ifDorm);
        // imageUrl is added only when it is non-empty, so a missing avatar leaves the key out
        // instead of sending "".
        if (!TextUtils.isEmpty(imageUrl))
            map.put("imageUrl", imageUrl);

        Map params = RequestEntityBuilder2.build(map);
        //0:原始模式，此情况下学生已经绑定家长或被关联 1:再次注册 这俩的接口地址是一样的
        String stringMsg = mode == 0 || mode == 1 ? "/saveStudent/new" : (mode == 3 ? "/updateStudent/changeSchool" : (mode == 4 ? "/updateStudent/changeStage" : ""));
        ApiBase2.post(context, getUserUrl210() + stringMsg, params, responseMoldel);
    }

    /**
     * 修改学生信息 针对增值服务到期后续费
     *
     * @param name     姓名
     * @param clazzId  班级id
     * @param imageUrl 头像
     * @param relation 关系 这七种为对象：爷爷，奶奶，爸爸，妈妈，外公，外婆，其他
     * @param gender   性别 男或女
     * @param ifDorm   0:不住宿 1:住宿
     */
    public static void updateStudent(Context context, String name, String clazzId,
                                     String imageUrl, String relation, String gender, int ifDorm, ApiBase.ResponseMoldel<String> responseMoldel) {
        // Sends only the student's details, with no studentId or card, to plain /updateStudent.
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("clazzId", clazzId);
        map.put("relation", relation);
        map.put("gender", gender);
        map.put("ifDorm", ifDorm);
        // As in saveStudent, an empty imageUrl is left out rather than sent.
        if (!TextUtils.isEmpty(imageUrl))
            map.put("imageUrl", imageUrl);

        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/updateStudent", params, responseMoldel);
    }

    /**
     * 根据学生获取被绑定家长列表
     *
     * @param studentId
     * @param responseMoldel
     */
    public static void getParentList(Context context, String studentId, ApiBase.ResponseMoldel<List<ParentBindModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();

        // This posts studentId to /getParentList on the newuser base and parses ParentBindModel
        // items. getBindedParentList below posts the same field to the same path on the older base
        // and parses ParentBindForPrimary items instead.
        map.put("studentId", studentId);

        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/getParentList", params, responseMoldel);
    }

    /**
     * 出生后一键绑定家长
     *
     * @param studentId
     * @param parentList
     * @param responseMoldel
     */
    public static void registAll(Context context, String studentId, String parentList, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();

        // The whole parentList is passed as one preformatted string, which this method neither
        // builds nor checks, so a malformed list reaches the server unchanged.
        map.put("studentId", studentId);
        //格式 parentId,关系(只能传一个关系)#parentId,关系
        map.put("parentList", parentList);

        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/registAll", params, responseMoldel);
    }

    /**
     * 获取学生卡号，包含订单里
     *
     * @param responseMoldel
     */
    public static void getStudentCard(Context context, ApiBase.ResponseMoldel<String> responseMoldel) {
        // Sends no fields; the reply is parsed as a single String.
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/getStudentCard", params, responseMoldel);
    }

    /**
     * 获取绑定学生卡号，或注册时用到，查看登录或者注册时卡
     *
     * @param responseMoldel
     */
    public static void getBabyInfo(Context context, ApiBase.ResponseMoldel<StudentInfoAboutCardModel> responseMoldel) {
        // Sends no fields; the reply is parsed as a StudentInfoAboutCardModel, the same type that
        // checkCardAdd returns.
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/getBabyInfo", params, responseMoldel);
    }

    /**
     * 获取学生已被绑定家长信息列表
     *
     * @param responseMoldel
     */
    public static void getBindedParentList(Context context, String studentId, ApiBase.ResponseMoldel<List<ParentBindForPrimary>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();

        map.put("studentId", studentId);
        Map params = RequestEntityBuilder2.build(map);
        // Same path as getParentList but on the older /parent/user base, so the two calls reach
        // different routes.
        ApiBase2.post(context, getUserUrl() + "/getParentList", params, responseMoldel);
    }

    /**
     * 绑定登录账号
     *
     * @param studentId
     * @param userName
     * @param ifModifyPwd 新密码可否修改 0不可修改 1可以修改
     * @param responseMoldel
     */
    public static void bindingUserName(Context context, String studentId, String userName, int ifModifyPwd, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("studentId", studentId);
        map.put("userName", userName);
        // The ifModifyPwd flag travels under the key type, not under its own name; the 0 or 1 from
        // the Javadoc is not checked here.
        map.put("type", ifModifyPwd);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl() + "/bindingUserName", params, responseMoldel);
    }

    /**
     * 将二维码和个推id关联
     *
     * @param qrCode         二维码内容
     * @param responseMoldel
     */
    public static void bingQRCodeAndToken(Context context, String qrCode, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // The key is QRCode with capitals exactly as written, and the route keeps the spelling
        // bingQRCodeAndToken, so both must stay as they are to match the server.
        map.put("QRCode", qrCode);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl() + "/bingQRCodeAndToken", params, responseMoldel);
    }

    /**
     * 找学生信息
     *
     * @param context
     * @param card
     * @param name
     * @param relation
     * @param responseMoldel
     */
    public static void findStudent(Context context,String card, String name, String relation, ApiBase.ResponseMoldel<Map<String,String>> responseMoldel) {
        // card, name and relation are sent unchecked; the reply is parsed as a Map from String to
        // String rather than a model class.
        Map<String, Object> map = new HashMap<>();
        map.put("card", card);
        map.put("name", name);
        map.put("relation", relation);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/findStudent", params, responseMoldel);
    }

    /**
     * 意见反馈
     * @param userId
     * @param feedBackDesc
     * @param userPhone
     * @param responseMoldel
     */
    public static void appAddFeedBack(Context context,String userId, String feedBackDesc,String userPhone , ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // feedBackDesc is sent under the key fundBackDesc, so renaming the key to match the
        // parameter would change what the server receives.
        map.put("fundBackDesc", feedBackDesc);
        map.put("userPhone", userPhone);
        Map params = RequestEntityBuilder2.build(map);
        // The URL is built from HOST_SERVER directly under /parent/feedBack rather than from
        // either base.
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER+"/parent/feedBack/appAddFeedBack", params, responseMoldel);
    }

    /**
     * 获取页面配置
     * @param responseMoldel
     */
    public static void getUserEVerify(Context context,ApiBase.ResponseMoldel<UserVerifyModel> responseMoldel) {
        // appPlatform and appType are put as strings, not ints, unlike the numeric fields in other
        // methods.
        Map<String, Object> map = new HashMap<>();
        //app平台标识
        map.put("appPlatform", "1");
        //区分ios和安卓 1:ios 2:安卓
        map.put("appType", "2");
        //app版本号
        Map params = RequestEntityBuilder2.build(map);
        // The app version is not in the source map; it is copied from whatever the built map holds
        // under version, so this line must follow build. If build adds no version entry,
        // appVersion is set to null. The raw Map type lets this put compile without a cast.
        params.put("appVersion", params.get("version"));
        // Like the feedback call, this uses its own path under /parent/Other instead of either
        // base.
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/parent/Other/appGetPage", params, responseMoldel);
    }
    /**
     * 一键登录
     *
     * @param token          sdk获取的accesstoken
     * @param responseMoldel
     */
    public static void loginOneKey(Context context, String token,
                                   ApiBase.ResponseMoldel<UserModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // The SDK token is sent under accessToken, and the reply is a UserModel like a normal
        // login.
        map.put("accessToken", token);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/loginEasy", params, responseMoldel);
    }
    /**
     * 验证学校是否需要卡号
     *
     * @param context
     * @param schoolId
     * @param responseMoldel
     */
    public static void checkSchoolNeedCard(Context context, String schoolId, ApiBase.ResponseMoldel<SchoolCardInfoModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // The method name and the route differ: it posts schoolId to /getSchoolInfo and parses a
        // SchoolCardInfoModel.
        map.put("schoolId", schoolId);
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUserUrl210() + "/getSchoolInfo", params, responseMoldel);
    }

    /**
     * 注册孩子(无卡号)
     *
     * @param name     姓名
     * @param clazzId  班级id
     * @param imageUrl 头像
     * @param relation 关系 这七种为对象：爷爷，奶奶，爸爸，妈妈，外公，外婆，其他    这个一旦登记了，后期不可更改
     * @param gender   性别 男或女
     * @param ifDorm   0:不住宿 1:住宿
     */
    public static void saveStudentNoCard(Context context, String studentId, String clazzId,
                                         String name, String imageUrl, String relation, String gender, int ifDorm, ApiBase.ResponseMoldel<RegistStudentNoCardModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // Unlike saveStudent, studentId is always put here, even when null or empty, and no card
        // field is sent at all.
        map.put("studentId", studentId);
        map.put("clazzId", clazzId);
        map.put("name", name);
        map.put("relation", relation);
        map.put("gender", gender);
        map.put("ifDorm", ifDorm);
        if (!TextUtils.isEmpty(imageUrl))
            map.put("imageUrl", imageUrl);

        Map params = RequestEntityBuilder2.build(map);
        // The route is fixed at /saveStudent/noHaveCard; there is no mode switch as in
        // saveStudent.
        ApiBase2.post(context, getUserUrl210() + "/saveStudent/noHaveCard", params, responseMoldel);
    }

    /**
     * 修改学生信息（无卡号）
     *
     * @param name     姓名
     * @param clazzId  班级id
     * @param imageUrl 头像
     * @param relation 关系 这七种为对象：爷爷，奶奶，爸爸，妈妈，外公，外婆，其他
     * @param gender   性别 男或女
     * @param ifDorm   0:不住宿 1:住宿
     */
    public static void updateStudentNoCard(Context context, String clazzId,
                                           String name, String imageUrl, String relation, String gender, int ifDorm, ApiBase.ResponseMoldel<String> responseMoldel) {
        // No studentId is sent; only the class and the student's details go to the server.
        Map<String, Object> map = new HashMap<>();
        map.put("clazzId", clazzId);
        map.put("name", name);
        map.put("relation", relation);
        map.put("gender", gender);
        map.put("ifDorm", ifDorm);
        if (!TextUtils.isEmpty(imageUrl))
            map.put("imageUrl", imageUrl);

        Map params = RequestEntityBuilder2.build(map);
        // The route is /updateStudent/changeSchoolNoCard, not the plain /updateStudent used by
        // updateStudent, even though both send the same kind of fields.
        ApiBase2.post(context, getUserUrl210() + "/updateStudent/changeSchoolNoCard", params, responseMoldel);
    }
}
