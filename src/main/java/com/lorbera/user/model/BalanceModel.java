/*
 * One row of a point ledger page, as listed in KmoneyResultMoudel.
 */
package com.lorbera.user.model;

/**
 * 一条K币流水：state 2 支出，其他收入
 */
public class BalanceModel {

    private int state;
    /**
     * price is kept as text, so no number parsing happens here.
     */
    private String price;
    private String productType;
    private String time;

    public int getState() {
        return state;
    }

    public String getPrice() {
        return price;
    }

    public String getProductType() {
        return productType;
    }

    public String getTime() {
        return time;
    }
}
