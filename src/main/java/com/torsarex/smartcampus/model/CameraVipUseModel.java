/*
 * Holds the user's membership days left, expiry time and user name, and can be passed between
 * components as a Parcelable. The parcel constructor and writeToParcel read and write the three
 * fields in the same order; CREATOR rebuilds instances from a parcel.
 */
package com.torsarex.smartcampus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前用户的套餐使用信息
 */
public class CameraVipUseModel implements Parcelable {
    /** 剩余天数，可为小数 */
    private Double days;
    /** 到期时间 yyyy-MM-dd HH:mm:ss，未买过为空 */
    private String end_time;
    private String user_name;

    public Double getDays() {
        return days;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getUser_name() {
        return user_name;
    }

    protected CameraVipUseModel(Parcel in) {
        // readValue is used instead of readDouble so that a null Double survives the round trip.
        // The field order here must match writeToParcel.
        days = (Double) in.readValue(Double.class.getClassLoader());
        end_time = in.readString();
        user_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null days value, which matches the readValue in the constructor.
        dest.writeValue(days);
        dest.writeString(end_time);
        dest.writeString(user_name);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<CameraVipUseModel> CREATOR = new Creator<CameraVipUseModel>() {
        @Override
        public CameraVipUseModel createFromParcel(Parcel in) {
            return new CameraVipUseModel(in);
        }

        @Override
        public CameraVipUseModel[] newArray(int size) {
            return new CameraVipUseModel[size];
        }
    };
}
