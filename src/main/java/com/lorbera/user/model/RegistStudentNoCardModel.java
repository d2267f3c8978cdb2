/*
 * Holds a nullable student id and an ifDivide flag behind plain getters and setters, so either
 * value stays null until set.
 */
package com.lorbera.user.model;

import com.lorbera.framework.model.BaseModel;

/**
 * 无卡激活消息通知
 */

public class RegistStudentNoCardModel extends BaseModel {

    private Integer studentId;
    private Integer ifDivide;

    public Integer getIfDivide() {
        return ifDivide;
    }

    public void setIfDivide(Integer ifDivide) {
        this.ifDivide = ifDivide;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }
}
