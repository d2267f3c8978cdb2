package com.lorbera.user.model;

/**
 * 孩子专栏按钮
 * (Named by ApiUser; its fields come with the screens that read them.)
 */
public class BabyButtonModel {
}
