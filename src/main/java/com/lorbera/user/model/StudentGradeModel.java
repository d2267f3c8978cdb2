/*
 * One grade with its classes, as listed by SchoolCardInfoModel and StudentInfoAboutCardModel for
 * picking a grade and then a class.
 */
package com.lorbera.user.model;

import com.lorbera.framework.model.BaseModel;

import java.util.List;

/**
 * 年级及其班级
 */
public class StudentGradeModel extends BaseModel {

    private String id;
    private String name;
    private List<StudentClazzModel> clazzList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<StudentClazzModel> getClazzList() {
        return clazzList;
    }
}
