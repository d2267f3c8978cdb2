package com.lorbera.user.model;

/**
 * 页面配置：是否需要学生电子证件验证
 */
public class UserVerifyModel {

    /**
     * Defaults to false, so a missing value means no verification.
     */
    private boolean isTrue;

    public boolean isTrue() {
        return isTrue;
    }
}
