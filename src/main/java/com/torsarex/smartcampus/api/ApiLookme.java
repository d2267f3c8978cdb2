/*
 * Wraps every call to the camera platform. That covers the charge rule, camera lists, unpaid-order
 * checks, watch-time upload, trial and cover updates, and playback time slots and addresses. Each
 * method builds a map, passes it through RequestEntityBuilder2 and posts it with ApiBase2 to a
 * path under getUrl. Methods that take a Context call the Context form of ApiBase2.post, and the
 * rest call the form without one.
 */
package com.torsarex.smartcampus.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.torsarex.smartcampus.model.BackLookmeDataModel;
import com.torsarex.smartcampus.model.LookmeChargeRule;
import com.torsarex.smartcampus.model.LookmeListModel;
import com.torsarex.smartcampus.model.LookmeListModel230;
import com.torsarex.smartcampus.model.LookmeOrderModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * “看我”班级摄像头：直播列表、收费规则、观看订单、回看
 */
public class ApiLookme {
    /**
     * The base is read from HOST_SERVER on each call, so a host changed at runtime applies to the
     * next request.
     */
    public static String getUrl() {
        return BaseRequestConst.HOST_SERVER + "/platform/cameraPlatformApp";
    }

    /**
     * 收费规则（含当前用户是否会员、主账号、是否试看过）
     */
    public static void getChargeRule(Context context, ApiBase.ResponseMoldel<LookmeChargeRule> responseMoldel) {
        // This has an empty body: the server decides membership, main account and trial state
        // without any parameters from here.
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getUrl() + "/getChargeRule", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 首页摄像头：本班的和其他的
     */
    public static void getCameraPlatformListInHome(Context context, String clazzId, ApiBase.ResponseMoldel<LookmeListModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("clazzId", clazzId);
        ApiBase2.post(context, getUrl() + "/getCameraPlatformListInHome", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 分组的摄像头列表（2.3.0）
     */
    public static void getCameraPlatformList230(Context context, String clazzId, ApiBase.ResponseMoldel<List<LookmeListModel230>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("clazzId", clazzId);
        ApiBase2.post(context, getUrl() + "/getCameraPlatformList230", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 可回看的摄像头列表
     */
    public static void appGetCameraPlatformListByReturn(Context context, String clazzId, ApiBase.ResponseMoldel<List<LookmeListModel230>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("clazzId", clazzId);
        ApiBase2.post(context, getUrl() + "/appGetCameraPlatformListByReturn", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 当前用户是否有未支付的观看订单
     */
    public static void checkCameraPlatformOrder(Context context, ApiBase.ResponseMoldel<LookmeOrderModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getUrl() + "/checkCameraPlatformOrder", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 上传观看时长（秒），按需生成观看订单
     */
    public static void getCameraPlatformOrder(Context context, String id, String keyUUID, Integer time, String schoolId,
                                              String studentId, String userId, ApiBase.ResponseMoldel<LookmeOrderModel> responseMoldel) {
        // Watch time is reported here, and the same endpoint may return an order. The parameters
        // are built by orderParams, so both overloads send identical bodies.
        ApiBase2.post(context, getUrl() + "/getCameraPlatformOrder",
                orderParams(id, keyUUID, time, schoolId, studentId, userId), responseMoldel);
    }

    public static void getCameraPlatformOrder(String id, String keyUUID, Integer time, String schoolId,
                                              String studentId, String userId, ApiBase.ResponseMoldel<LookmeOrderModel> responseMoldel) {
        // Same request as the overload above, but posted without a Context, for callers that have
        // none at hand.
        ApiBase2.post(getUrl() + "/getCameraPlatformOrder",
                orderParams(id, keyUUID, time, schoolId, studentId, userId), responseMoldel);
    }

    /**
     * The key names match the parameter names one to one. Null arguments are put into the map as
     * they are, because HashMap accepts null values.
     */
    private static Map<String, Object> orderParams(String id, String keyUUID, Integer time, String schoolId,
                                                   String studentId, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("keyUUID", keyUUID);
        // The time is in seconds, as the doc on getCameraPlatformOrder states, so 2 minutes of
        // viewing is sent as 120.
        map.put("time", time);
        map.put("schoolId", schoolId);
        map.put("studentId", studentId);
        map.put("userId", userId);
        return RequestEntityBuilder2.build(map);
    }

    /**
     * 记录已试看
     */
    public static void addUserlook(ApiBase.ResponseMoldel<Object> responseMoldel) {
        // This has an empty body and no Context; it only marks that the current user has used the
        // trial.
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(getUrl() + "/addUserlook", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 更新直播封面
     */
    public static void updateliveCover(String id, String url, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // The camera id and the new cover image URL are sent under the keys "id" and "url".
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("url", url);
        ApiBase2.post(getUrl() + "/updateliveCover", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 可回看的时间段（按小时）
     */
    public static void getLookingBackDate(Context context, ApiBase.ResponseMoldel<List<BackLookmeDataModel>> responseMoldel) {
        // The hourly and half-hourly slot lists share the response type BackLookmeDataModel: one
        // entry per day, each holding its list of slots.
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getUrl() + "/getLookingBackDate", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 可回看的时间段（按半小时）
     */
    public static void getLookingBackMinute(Context context, ApiBase.ResponseMoldel<List<BackLookmeDataModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getUrl() + "/getLookingBackMinute", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 回看视频地址
     */
    public static void getLookingBack(Context context, String serialNumber, String startTime, String endTime,
                                      ApiBase.ResponseMoldel<String> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // The start and end times are passed as strings. The slot model carries them as yyyy-MM-dd
        // HH:mm:ss, and the response is the playback address as a String.
        map.put("serialNumber", serialNumber);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        ApiBase2.post(context, getUrl() + "/getLookingBack", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
