/*
 * Two public fields with no getters, read and written directly.
 */
package com.lorbera.user.model;

/**
 * 本地缓存的账号和头像
 */
public class UserPhoneAndHeadModel {
    public String accountNo;
    public String imageUrl;
}
