/*
 * Image captcha reply: image holds Base64 picture data to decode for display, and key goes with
 * the user's answer.
 */
package com.lorbera.user.model;

/**
 * 图形验证码：校验用的key和Base64编码的图片
 */
public class CaptchaModel {

    private String key;
    private String image;

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }
}
