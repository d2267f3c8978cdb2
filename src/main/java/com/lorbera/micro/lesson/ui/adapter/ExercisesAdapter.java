/*
 * Shows the answer choices for an exercise. Each row has a letter, its content and a state taken
 * from isTrue. The adapter keeps its own list: setList replaces it and calls notifyDataSetChanged,
 * and getItemCount returns 0 while the list is null, so no row binds before a list is given. Only
 * the letter area, rl_type, reports clicks, through the onExercisesClick callback with the row
 * position.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.ExercisesModel;

import java.util.List;

/**
 * A raw RecyclerView.Adapter, so onBindViewHolder receives the base ViewHolder type and casts it
 * to ExercisesHolder, which is the only type onCreateViewHolder returns.
 */
public class ExercisesAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private onExercisesClick onExercisesClick;

    public void setOnExercisesClick(ExercisesAdapter.onExercisesClick onExercisesClick) {
        this.onExercisesClick = onExercisesClick;
    }

    public ExercisesAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setList(List<ExercisesModel.AiExercisesChoiceVOListBean> list) {
        this.list = list;
        // The whole list is swapped at once, so every row is rebound rather than tracking per-item
        // changes.
        notifyDataSetChanged();
    }

    private List<ExercisesModel.AiExercisesChoiceVOListBean> list;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exercises_list, parent, false);
        ExercisesHolder exercisesHolder = new ExercisesHolder(view);
        return exercisesHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExercisesHolder exercisesHolder = (ExercisesHolder) holder;

        ExercisesModel.AiExercisesChoiceVOListBean listBean = list.get(position);
        //字母
        exercisesHolder.tv_type.setText(listBean.getType());
        //内容
        exercisesHolder.tv_content.setText(listBean.getContent());

        //状态
        int isTrue = listBean.getIsTrue();

        // isTrue picks the state. 0 shows the letter on bg_default. 1 shows the ic_sure icon on
        // bg_sure. 2 shows the ic_fault icon on bg_error. 3 shows the letter on bg_more. Any other
        // value sets nothing, so a recycled holder keeps the look it last had.
        if (isTrue == 0) {
            exercisesHolder.im_is_true.setVisibility(View.INVISIBLE);
            exercisesHolder.tv_type.setVisibility(View.VISIBLE);
            exercisesHolder.rl_type.setBackgroundResource(R.drawable.bg_default);
        } else if (isTrue == 1) {
            exercisesHolder.im_is_true.setVisibility(View.VISIBLE);
            exercisesHolder.tv_type.setVisibility(View.INVISIBLE);
            exercisesHolder.im_is_true.setImageResource(R.drawable.ic_sure);
            exercisesHolder.rl_type.setBackgroundResource(R.drawable.bg_sure);
        } else if (isTrue == 2) {
            exercisesHolder.im_is_true.setVisibility(View.VISIBLE);
            exercisesHolder.tv_type.setVisibility(View.INVISIBLE);
            exercisesHolder.im_is_true.setImageResource(R.drawable.ic_fault);
            exercisesHolder.rl_type.setBackgroundResource(R.drawable.bg_error);
        } else if (isTrue == 3) {
            exercisesHolder.im_is_true.setVisibility(View.INVISIBLE);
            exercisesHolder.tv_type.setVisibility(View.VISIBLE);
            exercisesHolder.rl_type.setBackgroundResource(R.drawable.bg_more);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ExercisesHolder extends RecyclerView.ViewHolder {
        private ImageView im_is_true;
        private TextView tv_type;
        private TextView tv_content;
        private RelativeLayout rl_type;

        public ExercisesHolder(View itemView) {
            super(itemView);
            //正确错误图标
            im_is_true = (ImageView) itemView.findViewById(R.id.im_is_true);
            //字母
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            //内容
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);

            rl_type = (RelativeLayout) itemView.findViewById(R.id.rl_type);
            // Clicks are taken on rl_type only, not on the whole row; the layout position is
            // passed so the caller can index the list given to setList.
            rl_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExercisesClick.onItemClickListener(getLayoutPosition());

                }
            });
        }
    }


    public interface onExercisesClick {
        void onItemClickListener(int position);
    }

}
