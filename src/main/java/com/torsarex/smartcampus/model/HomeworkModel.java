/*
 * Read-only holder for one subject's homework on the home screen. Its fields are only read through
 * getters and are never set in this class.
 */
package com.torsarex.smartcampus.model;

/**
 * 首页一科的作业
 */
public class HomeworkModel {
    private String subject_id;
    private String subject_name;
    private String content;
    private String time;

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
