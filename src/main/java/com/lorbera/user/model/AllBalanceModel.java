package com.lorbera.user.model;

/**
 * 积分金币总数
 */
public class AllBalanceModel {

    private int kBi;

    public int getkBi() {
        return kBi;
    }
}
