/*
 * Student details looked up by card number: school, name, relation, gender, photo, dorm flags,
 * class and any pending class change. It also carries the grade lists for choosing a class.
 * Setters let a screen fill or correct the shown fields, such as relation or gender. The class and
 * class-change fields have no setters and stay as received.
 */
package com.lorbera.user.model;

import com.lorbera.framework.model.BaseModel;

import java.util.List;

/**
 * 卡号对应的学生信息
 */
public class StudentInfoAboutCardModel extends BaseModel {

    private String schoolName;
    private String studentName;
    private String relation;
    // 1 男
    private Integer gender;
    private String imageUrl;
    // 学校是否有住宿
    private Integer ifDorm;
    // 学生是否住宿 1 住宿
    private Integer studentDorm;
    private String clazzId;
    private String clazzName;
    /**
     * newClazzName is the class that a pending change moves to; read it together with
     * ifChangeClazz.
     */
    private String newClazzName;
    // 非0: 班级变更待生效
    private int ifChangeClazz;
    // 1: 卡号下的学生尚无家长绑定
    private Integer ifEmpty;
    /**
     * Grades with their classes for picking a class; the whole list can be replaced through
     * setGradeList.
     */
    private List<StudentGradeModel> gradeList;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getIfDorm() {
        return ifDorm;
    }

    public void setIfDorm(Integer ifDorm) {
        this.ifDorm = ifDorm;
    }

    /**
     * This field is boxed and may be null. Only 1 means the student boards, so use equals or a
     * null check rather than unboxing.
     */
    public Integer getStudentDorm() {
        return studentDorm;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getNewClazzName() {
        return newClazzName;
    }

    /**
     * Any non-zero value means a change is pending. As an int, a missing value reads 0, which
     * shows no change.
     */
    public int getIfChangeClazz() {
        return ifChangeClazz;
    }

    /**
     * This field is boxed, so compare it with 1 using a null check first, since unboxing null
     * throws.
     */
    public Integer getIfEmpty() {
        return ifEmpty;
    }

    public void setIfEmpty(Integer ifEmpty) {
        this.ifEmpty = ifEmpty;
    }

    public List<StudentGradeModel> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<StudentGradeModel> gradeList) {
        this.gradeList = gradeList;
    }
}
