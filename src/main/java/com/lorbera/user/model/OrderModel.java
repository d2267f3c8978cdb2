/*
 * One deposit order returned by ApiDeposit.listOrder.
 */
package com.lorbera.user.model;

/**
 * 订单
 */
public class OrderModel {

    private String pic;
    private String name;
    /**
     * price and pay_time stay as the server's text, so no number or date parsing happens here.
     */
    private String price;
    private String pay_time;
    private String order_no;

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getOrder_no() {
        return order_no;
    }
}
