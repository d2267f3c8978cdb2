/*
 * Order record that Gson fills from order replies and that screens pass to each other as a
 * Serializable extra; the two setters let a screen update the copy it holds after a pay or cancel.
 */
package com.lorbera.charge_activityes.model;

import java.io.Serializable;

/**
 * 活动订单。order_state：1 待支付（倒计时中），2 已支付，6 已过期，7 已取消；time 为剩余支付秒数
 */
public class ChargeActivityOrderModel implements Serializable {

    private String id;
    private String order_code;
    private String activity_id;
    private String activity_title;
    private double price;
    private int student_number;
    private int parent_number;
    private String phone;
    private String student_name;
    private String create_time;
    /**
     * Read by stateText and by the order screens, which show the pay and cancel buttons only while
     * this is 1.
     */
    private int order_state;
    /**
     * Read only while order_state is 1, when stateText turns it into minutes and seconds.
     */
    private int time;

    public String getId() {
        return id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public double getPrice() {
        return price;
    }

    public int getStudent_number() {
        return student_number;
    }

    public int getParent_number() {
        return parent_number;
    }

    public String getPhone() {
        return phone;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
