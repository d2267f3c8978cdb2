/*
 * Builds pickup-by-agent endpoints from HOST_SERVER at call time. It lists a student's records
 * page by page, confirms one record by its id, and submits a new request.
 */
package com.torsarex.smartcampus.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.torsarex.smartcampus.model.PickupResultModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 代接送接口
 */
public class ApiPickup {

    public static String getPickupUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/agentRelay";
    }

    //代接送记录，分页
    public static void selectAgentRelayList(Context context, String studentId, int page, int count, ApiBase.ResponseMoldel<PickupResultModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("studentId", studentId);
        // Page and count are sent unchanged, without any range check. The reply comes back as
        // PickupResultModel for that page.
        map.put("page", page);
        map.put("count", count);
        ApiBase2.post(context, getPickupUrl() + "/selectAgentRelayList", RequestEntityBuilder2.build(map), responseMoldel);
    }

    //确认代接送
    public static void confirmAgentRelay(Context context, String relayId, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // Only the record id is sent, under the key "relayId".
        map.put("relayId", relayId);
        ApiBase2.post(context, getPickupUrl() + "/confirmAgentRelay", RequestEntityBuilder2.build(map), responseMoldel);
    }

    //申请代接送，relayDate yyyy-MM-dd，imageUrl 没有图片时为""
    public static void insertAgentRelay(Context context, String relayDate, String content, String imageUrl, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("relayDate", relayDate);
        map.put("content", content);
        // The server key is relayPicSt, not imageUrl. Per the method's doc, an empty string means
        // no picture.
        map.put("relayPicSt", imageUrl);
        ApiBase2.post(context, getPickupUrl() + "/insertAgentRelay", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
