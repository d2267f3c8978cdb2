/*
 * Holds one subject's name, its sid and two int click ids, with a plain getter and setter for each
 * and no checks. The sid is a String, so any comparison with "0" must use equals rather than ==.
 */
package com.lorbera.micro.lesson.model;

/**
 * A subject of the micro-lesson and preview screens; sid "0" stands for all subjects.
 */
public class LessonSubjectModel {
    private String name;
    private String sid;
    private int microClickId;
    private int taskClickId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getMicroClickId() {
        return microClickId;
    }

    public void setMicroClickId(int microClickId) {
        this.microClickId = microClickId;
    }

    public int getTaskClickId() {
        return taskClickId;
    }

    public void setTaskClickId(int taskClickId) {
        this.taskClickId = taskClickId;
    }
}
