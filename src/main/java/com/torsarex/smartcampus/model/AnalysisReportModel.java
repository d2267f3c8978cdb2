/*
 * Holds one score-analysis report as a display name and the URL of its file, and exposes both
 * through getters only.
 */
package com.torsarex.smartcampus.model;

/**
 * 成绩分析报告（文件）
 */
public class AnalysisReportModel {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
