/*
 * Adds nothing to ChargeActivityAdapter, so rows bind and open the detail screen exactly as they
 * do there.
 */
package com.lorbera.charge_activityes.ui.adapter;

import android.content.Context;

/**
 * 我的活动列表，行与收藏列表相同
 */
public class ChargeActivityMyAdapter extends ChargeActivityAdapter {

    public ChargeActivityMyAdapter(Context context) {
        super(context);
    }
}
