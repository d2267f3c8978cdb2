/*
 * Builds the base address of the micro-lesson service and sends one parameterless stage request to
 * it. getStage appends its own path to getRepositoryUrl, and the typed list of LessonStageModel
 * arrives only through the caller's callback.
 */
package com.lorbera.repository.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.repository.model.LessonStageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取操作微课url
 */
public class ApiCommonRepository {

    public static String getRepositoryUrl() {
        return BaseRequestConst.HOST_SERVER + "/micro/parentMicro";
    }

    /**
     * 分段
     */
    public static void getStage(Context context, ApiBase.ResponseMoldel<List<LessonStageModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // The map is still passed through RequestEntityBuilder2.build even though it is empty, so
        // only the built map is posted.
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/getStage", oldRequestMap, responseMoldel);
    }


}
