package com.lorbera.user.model;

/**
 * 学生已绑定的家长（主账号切换）
 * (Named by ApiUser; its fields come with the screens that read them.)
 */
public class ParentBindForPrimary {
}
