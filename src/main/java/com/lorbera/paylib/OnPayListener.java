/*
 * Payment outcome callbacks: success, failure with a message, or a result still pending.
 */
package com.lorbera.paylib;

/**
 * 支付结果回调
 */
public interface OnPayListener {
    void onSuccess();

    void onFail(String message);

    /**
     * 支付结果确认中
     */
    void onConfirmedIn();
}
