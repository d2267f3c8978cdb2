/*
 * Id-and-name pair made Parcelable so it can be passed in Intents and Bundles, written and read as
 * id then name.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dictionary entry (id and name), e.g. a resource type.
 */
public class DicModel implements Parcelable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads in the order writeToParcel writes; swapping the reads would put the name into id.
     */
    protected DicModel(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances.
     */
    public static final Creator<DicModel> CREATOR = new Creator<DicModel>() {
        @Override
        public DicModel createFromParcel(Parcel in) {
            return new DicModel(in);
        }

        @Override
        public DicModel[] newArray(int size) {
            return new DicModel[size];
        }
    };
}
