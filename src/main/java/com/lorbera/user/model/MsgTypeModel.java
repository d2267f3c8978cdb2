/*
 * Holds one message-type entry (icon, numeric type, message count and display name) and defines
 * the numeric type codes. The static getMessageTypeName resolves a code to a display name. It
 * first searches the type list saved in UserPreferences and, only when no saved entry matches,
 * falls back to built-in names in a switch. A saved list can therefore override or extend the
 * built-in names.
 */
package com.lorbera.user.model;

import com.lorbera.framework.model.BaseModel;
import com.lorbera.user.UserPreferences;

import java.util.List;

/**
 * 获取消息类型API参数模型
 */

public class MsgTypeModel extends BaseModel {

    // 消息类型 1作业 2成绩 3调课 4事务 5请假 6考勤 7其它

    public static final int MESSAGE_TYPE_NOTICE = 0;

    /**
     * Value 1 matches "作业" in the type list above. NOTICE (0) falls outside that 1–7 list and has
     * no built-in name.
     */
    public static final int MESSAGE_TYPE_RIGHT_ZUOYE = 1;

    /**
     * 消息类型：成绩
     */
    public static final int MESSAGE_TYPE_RIGHT_CHENGJI = 2;

    /**
     * 消息类型：调课
     */
    public static final int MESSAGE_TYPE_RIGHT_TIAOKE = 3;

    /**
     * 消息类型：事务
     */
    public static final int MESSAGE_TYPE_RIGHT_SHIWU = 4;

    /**
     * 消息类型：请假
     */
    public static final int MESSAGE_TYPE_RIGHT_QINGJIA = 5;

    /**
     * 消息类型：考勤
     */
    public static final int MESSAGE_TYPE_RIGHT_KAOQIN = 6;

    /**
     * 消息类型：其它
     */
    public static final int MESSAGE_TYPE_RIGHT_QITA = 7;

    /**
     * 消息类型：平台消息
     */
    public static final int MESSAGE_TYPE_RIGHT_SYSTEM = 9999;

    /**
     * 消息类型：资讯
     */
    public static final int MESSAGE_TYPE_RIGHT_NEWS = 9;

    /**
     * 消息类型：点赞
     */
    public static final int MESSAGE_TYPE_RIGHT_PRAISE = 11;

    /**
     * 消息类型：留言（评论）
     */
    public static final int MESSAGE_TYPE_RIGHT_COMMENT = 12;

    /**
     * 消息类型：收藏
     */
    public static final int MESSAGE_TYPE_RIGHT_COLLECTED = 13;

    /**
     * Unlike praise (11), comment (12) and collected (13), this code has a built-in fallback name
     * in getMessageTypeName.
     */
    public static final int MESSAGE_TYPE_RIGHT_MICRO_LESSON = 14;

    /**
     * 图标
     */
    private String icon;

    /**
     * 消息类型 1作业 2成绩 3调课 4事务 5请假 6考勤 7其它
     */
    private Integer type;

    /**
     * 消息数
     */
    private Integer count;

    /**
     * 消息类型名称
     */
    private String typeName;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Returns the name of the first saved entry whose type equals msgType, even if that name is
     * null. Otherwise it returns a built-in name, or "其他" for any code without one.
     */
    public static String getMessageTypeName(int msgType) {
        // Preset so that every code not handled by the switch, such as 0, 7, 11, 12, 13 or unknown
        // values, ends up as "其他".
        String messageTypeName = "其他";
        List<MsgTypeModel> msgTypeList = UserPreferences.getMsgTypeList();
        // A null or empty saved list skips the search and goes straight to the built-in names.
        if (msgTypeList != null && msgTypeList.size() > 0) {
            for (MsgTypeModel typeModel : msgTypeList) {
                // Unboxing to int requires every saved entry up to the match to carry a non-null
                // type.
                int type = typeModel.getType();
                if (type == msgType) {
                    // The first match wins, so duplicate types in the saved list resolve to the
                    // earliest entry.
                    return typeModel.getTypeName();
                }
            }
        }
        // 未在已保存的类型列表中找到时使用默认名称
        switch (msgType) {
            case MESSAGE_TYPE_RIGHT_ZUOYE:
                messageTypeName = "作业";
                break;
            case MESSAGE_TYPE_RIGHT_TIAOKE:
                messageTypeName = "调课";
                break;
            case MESSAGE_TYPE_RIGHT_SHIWU:
                messageTypeName = "事务";
                break;
            case MESSAGE_TYPE_RIGHT_QINGJIA:
                messageTypeName = "请假";
                break;
            case MESSAGE_TYPE_RIGHT_KAOQIN:
                messageTypeName = "考勤";
                break;
            case MESSAGE_TYPE_RIGHT_SYSTEM:
                messageTypeName = "平台消息";
                break;
            case MESSAGE_TYPE_RIGHT_CHENGJI:
                messageTypeName = "成绩";
                break;
            case MESSAGE_TYPE_RIGHT_MICRO_LESSON:
                messageTypeName = "课堂再现";
                break;
            case MESSAGE_TYPE_RIGHT_NEWS:
                messageTypeName = "资讯";
                break;
            // Leaves the preset default in place. For example, msgType 12 with no saved match
            // yields "其他".
            default:
                break;
        }
        return messageTypeName;
    }
}
