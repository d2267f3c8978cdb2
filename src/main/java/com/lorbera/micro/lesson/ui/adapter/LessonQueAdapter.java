/*
 * Displays LessonQuestionModel discussion entries in rows inflated from item_lesson_que. Each row
 * shows the student's avatar, name, time, text and grade badge, an optional chapter name, the
 * answer count, and the open/closed and teacher-review states. The view holder caches its views
 * once and installs a single row click handler that reports the row's layout position to the
 * listener set through setOnItemClickListener. Binding reads the item at position i from the base
 * adapter's list.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonQuestionModel;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class LessonQueAdapter extends BaseAdapter<LessonQuestionModel, LessonQueAdapter.ItemViewHolder> {

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Stays null until setOnItemClickListener is called; row clicks are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public LessonQueAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = mLayoutInflater.inflate(R.layout.item_lesson_que, viewGroup, false);
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        LessonQuestionModel questionModel = getList().get(i);
        // mContext is not declared in this class, so it is the field inherited from BaseAdapter;
        // default_user_head is the fallback image for the avatar.
        ImageLoaderHelper.displayImage(mContext, questionModel.getStudentImage(),
                viewHolder.iv_user_head, R.drawable.default_user_head);
        viewHolder.tv_name.setText(questionModel.getStudentName());
        viewHolder.tv_time.setText(questionModel.getCreatedOn());
        viewHolder.tv_content.setText(questionModel.getText());
        // StudentHeadGradeUtils maps the rank level to a drawable id, which is shown as the grade
        // badge.
        viewHolder.student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(questionModel.getRankLevel()));
        // The chapter view is hidden when the name is null or empty. It is explicitly made visible
        // otherwise, because a recycled row may have been hidden by an earlier item.
        if (TextUtils.isEmpty(questionModel.getChapterName())) {
            viewHolder.tv_subject_name.setVisibility(View.GONE);
        } else {
            viewHolder.tv_subject_name.setVisibility(View.VISIBLE);
            viewHolder.tv_subject_name.setText(questionModel.getChapterName());
        }
        // The answer count is inserted with %s, so it appears exactly as the model returns it; 5
        // gives "5人回答".
        viewHolder.tv_question_num.setText(String.format("%s人回答", questionModel.getAnswerPeopleNumber()));
        // Only the string "1" marks the discussion closed, shown in grey; anything else counts as
        // open, shown in green. getIf_close must not return null, because equals is called on it.
        if (questionModel.getIf_close().equals("1")) { //已关闭
            viewHolder.tv_status.setText("讨论已关闭");
            viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_grey));
        } else {    //进行中
            viewHolder.tv_status.setText("讨论中");
            viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_green));
        }

        // Here a reviewed entry is grey and an unreviewed one green, the opposite colouring to
        // LessonQuestionAdapter. getIf_remarkOn must also be non-null.
        if (questionModel.getIf_remarkOn().equals("1")) {    //是否已点评 0:否    1：是
            viewHolder.tv_teacher_status.setText("教师已点评");
            viewHolder.tv_teacher_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_grey));
        } else {
            viewHolder.tv_teacher_status.setText("教师未点评");
            viewHolder.tv_teacher_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_green));
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView iv_user_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        ImageView student_grade;
        TextView tv_subject_name;
        TextView tv_question_num;
        TextView tv_status;
        TextView tv_teacher_status;

        private LinearLayout ll_ranking;
        private ImageView iv_jin, iv_yin, iv_tong;
        private TextView tv_jin, tv_yin, tv_tong;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_user_head = itemView.findViewById(R.id.iv_user_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            student_grade = itemView.findViewById(R.id.student_grade);
            tv_subject_name = itemView.findViewById(R.id.tv_subject_name);
            tv_question_num = itemView.findViewById(R.id.tv_question_num);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_teacher_status = itemView.findViewById(R.id.tv_teacher_status);

            ll_ranking = itemView.findViewById(R.id.ll_ranking);
            iv_jin = itemView.findViewById(R.id.iv_jin);
            iv_yin = itemView.findViewById(R.id.iv_yin);
            iv_tong = itemView.findViewById(R.id.iv_tong);
            tv_jin = itemView.findViewById(R.id.tv_jin);
            tv_yin = itemView.findViewById(R.id.tv_yin);
            tv_tong = itemView.findViewById(R.id.tv_tong);

            // One listener is set per holder when it is created, not on each bind.
            // getLayoutPosition is read at click time, so the reported position follows the row
            // after it is rebound or moved.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    //条目点击回调接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
