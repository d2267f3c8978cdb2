/*
 * A purchase mode that can be passed between screens as a Parcelable. The no-argument constructor
 * serves code that fills it by setters, the Parcel constructor serves CREATOR.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A way to buy the micro-lesson membership: type 1 by time, 2 by subject.
 */
public class LessonBuyTypeModel implements Parcelable {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LessonBuyTypeModel() {
    }

    /**
     * Reads type then name, the order writeToParcel writes them; the two must stay in step.
     */
    protected LessonBuyTypeModel(Parcel in) {
        type = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the model through this CREATOR when reading a parcel, for example an Intent
     * extra.
     */
    public static final Creator<LessonBuyTypeModel> CREATOR = new Creator<LessonBuyTypeModel>() {
        @Override
        public LessonBuyTypeModel createFromParcel(Parcel in) {
            return new LessonBuyTypeModel(in);
        }

        @Override
        public LessonBuyTypeModel[] newArray(int size) {
            return new LessonBuyTypeModel[size];
        }
    };
}
