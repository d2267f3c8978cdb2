/*
 * Describes one membership plan for sale. Most fields are read-only server values; checked is set
 * only locally.
 */
package com.torsarex.smartcampus.model;

/**
 * 会员套餐
 */
public class CameraVipTypeModel {
    private String id;
    /** 套餐名 */
    private String nameInfo;
    /** 优惠文案 */
    private String concessionCopy;
    /** 最多可买份数 */
    private Integer max_num;
    /** 最多可用学豆 */
    private int kbiLimit;
    /** 单价 */
    private double price;
    /** 购买须知 */
    private String purchaseNeeds;
    /** 本地：是否选中 */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getNameInfo() {
        return nameInfo;
    }

    public String getConcessionCopy() {
        return concessionCopy;
    }

    /**
     * The boxed Integer may be null, so callers must check it before unboxing it into a limit.
     */
    public Integer getMax_num() {
        return max_num;
    }

    public int getKbiLimit() {
        return kbiLimit;
    }

    public double getPrice() {
        return price;
    }

    public String getPurchaseNeeds() {
        return purchaseNeeds;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * This is the only setter. It marks which plan the user picked on screen and is never sent to
     * the server.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
