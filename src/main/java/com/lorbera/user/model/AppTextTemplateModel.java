/*
 * Holds the two HTML texts returned by ApiTextTemplate.getTemplateData; both are exposed
 * read-only.
 */
package com.lorbera.user.model;

/**
 * 文本模板：用户服务协议、隐私政策（HTML）
 */
public class AppTextTemplateModel {

    private String registerAgreement;
    private String privacyPolicy;

    public String getRegisterAgreement() {
        return registerAgreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }
}
