/*
 * Read-only record of one parent bound to a student, built on BaseModel: the parent's id, display
 * name and relation to the student.
 */
package com.lorbera.user.model;

import com.lorbera.framework.model.BaseModel;

/**
 * 学生已绑定的家长
 */
public class ParentBindModel extends BaseModel {

    private String parentId;
    private String userName;
    private String relation;

    public String getParentId() {
        return parentId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRelation() {
        return relation;
    }
}
