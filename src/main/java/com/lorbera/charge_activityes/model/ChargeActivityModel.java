/*
 * Activity record that Gson fills from the detail and list replies by matching JSON keys to the
 * snake_case field names, so renaming a field breaks parsing; screens pass it to each other as a
 * Serializable extra.
 */
package com.lorbera.charge_activityes.model;

import java.io.Serializable;

/**
 * 收费活动
 */
public class ChargeActivityModel implements Serializable {

    private String id;
    private String activity_title;
    private String activity_image;
    private String activity_time;
    private String activity_address;
    private String content;
    private String video_url;
    private double student_price;
    private double parent_price;
    private String package_copy;
    /**
     * Null when the reply has no activity_package; it is passed on unchanged to the submit screen.
     */
    private ChargeActivityPackageModel activity_package;

    public String getId() {
        return id;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public String getActivity_image() {
        return activity_image;
    }

    public String getActivity_time() {
        return activity_time;
    }

    public String getActivity_address() {
        return activity_address;
    }

    public String getContent() {
        return content;
    }

    public String getVideo_url() {
        return video_url;
    }

    public double getStudent_price() {
        return student_price;
    }

    public double getParent_price() {
        return parent_price;
    }

    public String getStudent_priceStr() {
        return priceStr(student_price);
    }

    public String getParent_priceStr() {
        return priceStr(parent_price);
    }

    public String getPackage_copy() {
        return package_copy;
    }

    public ChargeActivityPackageModel getActivity_package() {
        return activity_package;
    }

    /** 50.0 显示为 "50元/人"，12.5 显示为 "12.5元/人" */
    private static String priceStr(double price) {
        // Whole prices lose their fraction through the long cast, and other prices keep Double's
        // own text, so 12.30 shows as 12.3 and 0 shows as 0元/人.
        return (price % 1.0 > 0 ? "" + price : "" + (long) price) + "元/人";
    }
}
