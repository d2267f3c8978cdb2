package com.lorbera.user.model;

/**
 * 金币奖励
 * (Named by ApiUser; its fields come with the screens that read them.)
 */
public class ActionRewardModel {
    /** 本次奖励的积分 */
    private int number;
    /** 再得多少积分可升级，0 表示不显示 */
    private int levelPoint;
    private String nextLevelName;

    public int getNumber() {
        return number;
    }

    public int getLevelPoint() {
        return levelPoint;
    }

    public String getNextLevelName() {
        return nextLevelName;
    }
}
