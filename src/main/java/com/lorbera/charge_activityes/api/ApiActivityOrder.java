/*
 * Wraps the server's after-school activity endpoints (detail, three paged lists, order creation
 * and cancelling) as static calls. Every method fills a HashMap with the server's field names,
 * passes it through RequestEntityBuilder2.build and posts it with ApiBase2.post to a path under
 * getActivityUrl. The context doubles as the request tag, so HttpComponent.cancel on that context
 * aborts any call still running, and its listener then gets code -2. A reply with code 200 has its
 * data parsed into the listener's type argument and sent to onSuccess; other codes, transport
 * errors and unparsable bodies go to onFailure.
 */
package com.lorbera.charge_activityes.api;

import android.content.Context;

import com.lorbera.charge_activityes.model.ChargeActivityListModel;
import com.lorbera.charge_activityes.model.ChargeActivityModel;
import com.lorbera.charge_activityes.model.ChargeActivityOrderListModel;
import com.lorbera.charge_activityes.model.ChargeActivityOrderModel;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.Map;

/**
 * 收费活动接口
 */
public class ApiActivityOrder {

    /**
     * Built on every call from BaseRequestConst.HOST_SERVER, so a change to that value takes
     * effect on the next request.
     */
    public static String getActivityUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/afterSchoolActivities";
    }

    /**
     * 活动详情
     */
    public static void getAfterSchoolActivitiesDetail(Context context, String id, ApiBase.ResponseMoldel<ChargeActivityModel> responseMoldel) {
        // The listener must be an anonymous subclass that names ChargeActivityModel, because
        // ApiBase2 reads that type argument from the listener's class to decide what Gson builds
        // from data.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ApiBase2.post(context, getActivityUrl() + "/getAfterSchoolActivitiesDetail", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 我的活动
     */
    public static void myAfterSchoolActivitiesPageList(Context context, int page, int count, ApiBase.ResponseMoldel<ChargeActivityListModel> responseMoldel) {
        // page and count are sent unchecked, so the paging rules are the server's.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("count", count);
        ApiBase2.post(context, getActivityUrl() + "/myAfterSchoolActivitiesPageList", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 我收藏的活动
     */
    public static void myCollectionPageList(Context context, int page, int count, ApiBase.ResponseMoldel<ChargeActivityListModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("count", count);
        ApiBase2.post(context, getActivityUrl() + "/myCollectionPageList", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 我的订单
     */
    public static void getMyActivitiesOrder(Context context, int page, int count, ApiBase.ResponseMoldel<ChargeActivityOrderListModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("count", count);
        ApiBase2.post(context, getActivityUrl() + "/getMyActivitiesOrder", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 取消订单
     */
    public static void cancelActivitiesOrder(Context context, String order_code, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // The listener is typed Object, so Gson parses any data in a successful reply as a generic
        // Object, and callers only act on success or failure.
        Map<String, Object> map = new HashMap<>();
        map.put("order_code", order_code);
        ApiBase2.post(context, getActivityUrl() + "/cancelActivitiesOrder", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * 活动报名下单
     */
    public static void afterSchoolActivitiesOrder(Context context, String order_code, String activity_id,
                                                  double student_price, int student_number,
                                                  double parent_price, int parent_number,
                                                  double price, String phone, String student_name,
                                                  ApiBase.ResponseMoldel<ChargeActivityOrderModel> responseMoldel) {
        // Prices travel as doubles and head counts as ints in the same map, each under the
        // server's field name.
        Map<String, Object> map = new HashMap<>();
        map.put("order_code", order_code);
        map.put("activity_id", activity_id);
        map.put("student_price", student_price);
        map.put("student_number", student_number);
        map.put("parent_price", parent_price);
        map.put("parent_number", parent_number);
        map.put("price", price);
        map.put("phone", phone);
        map.put("student_name", student_name);
        ApiBase2.post(context, getActivityUrl() + "/afterSchoolActivitiesOrder", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
