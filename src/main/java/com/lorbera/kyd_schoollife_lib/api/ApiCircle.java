/*
 * Client-side calls for the parent circle endpoints: the list page, the collected-list page,
 * collecting, liking, first- and second-level comments, activity and info details, and activity
 * sign-up. Every method follows one pattern. It puts its arguments into a new HashMap, replaces
 * that map with what RequestEntityBuilder2.build returns, and hands it to ApiBase2.post with
 * getCircleUrl() plus a fixed path. Nothing is returned and no state is kept between calls.
 * Results reach the caller only through its ResponseMoldel, whose type argument names the model
 * the response is delivered as.
 */
package com.lorbera.kyd_schoollife_lib.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.kyd_schoollife_lib.model.ActiveDetailModal;
import com.lorbera.kyd_schoollife_lib.model.CollectCircleModel;
import com.lorbera.kyd_schoollife_lib.model.FirstComment;
import com.lorbera.kyd_schoollife_lib.model.OrderModle;
import com.lorbera.kyd_schoollife_lib.model.SchoolCircleModel;

import java.util.HashMap;
import java.util.Map;

public class ApiCircle {
    /**
     * Built on each call by appending the parent circle path to BaseRequestConst.HOST_SERVER, and
     * every method here prefixes its endpoint with it; for example, getCircleList posts to the
     * host plus /parent/circle/appPageList.
     */
    public static String getCircleUrl() {
        //家长接口
        return BaseRequestConst.HOST_SERVER + "/parent/circle";
    }


    /*校园圈list*/
    public static void getCircleList(Context context, int page, int count, final ApiBase.ResponseMoldel<SchoolCircleModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // page and count go in as boxed ints with no range check here, so zero or negative values
        // are sent as given.
        params.put("page", page);
        params.put("count", count);
        // The map returned by build is the one that gets posted; the raw map filled above is not
        // passed to ApiBase2 directly.
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getCircleUrl() + "/appPageList", params, responseMoldel);
    }

    /*收藏班级圈list*/
    public static void getAppPageCollectionList(Context context,  int page, int count, final ApiBase.ResponseMoldel<CollectCircleModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("count", count);
        params = RequestEntityBuilder2.build(params);

        // Takes the same page and count as getCircleList but posts to a different endpoint and
        // delivers the result as CollectCircleModel.
        ApiBase2.post(context, getCircleUrl() + "/appPageCollectionList", params, responseMoldel);
    }

    /*收藏班级圈*/
    public static void addDynamicCollection(Context context, String dynamicId, final ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getCircleUrl() + "/addDynamicCollection", params, responseMoldel);
    }

    /*点赞班级圈*/
    public static void addDynamicLike(Context context, String dynamicId, final ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getCircleUrl() + "/addDynamicLike", params, responseMoldel);
    }

    /*评论班级圈*/
    public static void addCommentFirst(Context context, String dynamicId, String text, final ApiBase.ResponseMoldel<FirstComment> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params.put("text", text);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getCircleUrl() + "/addCommentFirst", params, responseMoldel);
    }

    /*评论班级圈*/
    public static void addCommentSecond(Context context, String toId, String commentId, String text, final ApiBase.ResponseMoldel<String> responseMoldel) {
        // A second-level reply sends toId, commentId and text together, and its result is
        // delivered as a plain String rather than a model.
        Map<String, Object> params = new HashMap<>();
        params.put("toId", toId);
        params.put("commentId", commentId);
        params.put("text", text);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getCircleUrl() + "/addCommentSecond", params, responseMoldel);
    }



    /*班级圈--班级活动*/
    public static void getActivityDetail(Context context, String dynamicId, final ApiBase.ResponseMoldel<ActiveDetailModal> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getCircleUrl() + "/activity/getDetail", params, responseMoldel);
    }

    /*班级圈--班级活动--资料*/
    public static void getInfoDetail(Context context, String dynamicId, final ApiBase.ResponseMoldel<String> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getCircleUrl() + "/info/getDetail", params, responseMoldel);
    }

    /*发起报名*/
    public static void addActivitySign(Context context, String activityId, String parentCount, String childCount, String price, final ApiBase.ResponseMoldel<OrderModle> responseMoldel) {
        // parentCount, childCount and price are Strings passed through unparsed, so this method
        // does no formatting or checking of the amounts; the reply is delivered as an OrderModle.
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("parentCount", parentCount);
        params.put("childCount", childCount);
        params.put("price", price);
        params = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getCircleUrl() + "/activity/addActivitySign", params, responseMoldel);
    }

}
