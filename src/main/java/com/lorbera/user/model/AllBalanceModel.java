package com.lorbera.user.model;

/**
 * 积分金币总数
 * (Named by ApiUser; its fields come with the screens that read them.)
 */
public class AllBalanceModel {
}
