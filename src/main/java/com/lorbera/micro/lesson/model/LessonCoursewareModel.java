/*
 * A courseware file's name and path, passable between screens as a Parcelable. The public
 * no-argument constructor lets code build one by setters; CREATOR rebuilds it from a parcel.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A courseware file of a chapter.
 */
public class LessonCoursewareModel implements Parcelable {
    private String file_name;
    private String file_path;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public LessonCoursewareModel() {
    }

    /**
     * Reads file_name then file_path, the order writeToParcel writes; both sides must change
     * together.
     */
    protected LessonCoursewareModel(Parcel in) {
        file_name = in.readString();
        file_path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file_name);
        dest.writeString(file_path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the model through this CREATOR when it reads a parcel.
     */
    public static final Creator<LessonCoursewareModel> CREATOR = new Creator<LessonCoursewareModel>() {
        @Override
        public LessonCoursewareModel createFromParcel(Parcel in) {
            return new LessonCoursewareModel(in);
        }

        @Override
        public LessonCoursewareModel[] newArray(int size) {
            return new LessonCoursewareModel[size];
        }
    };
}
