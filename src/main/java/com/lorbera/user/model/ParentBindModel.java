package com.lorbera.user.model;

/**
 * 学生已绑定的家长
 * (Named by ApiUser; its fields come with the screens that read them.)
 */
public class ParentBindModel {
}
