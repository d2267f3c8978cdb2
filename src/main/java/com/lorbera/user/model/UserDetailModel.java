package com.lorbera.user.model;

/**
 * 家长个人信息
 * (Named by ApiUser; its fields come with the screens that read them.)
 */
public class UserDetailModel {
}
