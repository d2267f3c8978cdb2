package com.lorbera.user.model;

/**
 * 积分金币总数
 * (Named by ApiUser; its fields come with the screens that read them.)
 */
public class AllBalanceModel {
    /** 学豆（K币）数 */
    private int kBi;

    public int getkBi() {
        return kBi;
    }
}
