/*
 * A person offered for invitation, holding the fields as received with getters only.
 */
package com.lorbera.micro.lesson.model;

/**
 * Someone who may be invited to answer a question (getInviteAnswerUser); ifInvite "1" once invited.
 */
public class InviteModel {
    private String userId;
    private String type;
    private String name;
    private String imageUrl;
    /**
     * A boxed Integer, so it reads null when the data has no rank.
     */
    private Integer rankLevel;
    private String post;
    /**
     * A String flag, "1" once invited.
     */
    private String ifInvite;

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getRankLevel() {
        return rankLevel;
    }

    public String getPost() {
        return post;
    }

    public String getIfInvite() {
        return ifInvite;
    }

}
