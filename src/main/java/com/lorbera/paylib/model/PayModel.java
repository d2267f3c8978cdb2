/*
 * Holds the UnionPay transaction number from ApiPay.getBankPayForApp, which UnipayManager passes
 * to the payment plugin.
 */
package com.lorbera.paylib.model;

/**
 * 银联支付订单数据
 */
public class PayModel {
    /** 银联交易流水号 */
    private String tn;

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }
}
