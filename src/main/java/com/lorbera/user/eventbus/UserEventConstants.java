/*
 * Integer codes that identify user-related events. Each constant holds a distinct value from 100
 * to 111, and the class carries no behaviour of its own.
 */
package com.lorbera.user.eventbus;

/**
 * 用户相关事件定义CODE
 */
public class UserEventConstants {

    /**
     * 登录成功
     */
    public static final int EVENTCODE_LOGIN_SUCCESS = 100;

    /**
     * 注册成功
     */
    public static final int EVENTCODE_REGISTER_SUCCESS = 101;

    /**
     * 用户信息更新
     */
    public static final int EVENTCODE_USER_INFO_UPDATE = 102;

    /**
     * 登出成功
     */
    public static final int EVENTCODE_LOGOUT_SUCCESS = 103;

    /**
     * Declared ahead of 105 but holds 106. Only the value matters, not the order of declaration,
     * and 104 is not defined here.
     */
    public static final int EVENTCODE_MESSAGE_SHIWU = 106; //事务

    public static final int EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED = 105;

    public static final int EVENTCODE_MESSAGE_UPDATE_LEFT_MESSAGE = 107;

    public static final int EVENTCODE_MESSAGE_STUDENT_NAME_CHANGED = 108;

    public static final int EVENTCODE_MESSAGE_SCHOOL_CHANGED = 109;

    public static final int EVENTCODE_PUBLISH_QUESTION = 110;

    /**
     * 更新K值
     */
    public static final int EVENTCODE_UPDATE_KMONEY = 111;
}
