/*
 * Carries one knowledge point (content and type) and its answer options through a Bundle or Intent
 * by way of Parcelable. The parcel constructor reads the fields in the exact order writeToParcel
 * writes them, and the nested list is rebuilt with KnowledgeTypeVO.CREATOR.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A knowledge point of a task or video, with the answers a parent can give (KnowledgeTypeVO).
 */
public class PreviewTaskKnowledgeVOList implements Parcelable {
    private String content;
    private int type;
    private List<KnowledgeTypeVO> knowledgeTypeVOList;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<KnowledgeTypeVO> getKnowledgeTypeVOList() {
        return knowledgeTypeVOList;
    }

    public PreviewTaskKnowledgeVOList() {
    }

    protected PreviewTaskKnowledgeVOList(Parcel in) {
        // The read order must match writeToParcel: string, then int, then typed list. Swapping any
        // two reads would corrupt every field that follows.
        content = in.readString();
        type = in.readInt();
        // writeTypedList writes -1 for a null list and createTypedArrayList turns that back into
        // null, so a null list comes back null after the round trip.
        knowledgeTypeVOList = in.createTypedArrayList(KnowledgeTypeVO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeTypedList(knowledgeTypeVOList);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Parcel looks up this public static CREATOR to rebuild the type, so renaming it breaks
     * unparcelling.
     */
    public static final Creator<PreviewTaskKnowledgeVOList> CREATOR = new Creator<PreviewTaskKnowledgeVOList>() {
        @Override
        public PreviewTaskKnowledgeVOList createFromParcel(Parcel in) {
            return new PreviewTaskKnowledgeVOList(in);
        }

        @Override
        public PreviewTaskKnowledgeVOList[] newArray(int size) {
            return new PreviewTaskKnowledgeVOList[size];
        }
    };

    /**
     * One answer option with a name and a type. check is local selection state and is parcelled
     * too, so a ticked option stays ticked when it is passed to another screen.
     */
    public static class KnowledgeTypeVO implements Parcelable {
        private String name;
        private int type;
        private boolean check;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public KnowledgeTypeVO() {
        }

        protected KnowledgeTypeVO(Parcel in) {
            name = in.readString();
            type = in.readInt();
            // The boolean travels as a single byte written as 1 or 0, and any non-zero byte reads
            // back as true.
            check = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(type);
            dest.writeByte((byte) (check ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<KnowledgeTypeVO> CREATOR = new Creator<KnowledgeTypeVO>() {
            @Override
            public KnowledgeTypeVO createFromParcel(Parcel in) {
                return new KnowledgeTypeVO(in);
            }

            @Override
            public KnowledgeTypeVO[] newArray(int size) {
                return new KnowledgeTypeVO[size];
            }
        };
    }
}
