/*
 * Wraps the parent message endpoints: unread counts, the message types, the items of one type, and
 * marking read or deleting one item by id. Each method builds a fresh parameter map and runs it
 * through RequestEntityBuilder2.build. It then POSTs the result to HOST_SERVER plus the message
 * path, and the parsed reply goes to the caller's callback.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.MessageCountUnread;
import com.lorbera.user.model.MsgTypeModel;
import com.lorbera.user.model.NoticeAndMsgModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知与消息（type 0 通知，其他为消息类型，见 MsgTypeModel）
 */
public class ApiMessage {

    /**
     * This is the shared prefix of every path in this class, so changing it moves all message
     * requests at once.
     */
    public static String getMessageUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/message";
    }

    /**
     * 未读数：通知、消息
     */
    public static void getUnreadCount(Context context, ApiBase.ResponseMoldel<MessageCountUnread> responseMoldel) {
        // Notices come back as leftCount and messages as rightCount.
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getMessageUrl() + "/getUnreadCount", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 消息类型及各类未读数
     */
    public static void listMessageType(Context context, ApiBase.ResponseMoldel<List<MsgTypeModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getMessageUrl() + "/listMessageType", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 某一类型的通知或消息，新的在前
     */
    public static void listMessage(Context context, int type, ApiBase.ResponseMoldel<List<NoticeAndMsgModel>> responseMoldel) {
        // Type 0 lists notices; any other value selects a message type taken from MsgTypeModel.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        ApiBase2.post(context, getMessageUrl() + "/listMessage", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * Neither this call nor deleteMessage touches the unread counts. A screen that shows counts
     * has to fetch them again with getUnreadCount.
     */
    public static void readMessage(Context context, String id, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ApiBase2.post(context, getMessageUrl() + "/readMessage", RequestEntityBuilder2.build(map), responseMoldel);
    }

    public static void deleteMessage(Context context, String id, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ApiBase2.post(context, getMessageUrl() + "/deleteMessage", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
