/*
 * One student bound to the logged-in parent, as held in UserModel.students. Besides its read-only
 * fields, it offers two static helpers. One is a null-safe test for the nursery stage; the other
 * looks up a student among the students of the user from UserPreferences.getUserInfo().
 */
package com.lorbera.user.model;

import com.lorbera.user.UserPreferences;

/**
 * 家长绑定的学生
 */
public class StudentModel {

    private String studentId;
    private String studentName;
    private String clazzId;
    private String clazzName;
    private String gradeId;
    private String schoolId;
    private String schoolName;
    private String relation;
    // 1 男
    private Integer gender;
    private String iamgeUrl;
    private Integer rankLevel;
    private String rankName;
    // 学段 1 未就学（幼儿园）
    private Integer stageState;
    // 1 主账号
    private Integer ifDivide;
    /**
     * Boxed like the other flags, so each may be null and needs a null check before it is compared
     * with an int.
     */
    private Integer haveCard;
    private Integer ifOnline;

    /**
     * 是否幼儿园学段
     */
    public static boolean isNurserySchool(Integer stageState) {
        // This test is null-safe: for example, 1 gives true, while 2 or null gives false.
        return stageState != null && stageState == 1;
    }

    /**
     * 在当前用户的学生中按id查找
     */
    public static StudentModel getStudentById(String studentId) {
        // Asks UserPreferences for the user on every call, since nothing is cached here.
        UserModel user = UserPreferences.getUserInfo();
        // A missing user, student list or id gives null, the same as no match, so callers cannot
        // tell these cases apart.
        if (user == null || user.getStudents() == null || studentId == null) {
            return null;
        }
        for (StudentModel student : user.getStudents()) {
            // studentId is the receiver of equals, so a student with a null id is skipped instead
            // of throwing. If ids repeat, the first match wins.
            if (studentId.equals(student.getStudentId())) {
                return student;
            }
        }
        return null;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getRelation() {
        return relation;
    }

    public Integer getGender() {
        return gender;
    }

    public String getIamgeUrl() {
        return iamgeUrl;
    }

    public Integer getRankLevel() {
        return rankLevel;
    }

    public String getRankName() {
        return rankName;
    }

    public Integer getStageState() {
        return stageState;
    }

    public Integer getIfDivide() {
        return ifDivide;
    }

    public Integer getHaveCard() {
        return haveCard;
    }

    public Integer getIfOnline() {
        return ifOnline;
    }
}
