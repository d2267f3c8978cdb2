/*
 * One class within a grade, identified by id and shown by name. It appears in
 * StudentGradeModel.clazzList.
 */
package com.lorbera.user.model;

import com.lorbera.framework.model.BaseModel;

/**
 * 班级
 */
public class StudentClazzModel extends BaseModel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
