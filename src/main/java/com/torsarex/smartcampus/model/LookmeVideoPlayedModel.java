/*
 * Immutable record of how long one camera was watched, built once through the constructor and then
 * only read. Being Serializable, instances can be written out as a whole.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;

/**
 * 一次观看的时长记录，待上传
 */
public class LookmeVideoPlayedModel implements Serializable {
    /** 摄像头 id */
    private String id;
    /** 观看秒数 */
    private Integer time;
    /** 本次观看的唯一标识 */
    private String keyUUID;
    /** 观看的用户（realUserId） */
    private String key2;
    private String studentId;
    private String schoolId;

    /**
     * Takes time as an int and boxes it into the Integer field, so getTime never returns null for
     * an instance built here.
     */
    public LookmeVideoPlayedModel(String id, int time, String keyUUID, String key2, String studentId, String schoolId) {
        this.id = id;
        this.time = time;
        this.keyUUID = keyUUID;
        this.key2 = key2;
        this.studentId = studentId;
        this.schoolId = schoolId;
    }

    public String getId() {
        return id;
    }

    public Integer getTime() {
        return time;
    }

    public String getKeyUUID() {
        return keyUUID;
    }

    public String getKey2() {
        return key2;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getSchoolId() {
        return schoolId;
    }
}
