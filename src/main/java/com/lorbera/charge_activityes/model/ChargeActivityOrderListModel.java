/*
 * Page of orders that Gson fills from the order list reply, with datas and total matching the JSON
 * keys.
 */
package com.lorbera.charge_activityes.model;

import java.util.List;

public class ChargeActivityOrderListModel {

    private List<ChargeActivityOrderModel> datas;
    private int total;

    public List<ChargeActivityOrderModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
