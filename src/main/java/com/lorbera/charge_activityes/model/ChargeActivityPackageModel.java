/*
 * Discount thresholds that Gson fills from activity_package; the model applies none of them and
 * only carries the four ints to the screens.
 */
package com.lorbera.charge_activityes.model;

import java.io.Serializable;

/**
 * 套餐优惠：人数达到 number 后按 discount（百分比）计价
 */
public class ChargeActivityPackageModel implements Serializable {

    private int student_number;
    private int student_discount;
    private int parent_number;
    private int parent_discount;

    public int getStudent_number() {
        return student_number;
    }

    public int getStudent_discount() {
        return student_discount;
    }

    public int getParent_number() {
        return parent_number;
    }

    public int getParent_discount() {
        return parent_discount;
    }
}
