/*
 * Builds score-analysis endpoints from HOST_SERVER at call time. The report list comes back as
 * AnalysisReportModel entries, each a name and a file URL.
 */
package com.torsarex.smartcampus.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.torsarex.smartcampus.model.AnalysisReportModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成绩分析接口
 */
public class ApiExaminationPapers {

    public static String getExaminationUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/examinationPapers";
    }

    //学生的成绩分析报告列表
    public static void getExaminationAnalysis(Context context, String studentId, ApiBase.ResponseMoldel<List<AnalysisReportModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // The student is named explicitly in the body here, unlike the attendance and homework
        // calls, which send no student id.
        map.put("studentId", studentId);
        ApiBase2.post(context, getExaminationUrl() + "/getExaminationAnalysis", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
