package com.lorbera.user.model;

/**
 * 积分金币总数
 */
public class AllBalanceModel {
    /** 学豆（K币）数 */
    private int kBi;

    public int getkBi() {
        return kBi;
    }
}
