/*
 * Parcelable holder for a statistics record: three String fields, three int fields and a
 * statistics String. The Parcel form carries only commonId, ifPublish, statistics and type. A copy
 * rebuilt from a Parcel therefore has arrangeType, submitMode and tabStatus null. readFromParcel
 * and the Parcel constructor read those four fields in the same order that writeToParcel writes
 * them.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MicroInfoStatisticsModel implements Parcelable {
    private String arrangeType;
    private String submitMode;
    private String tabStatus;
    /**
     * int fields default to 0 when never set, so 0 cannot be told apart from "not provided".
     */
    private int commonId;
    private int ifPublish;
    private String statistics;
    private int type;

    public String getArrangeType() {
        return arrangeType;
    }

    public void setArrangeType(String arrangeType) {
        this.arrangeType = arrangeType;
    }

    public String getSubmitMode() {
        return submitMode;
    }

    public void setSubmitMode(String submitMode) {
        this.submitMode = submitMode;
    }

    public String getTabStatus() {
        return tabStatus;
    }

    public void setTabStatus(String tabStatus) {
        this.tabStatus = tabStatus;
    }

    public int getCommonId() {
        return commonId;
    }

    public void setCommonId(int commonId) {
        this.commonId = commonId;
    }

    public int getIfPublish() {
        return ifPublish;
    }

    public void setIfPublish(int ifPublish) {
        this.ifPublish = ifPublish;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commonId);
        dest.writeInt(this.ifPublish);
        dest.writeString(this.statistics);
        dest.writeInt(this.type);
    }

    /**
     * Fills an existing instance instead of making a new one. It leaves arrangeType, submitMode
     * and tabStatus as they were, because the Parcel carries no value for them.
     */
    public void readFromParcel(Parcel source) {
        this.commonId = source.readInt();
        this.ifPublish = source.readInt();
        this.statistics = source.readString();
        this.type = source.readInt();
    }

    public MicroInfoStatisticsModel() {
    }

    /**
     * Used by CREATOR; it reads the same four fields in write order, and the three String fields
     * not in the Parcel stay null.
     */
    protected MicroInfoStatisticsModel(Parcel in) {
        this.commonId = in.readInt();
        this.ifPublish = in.readInt();
        this.statistics = in.readString();
        this.type = in.readInt();
    }

    /**
     * Required by the Parcelable framework; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<MicroInfoStatisticsModel> CREATOR = new Parcelable.Creator<MicroInfoStatisticsModel>() {
        @Override
        public MicroInfoStatisticsModel createFromParcel(Parcel source) {
            return new MicroInfoStatisticsModel(source);
        }

        @Override
        public MicroInfoStatisticsModel[] newArray(int size) {
            return new MicroInfoStatisticsModel[size];
        }
    };
}
