/*
 * One page of BalanceModel ledger rows, with total as the count that ends paging.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 积分流水（分页）
 */
public class KmoneyResultMoudel {

    private List<BalanceModel> datas;
    private int total;

    public List<BalanceModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
