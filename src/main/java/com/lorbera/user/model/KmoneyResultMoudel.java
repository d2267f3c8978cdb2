package com.lorbera.user.model;

/**
 * 积分流水（分页）
 * (Named by ApiUser; its fields come with the screens that read them.)
 */
public class KmoneyResultMoudel {
}
