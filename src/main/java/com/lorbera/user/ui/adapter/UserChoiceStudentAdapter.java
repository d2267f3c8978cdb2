/*
 * Lists StudentModel entries as cards showing head image, name, school, class and a rank-level
 * badge, and reports taps through an optional OnItemClickListener. The list passed to the
 * constructor is kept by reference and read in getItemCount and onBindViewHolder. It must not be
 * null, and the caller has to notify the adapter after changing it.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.utils.StudentHeadGradeUtils;

import java.util.List;

public class UserChoiceStudentAdapter extends RecyclerView.Adapter<UserChoiceStudentAdapter.ItemViewHolder> {

    private Context mContext;
    private List<StudentModel> studentList;

    private LayoutInflater mLayoutInflater;

    /**
     * The first parameter is only used as the Context for inflating rows and loading images.
     */
    public UserChoiceStudentAdapter(Context application, List<StudentModel> meblist) {
        this.mContext = application;
        this.studentList = meblist;
        this.mLayoutInflater = LayoutInflater.from(application);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_user_choice_student, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        StudentModel item = studentList.get(position);
        ImageLoaderHelper.displayImage(mContext, item.getIamgeUrl(), holder.iv_student_head, R.drawable.default_user_head);
        // Null values become an empty string so that a recycled row does not keep the text of the
        // student it showed before.
        holder.tv_student_name.setText(item.getStudentName() == null ? "" : item.getStudentName());
        holder.tv_student_school_name.setText(item.getSchoolName() == null ? "" : item.getSchoolName());
        holder.tv_student_clazz_name.setText(item.getClazzName() == null ? "" : item.getClazzName());
        // The badge drawable comes from StudentHeadGradeUtils for the model's rank level.
        holder.student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(item.getRankLevel()));

    }

    @Override
    public int getItemCount() {
        // One row per student, with no header or footer rows.
        return studentList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_student_head;
        TextView tv_student_name;
        ImageView student_grade;
        TextView tv_student_school_name;
        TextView tv_student_clazz_name;

        public ItemViewHolder(View view) {
            super(view);
            iv_student_head = (ImageView) view.findViewById(R.id.iv_student_head);
            tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
            student_grade = (ImageView) view.findViewById(R.id.student_grade);
            tv_student_school_name = (TextView) view.findViewById(R.id.tv_student_school_name);
            tv_student_clazz_name = (TextView) view.findViewById(R.id.tv_student_clazz_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is read at click time; during a pending adapter update it
                        // can be RecyclerView.NO_POSITION (-1), which is passed on unchanged.
                        mOnItemClickListener.onItemClick(ItemViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

}
