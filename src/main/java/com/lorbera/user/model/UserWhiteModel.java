package com.lorbera.user.model;

/**
 * 个人信息公开状态：1 公开
 */
public class UserWhiteModel {

    /**
     * Any value other than 1 means not public, and a missing state reads 0.
     */
    private int state;

    public int getState() {
        return state;
    }
}
