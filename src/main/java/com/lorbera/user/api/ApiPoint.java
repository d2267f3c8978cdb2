/*
 * Wraps the point endpoints: medals, the point summary and paged history, the HTML note, the paged
 * product list, buying a product, and a student's rank. Every method puts its arguments in a new
 * map, builds the request with RequestEntityBuilder2, and POSTs it to HOST_SERVER plus the point
 * path. The result type fixed by each callback decides how the reply is parsed. Only
 * getStudentRank names a student explicitly.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.StudentRankModel;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.IntegralDetailPageModel;
import com.lorbera.user.model.MedalWallModel;
import com.lorbera.user.model.PointProductPageModel;
import com.lorbera.user.model.StudentIntegralModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学豆（当前学生的积分）、学豆商城、勋章
 */
public class ApiPoint {

    /**
     * This is the shared prefix of every path below, so changing it moves all point requests at
     * once.
     */
    public static String getPointUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/point";
    }

    /**
     * 勋章列表
     */
    public static void getMedalList(Context context, ApiBase.ResponseMoldel<List<MedalWallModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getPointUrl() + "/getMedalList", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 学豆汇总
     */
    public static void getStudentPoint(Context context, ApiBase.ResponseMoldel<StudentIntegralModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getPointUrl() + "/getStudentPoint", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 学豆明细
     */
    public static void listPointDetail(Context context, int page, int count, ApiBase.ResponseMoldel<IntegralDetailPageModel> responseMoldel) {
        // page and count are sent as given. The reply's total tells the caller when to stop; for
        // example, total 45 with count 20 gives pages of 20, 20 and 5.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("count", count);
        ApiBase2.post(context, getPointUrl() + "/listPointDetail", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 学豆介绍（HTML）
     */
    public static void getPointNote(Context context, ApiBase.ResponseMoldel<String> responseMoldel) {
        // The reply is an HTML string, not a model, so the callback is typed String.
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getPointUrl() + "/getPointNote", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 学豆商品
     */
    public static void pointProductPage(Context context, int page, int count, ApiBase.ResponseMoldel<PointProductPageModel> responseMoldel) {
        // Paged the same way as listPointDetail: page and count go out unchanged, and the total in
        // PointProductPageModel bounds the pages.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("count", count);
        ApiBase2.post(context, getPointUrl() + "/pointProductPage", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 兑换商品
     */
    public static void pointProductBuy(Context context, String id, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // id is a PointProductModel id. The callback is typed Object, so a refreshed point total
        // has to come from getStudentPoint.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ApiBase2.post(context, getPointUrl() + "/pointProductBuy", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 学生等级
     */
    public static void getStudentRank(Context context, String studentId, ApiBase.ResponseMoldel<StudentRankModel> responseMoldel) {
        // This is the only call here that sends a student id, so it can ask about any student id
        // the caller holds.
        Map<String, Object> map = new HashMap<>();
        map.put("studentId", studentId);
        ApiBase2.post(context, getPointUrl() + "/getStudentRank", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
