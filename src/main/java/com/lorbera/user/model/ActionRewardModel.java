package com.lorbera.user.model;

/**
 * 金币奖励
 * (Named by ApiUser; its fields come with the screens that read them.)
 */
public class ActionRewardModel {
}
