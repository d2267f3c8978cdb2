/*
 * Builds homework endpoints from HOST_SERVER at call time and posts requests for the current
 * student's homework by subject.
 */
package com.torsarex.smartcampus.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.torsarex.smartcampus.model.HomeworkModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业
 */
public class ApiHomework {

    public static String getHomeworkUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/homework";
    }

    //当前学生各科作业
    public static void getSubjectHomework(Context context, int type, ApiBase.ResponseMoldel<List<HomeworkModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // Only the type is sent and no student id; this method does not check or restrict the
        // value of type.
        map.put("type", type);
        ApiBase2.post(context, getHomeworkUrl() + "/getSubjectHomework", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
