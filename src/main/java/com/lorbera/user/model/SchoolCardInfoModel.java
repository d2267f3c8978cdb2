package com.lorbera.user.model;

/**
 * 学校是否需要卡号
 * (Named by ApiUser; its fields come with the screens that read them.)
 */
public class SchoolCardInfoModel {
}
