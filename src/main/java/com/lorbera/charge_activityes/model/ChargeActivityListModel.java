/*
 * Page of activities that Gson fills from a list reply, with datas and total matching the JSON key
 * names.
 */
package com.lorbera.charge_activityes.model;

import java.util.List;

public class ChargeActivityListModel {

    private List<ChargeActivityModel> datas;
    private int total;

    public List<ChargeActivityModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
