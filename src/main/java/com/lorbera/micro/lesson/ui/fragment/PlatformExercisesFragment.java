/*
 * Shows one exercise with its choices and reports progress to the host
 * PlatformVideoDetailActivity. Arguments supply the exercise, the question total and this
 * question's order; on first visibility every choice's isTrue mark is reset to 0 and the views are
 * filled. Marks are 0 unmarked, 1 matching the answer, 2 not matching, and 3 selected but
 * ungraded. Type 1 questions are graded on the first tap; other types toggle selections until the
 * host calls sureAnswer, which grades them and then blocks further taps through count.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.ExercisesModel;
import com.lorbera.micro.lesson.model.SpacesItemDecoration;
import com.lorbera.micro.lesson.ui.PlatformVideoDetailActivity;
import com.lorbera.micro.lesson.ui.adapter.ExercisesAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class PlatformExercisesFragment extends BaseLazyFragment {
    private ExercisesModel exercises;
    private ExercisesAdapter exercisesAdapter;
    private RecyclerView ry_exercises;
    private int sum; //总题目数量
    private TextView tv_title, tv_current, tv_sum, tv_answer; //当前题目
    private int order; //当前序号
    private LinearLayout ll_exercises_answer;
    /**
     * Cast from getActivity(), so the fragment must be hosted by PlatformVideoDetailActivity or a
     * ClassCastException follows.
     */
    private PlatformVideoDetailActivity activity;
    /**
     * Set to 2 once sureAnswer has graded the question.
     */
    public int isVisiableSure;
    /**
     * Any value above 0 makes later taps return early.
     */
    private int count = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_exercises;
    }

    @Override
    protected void onFirstUserVisible() {
        Bundle bundle = getArguments();
        exercises = bundle.getParcelable("exercises");
        // Defaults are 5 questions and order 0 when the arguments omit them.
        sum = bundle.getInt("sum", 5);
        order = bundle.getInt("order", 0);
        activity = (PlatformVideoDetailActivity) getActivity();
        for (int i = 0; i < exercises.getAiExercisesChoiceVOList().size(); i++) {
            exercises.getAiExercisesChoiceVOList().get(i).setIsTrue(0);
        }
        count = 0;
        initData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    protected void initViewsAndEvents() {
        tv_title = (TextView) $(R.id.tv_title);
        ry_exercises = (RecyclerView) $(R.id.ry_exercises);
        ll_exercises_answer = (LinearLayout) $(R.id.ll_exercises_answer);
        tv_answer = (TextView) $(R.id.tv_answer);
        tv_current = (TextView) $(R.id.tv_currents);
        tv_sum = (TextView) $(R.id.tv_sum);

        ry_exercises.setLayoutManager(new LinearLayoutManager(mContext));

    }

    private void initData() {
        tv_sum.setText("/" + sum);
        tv_current.setText("" + order);
        tv_title.setText(exercises.getContent());
        tv_answer.setText(exercises.getAnswer() + " " + exercises.getAnalysis());
        // Type 2 questions ask the host for its next button at once with 0, whereas a wrong single
        // answer later passes 1.
        if (exercises.getType() == 2) {
            activity.showNextButton(order, 0);
        }
        exercisesAdapter = new ExercisesAdapter(mContext);
        exercisesAdapter.setList(exercises.getAiExercisesChoiceVOList());
        ry_exercises.setAdapter(exercisesAdapter);
        ry_exercises.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 16)));
        exercisesAdapter.setOnExercisesClick(new ExercisesAdapter.onExercisesClick() {
            @Override
            public void onItemClickListener(int position) {
                //题目类型 1 与 2 分别处理
                if (exercises.getType() == 1) {
                    // Any non-zero mark means this question was already answered, so the tap is
                    // ignored.
                    for (int i = 0; i < exercises.getAiExercisesChoiceVOList().size(); i++) {
                        if (exercises.getAiExercisesChoiceVOList().get(i).getIsTrue() != 0) {
                            count += 1;
                        }
                    }
                    if (count > 0) {
                        return;
                    }
                    // The tapped choice's type is compared with the whole answer string.
                    if (exercises.getAiExercisesChoiceVOList().get(position).getType().equals(exercises.getAnswer())) {
                        exercises.getAiExercisesChoiceVOList().get(position).setIsTrue(1);
                        exercisesAdapter.notifyDataSetChanged();

                        //满足条件填入下一个题目
                        activity.onNextFragment(order);
                    } else {
                        // A wrong pick reveals the answer and offers the next button unless this
                        // is the last question (order equals sum).
                        exercises.getAiExercisesChoiceVOList().get(position).setIsTrue(2);
                        exercisesAdapter.notifyDataSetChanged();
                        showAnswer();
                        if (order != sum) {
                            activity.showNextButton(order, 1);
                        }
                    }
                    // Right or wrong, the question is marked answered and the host is asked to
                    // check completion.
                    exercises.setState(1);
                    activity.isFinish();
                } else {
                    if (count > 0) {
                        return;
                    }
                    // Toggles between 3 and 0; taps only reach here before grading, when marks are
                    // 0 or 3.
                    if (exercises.getAiExercisesChoiceVOList().get(position).getIsTrue() == 3) {
                        exercises.getAiExercisesChoiceVOList().get(position).setIsTrue(0);
                    } else {
                        exercises.getAiExercisesChoiceVOList().get(position).setIsTrue(3);
                    }
                    exercisesAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Scrolls the choice list back to its first item.
     */
    public void toTop() {
        ((LinearLayoutManager) ry_exercises.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    private void showAnswer() {
        ll_exercises_answer.setVisibility(View.VISIBLE);
    }

    public void sureAnswer() {
        showResult();
    }

    private void showResult() {
        // Answers are comma separated, e.g. "A,C": a selected A matches at once and becomes 1; a
        // selected B fails both entries and stays 2.
        String aws = exercises.getAnswer();
        String[] as = aws.split(",");
        for (int i = 0; i < exercises.getAiExercisesChoiceVOList().size(); i++) {
            if (exercises.getAiExercisesChoiceVOList().get(i).getIsTrue() == 3) {
                for (int j = 0; j < as.length; j++) {
                    if (exercises.getAiExercisesChoiceVOList().get(i).getType().equals(as[j].toString())) {
                        exercises.getAiExercisesChoiceVOList().get(i).setIsTrue(1);
                        break;
                    } else {
                        exercises.getAiExercisesChoiceVOList().get(i).setIsTrue(2);
                    }
                }
            }
        }
        // Blocks further taps on this question.
        count += 1;
        exercisesAdapter.notifyDataSetChanged();
        isVisiableSure = 2;
        exercises.setState(1);
        //存储用户选择的答案
        ArrayList<String> userAnswer = new ArrayList<>();
        for (int i = 0; i < exercises.getAiExercisesChoiceVOList().size(); i++) {
            if (exercises.getAiExercisesChoiceVOList().get(i).getIsTrue() != 0) {
                userAnswer.add(exercises.getAiExercisesChoiceVOList().get(i).getType());
            }
        }
        // The comparison is order-sensitive: choices are collected in list order, so the answer is
        // revealed unless they match the answer string's order exactly.
        if (!Arrays.equals(as, userAnswer.toArray())) {
            showAnswer();
        }
        activity.isFinish();

    }
}
