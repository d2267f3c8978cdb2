/*
 * Builds attendance endpoints from HOST_SERVER each time a call is made, so a changed host applies
 * to the next request. The request for today's attendance has an empty body.
 */
package com.torsarex.smartcampus.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.torsarex.smartcampus.model.HomeAttendanceModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 考勤
 */
public class ApiAttendance {

    public static String getAttendanceUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/clockingIn";
    }

    //当前学生今日考勤
    public static void getClockingInNowDay(Context context, ApiBase.ResponseMoldel<HomeAttendanceModel> responseMoldel) {
        // The map stays empty: nothing in the body names a student or a date.
        Map<String, Object> map = new HashMap<>();
        ApiBase2.post(context, getAttendanceUrl() + "/getClockingInNowDay", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
