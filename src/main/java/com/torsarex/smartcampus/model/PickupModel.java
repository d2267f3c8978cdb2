/*
 * One proxy pick-up record as read from the server, plus one local display flag. Fields are read
 * through getters, and only applyState and open can be changed. The static getStatusStr turns a
 * state code into label text for the list.
 */
package com.torsarex.smartcampus.model;

/**
 * 代接送记录
 */
public class PickupModel {

    private String id;
    private String studentName;
    private String relation;
    private String relayDate;
    // 0 申请中 1 完成 2 等待确认 3 完成确认
    private Integer applyState;
    private String content;
    private String createdOn;
    private String updatedOn;
    // 申请时家长上传的接送人照片
    private String relayPicSt;
    // 老师交接时拍的照片
    private String relayPicEd;
    private String teacherName;
    // 列表中是否展开详情，本地状态
    private transient boolean open;

    /**
     * Maps the state code to its label. null gives an empty string. Any code other than 0, 1 or 2,
     * for example 3 or 7, falls to the default 已确认 label.
     */
    public static String getStatusStr(Integer applyState) {
        if (applyState == null) {
            return "";
        }
        switch (applyState) {
            case 0:
                return "申请中";
            case 1:
                return "已完成";
            case 2:
                return "待确认";
            default:
                return "已确认";
        }
    }

    public String getId() {
        return id;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getRelation() {
        return relation;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getRelayDate() {
        return relayDate;
    }

    public Integer getApplyState() {
        return applyState;
    }

    public void setApplyState(Integer applyState) {
        this.applyState = applyState;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getRelayPicSt() {
        return relayPicSt;
    }

    public String getRelayPicEd() {
        return relayPicEd;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
