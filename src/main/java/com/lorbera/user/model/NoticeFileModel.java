/*
 * One notice attachment that can be passed between Android components as a Parcelable.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知附件
 */
public class NoticeFileModel implements Parcelable {

    private String name;
    private String url;

    /**
     * Reads name and then url. This order must match writeToParcel, or the two strings swap.
     */
    protected NoticeFileModel(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name and then url, which is the order the Parcel constructor reads them back.
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this so the framework can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<NoticeFileModel> CREATOR = new Creator<NoticeFileModel>() {
        @Override
        public NoticeFileModel createFromParcel(Parcel in) {
            return new NoticeFileModel(in);
        }

        @Override
        public NoticeFileModel[] newArray(int size) {
            return new NoticeFileModel[size];
        }
    };
}
