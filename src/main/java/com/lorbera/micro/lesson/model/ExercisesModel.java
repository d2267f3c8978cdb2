/*
 * An exercise that can be passed between screens as a Parcelable, with its choices written as a
 * typed list of the nested Parcelable bean. Both classes read fields in the same order they write
 * them, so that order is the parcel format. state and each choice's isTrue are the only settable
 * fields, and both travel in the parcel, so answer marks made on the client survive passing to
 * another screen.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An AI exercise of a lesson (getAiExercises): type 1 single choice, 2 multiple choice; answer is
 * the comma-separated choice letters, e.g. "A,C". state is set on the client once it is answered.
 */
public class ExercisesModel implements Parcelable {
    private String content;
    private String answer;
    private String analysis;
    private int type;
    /**
     * Set on the client once answered; it is written to the parcel, so it is kept across screens.
     */
    private int state;
    private List<AiExercisesChoiceVOListBean> aiExercisesChoiceVOList;

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<AiExercisesChoiceVOListBean> getAiExercisesChoiceVOList() {
        return aiExercisesChoiceVOList;
    }

    /**
     * Reads in the order writeToParcel writes: content, answer, analysis, type, state, then the
     * choice list; changing one side without the other misreads every later field.
     */
    protected ExercisesModel(Parcel in) {
        content = in.readString();
        answer = in.readString();
        analysis = in.readString();
        type = in.readInt();
        state = in.readInt();
        // Choices are rebuilt with the bean's CREATOR, matching writeTypedList below.
        aiExercisesChoiceVOList = in.createTypedArrayList(AiExercisesChoiceVOListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(answer);
        dest.writeString(analysis);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeTypedList(aiExercisesChoiceVOList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads the model back through this CREATOR, for example from an Intent extra.
     */
    public static final Creator<ExercisesModel> CREATOR = new Creator<ExercisesModel>() {
        @Override
        public ExercisesModel createFromParcel(Parcel in) {
            return new ExercisesModel(in);
        }

        @Override
        public ExercisesModel[] newArray(int size) {
            return new ExercisesModel[size];
        }
    };

    /**
     * One choice: type is its letter; isTrue is the client's mark (0 none, 1 right, 2 wrong, 3 chosen).
     */
    public static class AiExercisesChoiceVOListBean implements Parcelable {
        /**
         * The choice's letter, which the exercise's answer string lists.
         */
        private String type;
        private String content;
        private int isTrue;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public int getIsTrue() {
            return isTrue;
        }

        /**
         * The client's mark for this choice; it is written to the parcel with the rest.
         */
        public void setIsTrue(int isTrue) {
            this.isTrue = isTrue;
        }

        /**
         * Reads type, content, isTrue in the order writeToParcel writes them.
         */
        protected AiExercisesChoiceVOListBean(Parcel in) {
            type = in.readString();
            content = in.readString();
            isTrue = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(content);
            dest.writeInt(isTrue);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AiExercisesChoiceVOListBean> CREATOR = new Creator<AiExercisesChoiceVOListBean>() {
            @Override
            public AiExercisesChoiceVOListBean createFromParcel(Parcel in) {
                return new AiExercisesChoiceVOListBean(in);
            }

            @Override
            public AiExercisesChoiceVOListBean[] newArray(int size) {
                return new AiExercisesChoiceVOListBean[size];
            }
        };
    }
}
