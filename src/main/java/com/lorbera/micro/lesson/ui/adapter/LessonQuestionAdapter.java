/*
 * Renders LessonQuestionModel discussion entries from item_lesson_question with the same header
 * fields as LessonQueAdapter, plus a ranking strip for up to three ranked students. When the model
 * carries a dynamicRemarkOnVO with a non-empty rankStudent list, the strip is reset to blank names
 * and default avatars and then filled for ranks 1, 2 and 3; otherwise the strip is hidden. Row
 * clicks report the layout position to the OnItemClickListener set through setOnItemClickListener.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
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
import com.lorbera.micro.lesson.model.RankStudentVO;

public class LessonQuestionAdapter extends BaseAdapter<LessonQuestionModel, LessonQuestionAdapter.ItemViewHolder> {

    /**
     * Created once from the constructor's context and used for every inflation.
     */
    private LayoutInflater mLayoutInflater;

    private OnItemClickListener mOnItemClickListener = null;

    public LessonQuestionAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = mLayoutInflater.inflate(R.layout.item_lesson_question, viewGroup, false);
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        LessonQuestionModel questionModel = getList().get(i);
        // The avatar loads through the inherited mContext, with default_user_head as the fallback
        // image.
        ImageLoaderHelper.displayImage(mContext, questionModel.getStudentImage(),
                viewHolder.iv_user_head, R.drawable.default_user_head);
        viewHolder.tv_name.setText(questionModel.getStudentName());
        viewHolder.tv_time.setText(questionModel.getCreatedOn());
        viewHolder.tv_content.setText(questionModel.getText());
        // Unlike LessonQueAdapter, the chapter view is never hidden here; it simply receives the
        // chapter name, and a null name shows as empty text.
        viewHolder.tv_subject_name.setText(questionModel.getChapterName());
        viewHolder.tv_question_num.setText(String.format("%s人回答", questionModel.getAnswerPeopleNumber()));

        // Only the string "1" means closed. getIf_close and getIf_remarkOn must be non-null,
        // because equals is called on them.
        if (questionModel.getIf_close().equals("1")) { //已关闭
            viewHolder.tv_status.setText("讨论已关闭");
            viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_grey));
        } else {    //进行中
            viewHolder.tv_status.setText("讨论中");
            viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_green));
        }

        // In this adapter a reviewed entry is coloured green and an unreviewed one grey.
        if (questionModel.getIf_remarkOn().equals("1")) {    //是否已点评 0:否    1：是
            viewHolder.tv_teacher_status.setText("教师已点评");
            viewHolder.tv_teacher_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_green));
        } else {
            viewHolder.tv_teacher_status.setText("教师未点评");
            viewHolder.tv_teacher_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_grey));
        }

        // All three checks are needed: the VO must exist, its list must exist, and the list must
        // be non-empty. If any check fails, the code falls through to hiding the ranking strip.
        if (questionModel.getDynamicRemarkOnVO() != null && questionModel.getDynamicRemarkOnVO().getRankStudent() != null &&
                questionModel.getDynamicRemarkOnVO().getRankStudent().size() > 0) {
            viewHolder.ll_ranking.setVisibility(View.VISIBLE);
            // The slots are cleared before the loop, so ranks absent from this list, or left over
            // from a recycled row, show a blank name and the default avatar.
            viewHolder.tv_jin.setText("");
            viewHolder.tv_yin.setText("");
            viewHolder.tv_tong.setText("");
            viewHolder.iv_jin.setImageResource(R.drawable.ic_ranking_avatar_default);
            viewHolder.iv_yin.setImageResource(R.drawable.ic_ranking_avatar_default);
            viewHolder.iv_tong.setImageResource(R.drawable.ic_ranking_avatar_default);
            // Each student's rank picks the slot: 1 fills tv_jin and iv_jin, 2 fills tv_yin and
            // iv_yin, 3 fills tv_tong and iv_tong. Any other rank leaves both references null, and
            // that entry is skipped. If two entries share a rank, the later one overwrites the
            // earlier. For a list ranked [2, 1], slot 3 stays blank.
            for (RankStudentVO rankStudentVO : questionModel.getDynamicRemarkOnVO().getRankStudent()) {
                TextView textView = null;
                ImageView imageView = null;
                if (rankStudentVO.getRank() == 1) {
                    textView = viewHolder.tv_jin;
                    imageView = viewHolder.iv_jin;
                } else if (rankStudentVO.getRank() == 2) {
                    textView = viewHolder.tv_yin;
                    imageView = viewHolder.iv_yin;
                } else if (rankStudentVO.getRank() == 3) {
                    textView = viewHolder.tv_tong;
                    imageView = viewHolder.iv_tong;
                }
                if (textView != null) {
                    textView.setText(rankStudentVO.getStudentName());
                }
                if (imageView != null) {
                    // Ranking avatars load with ic_ranking_avatar_default as the fallback, the
                    // same image set before the loop.
                    ImageLoaderHelper.displayImage(mContext, rankStudentVO.getStudentImage(),
                            imageView, R.drawable.ic_ranking_avatar_default);
                }
            }
        } else {
            viewHolder.ll_ranking.setVisibility(View.GONE);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        TextView tv_subject_name;
        TextView tv_question_num;
        TextView tv_status;
        TextView tv_teacher_status;

        private LinearLayout ll_ranking;
        private ImageView iv_jin, iv_yin, iv_tong;
        private TextView tv_jin, tv_yin, tv_tong;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_user_head = (ImageView) itemView.findViewById(R.id.iv_user_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_subject_name = (TextView) itemView.findViewById(R.id.tv_subject_name);
            tv_question_num = (TextView) itemView.findViewById(R.id.tv_question_num);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_teacher_status = (TextView) itemView.findViewById(R.id.tv_teacher_status);

            ll_ranking = itemView.findViewById(R.id.ll_ranking);
            iv_jin = itemView.findViewById(R.id.iv_jin);
            iv_yin = itemView.findViewById(R.id.iv_yin);
            iv_tong = itemView.findViewById(R.id.iv_tong);
            tv_jin = itemView.findViewById(R.id.tv_jin);
            tv_yin = itemView.findViewById(R.id.tv_yin);
            tv_tong = itemView.findViewById(R.id.tv_tong);

            // Clicks are wired once per holder. getLayoutPosition is read at tap time, and the
            // callback is skipped while no listener is set.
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
