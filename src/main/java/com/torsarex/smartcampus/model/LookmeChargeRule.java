/*
 * Carries the camera-viewing charge rule together with the current user's status. Flags are stored
 * as ints and exposed either raw or as booleans. The boolean getters compare against 1, so 0 or
 * any other value reads as false. Boxed Integer fields can be null when a value is absent, so
 * callers must check them before unboxing.
 */
package com.torsarex.smartcampus.model;

/**
 * “看我”收费规则，含当前用户的状态
 */
public class LookmeChargeRule {
    /** 1：套餐有效（会员） */
    private int is_vip;
    /** 1：当前学生的主账号，不收费 */
    private int is_primary_account;
    /** 1：可按次付费观看 */
    private int look_once_by_once;
    /** 1：已试看过 */
    private Integer if_try_see;
    /** 试看分钟数 */
    private int try_look_minute;
    /** 0：套餐有效；1：无有效套餐 */
    private int if_invalid;
    /** 购买页样式：null/0 普通，其他为特惠 */
    private Integer camera_vip_state;
    /** 1：显示主账号价格文案 zhu_show */
    private Integer state;
    private String zhu_show;
    /** 起步分钟数 */
    private Integer norm_min;
    /** 起步价 */
    private double before_charge;
    /** 超出起步后每分钟价格 */
    private double after_charge;
    /** 付费规则说明（HTML） */
    private String service_know;
    /** 试看结束弹框文案 */
    private String android_over_content;

    public boolean isVip() {
        return is_vip == 1;
    }

    public boolean isPrimaryAccount() {
        return is_primary_account == 1;
    }

    public boolean canLookOnceByOnce() {
        return look_once_by_once == 1;
    }

    /**
     * Returned boxed and may be null, so unboxing it directly would throw.
     */
    public Integer getIf_try_see() {
        return if_try_see;
    }

    public int getTry_look_minute() {
        return try_look_minute;
    }

    public int getIf_invalid() {
        return if_invalid;
    }

    /**
     * This is the only setter here; it lets callers overwrite the package-validity flag locally
     * after the rule was loaded.
     */
    public void setIf_invalid(int if_invalid) {
        this.if_invalid = if_invalid;
    }

    public Integer getCamera_vip_state() {
        return camera_vip_state;
    }

    public Integer getState() {
        return state;
    }

    public String getZhu_show() {
        return zhu_show;
    }

    public Integer getNorm_min() {
        return norm_min;
    }

    public double getBefore_charge() {
        return before_charge;
    }

    public double getAfter_charge() {
        return after_charge;
    }

    public String getService_know() {
        return service_know;
    }

    public String getAndroid_over_content() {
        return android_over_content;
    }
}
