/*
 * One parent bound to a student, listed when the main account is switched.
 */
package com.lorbera.user.model;

/**
 * 学生已绑定的家长（主账号切换）；state 1 为主账号
 */
public class ParentBindForPrimary {

    private String relation;
    private String username;
    private String image_url;
    /**
     * This field is boxed and may be null, so comparing it with an int can throw. setState lets
     * the list mark a new main account locally.
     */
    private Integer state;

    public String getRelation() {
        return relation;
    }

    public String getUsername() {
        return username;
    }

    public String getImage_url() {
        return image_url;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
