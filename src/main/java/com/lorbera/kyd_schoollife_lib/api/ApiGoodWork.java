/*
 * Client-side calls for the parent goodWrok endpoints, built the same way as the circle calls:
 * each method fills a new HashMap, swaps it for the result of RequestEntityBuilder2.build and
 * posts it with ApiBase2.post to getBaseUrl() plus a fixed path. The collect, like and comment
 * methods share their names and parameter shapes with the circle ones but post under this base
 * path, so the class a caller picks decides the endpoint. Nothing is returned or kept; results
 * come back only through the ResponseMoldel.
 */
package com.lorbera.kyd_schoollife_lib.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.kyd_schoollife_lib.model.FirstComment;
import com.lorbera.kyd_schoollife_lib.model.SchoolCircleModel;

import java.util.HashMap;
import java.util.Map;

public class ApiGoodWork {
    /**
     * Recomputed on every call from BaseRequestConst.HOST_SERVER plus the path as written; for
     * example, the list posts to the host plus /parent/goodWrok/appPageList.
     */
    public static String getBaseUrl() {
        //家长接口
        return BaseRequestConst.HOST_SERVER + "/parent/goodWrok";
    }

    public static void appPageList(Context context, String chapterId, int page, int count, final ApiBase.ResponseMoldel<SchoolCircleModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // chapterId is the only key this list adds beyond page and count; HashMap accepts a null
        // value, so a missing id still goes into the map.
        params.put("chapterId", chapterId);
        params.put("page", page);
        params.put("count", count);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getBaseUrl() + "/appPageList", params, responseMoldel);
    }

    /*收藏班级圈*/
    public static void addDynamicCollection(Context context, String dynamicId, final ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getBaseUrl() + "/addDynamicCollection", params, responseMoldel);
    }

    /*点赞班级圈*/
    public static void addDynamicLike(Context context, String dynamicId, final ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getBaseUrl() + "/addDynamicLike", params, responseMoldel);
    }

    /*评论班级圈*/
    public static void addCommentFirst(Context context, String dynamicId, String text, final ApiBase.ResponseMoldel<FirstComment> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params.put("text", text);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/addCommentFirst", params, responseMoldel);
    }

    /*评论班级圈*/
    public static void addCommentSecond(Context context, String toId, String commentId, String text, final ApiBase.ResponseMoldel<String> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("toId", toId);
        params.put("commentId", commentId);
        params.put("text", text);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getBaseUrl() + "/addCommentSecond", params, responseMoldel);
    }
}
