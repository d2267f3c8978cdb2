/*
 * The logged-in parent's record: ids, account, photo, request token, chat password and bound
 * students.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 登录用户（家长）信息
 */
public class UserModel {

    private String userId;
    private String realUserId;
    private String accountNo;
    private String imageUrl;
    /**
     * UserLibManager.updateRequestCommonParams adds this token to the common request parameters,
     * but only when it is not null.
     */
    private String token;
    // 环信密码，AES加密
    private String hxPassword;
    /**
     * StudentModel.getStudentById searches this list. It may be null, and that lookup treats null
     * as no match.
     */
    private List<StudentModel> students;

    public String getUserId() {
        return userId;
    }

    public String getRealUserId() {
        return realUserId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHxPassword() {
        return hxPassword;
    }

    public List<StudentModel> getStudents() {
        return students;
    }
}
