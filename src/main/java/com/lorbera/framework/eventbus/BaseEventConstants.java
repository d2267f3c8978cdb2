package com.lorbera.framework.eventbus;

/**
 * Event codes, all negative. Listeners tell events apart by the number alone, so a new code must
 * not reuse any value already listed here. Values in use are -1 to -3, -113 to -127, -200 and
 * -1001.
 */
public class BaseEventConstants {

    /** 接受到来自服务器推送的消息 */
    public final static int EVENTCODE_RECEIVE_NOTICE_FROM_PUSH = -1001;

    /** 全部activity关闭 */
    public final static int EVENTCODE_CLOSE_ALL_ACTIVITY = -1;

    /** 在非主页点击返回主页 */
    public final static int EVENTCODE_BACK_TO_MAIN = -2;

    /** 服务器宕机，或在其他地方掉线 */
    public final static int EVENTCODE_SERVER_POWER_DOWN = -3;

    /** 循玉打卡提示dialog */
    public final static int EVENTCODE_BASE_DIALOG = -200;

    /** 微信授权 */
    public final static int EVENTCODE_WX_AUTHOR = -127;

    /** 当前孩子变更 */
    public final static int EVENTCODE_MAIN_CURRENT_STUDENT_CHAGED =
            -113;

    /** 主账户变更 */
    public final static int EVENTCODE_MAIN_PRIMARY_ACCOUNT_CHAGED =
            -114;

    /** 孩子修改信息 */
    public final static int EVENTCODE_MAIN_STUDENT_INFO_CHANGED =
            -115;

    /** 查看我的订单的列表方案的详情中课程价格改变 */
    public final static int EVENTCODE_LOOK_ME_PACKAGE_PRICE_CHANGED = -116;

    /** 学习生活里TAB发生变化 */
    public final static int EVENTCODE_SCHOOL_LIFE_BACK = -117;

    /** 话题详情返回 */
    public final static int EVENTCODE_TAG_DETAIL_BACK = -118;

    /** 新闻详情返回 */
    public final static int EVENTCODE_NEWS_DETAIL_BACK = -119;

    /** 点赞数收藏中改变 */
    public final static int EVENTCODE_NEWS_PRAISE_NUM_CHANGED_IN_COLLECTED = -120;

    /** 点赞数首页中改变 */
    public final static int EVENTCODE_NEWS_PRAISE_NUM_CHANGED_IN_HOME = -121;

    /** 问答详情返回 */
    public final static int EVENTCODE_QUESTION_DETAIL_BACK = -122;

    /** 问答详情返回刷新按钮 */
    public final static int EVENTCODE_REFRSH_BUTTOM = -123;

    /** 我的等级变化 */
    public final static int EVENTCODE_LEVEL_UP = -124;

    /** 显示我的等级到达dialog */
    public final static int EVENTCODE_LEVEL_UP_DIALOG = -125;

    /** 首页按钮刷新 */
    public final static int EVENTCODE_MAIN_HOME_BUTTON_REFRESH = -126;


}
