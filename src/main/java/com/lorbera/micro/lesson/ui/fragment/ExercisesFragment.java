/*
 * Shows one exercise question with its choices in a list, grades the user's taps and reports
 * progress to the hosting VideoDetailActivity. On first visibility it reads the exercise, the
 * question total and the question number from the arguments, clears every choice's isTrue mark and
 * builds the list in initData. isTrue holds each choice's state: 0 untouched, 1 correct, 2 wrong,
 * 3 picked but not yet graded. Type 1 questions are graded on the first tap; other types toggle
 * picks until sureAnswer grades them through showResult. count locks the choices once a question
 * is graded.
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
import com.lorbera.micro.lesson.ui.VideoDetailActivity;
import com.lorbera.micro.lesson.ui.adapter.ExercisesAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExercisesFragment extends BaseLazyFragment {

    private ExercisesModel exercises;
    private RecyclerView ry_exercises;
    private ExercisesAdapter exercisesAdapter;
    private TextView tv_title, tv_answer, tv_current,tv_sum;
    private LinearLayout ll_exercises_answer;
    private VideoDetailActivity activity;
    /**
     * Above zero means the question is graded and taps are ignored; after the reset in
     * onFirstUserVisible it only grows.
     */
    private int count = 0;
    private int sum,order;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_exercises;
    }

    @Override
    protected void onFirstUserVisible() {
        Bundle bundle = getArguments();
        exercises = bundle.getParcelable("exercises");
        // sum and order fall back to 5 and 0 when the arguments lack them.
        sum=bundle.getInt("sum",5);
        order=bundle.getInt("order",0);
        activity = ((VideoDetailActivity) getActivity());
        // Every choice starts at 0, so no earlier mark is shown and the type 1 check below finds
        // nothing answered.
        for (int i = 0; i < exercises.getAiExercisesChoiceVOList().size(); i++) {
            exercises.getAiExercisesChoiceVOList().get(i).setIsTrue(0);
        }
        count = 0;
        // initData writes to views looked up in initViewsAndEvents, so that lookup must already
        // have run.
        initData();
    }

    @Override
    protected void initViewsAndEvents() {
        tv_title = $(R.id.tv_title);
        ry_exercises = $(R.id.ry_exercises);
        ll_exercises_answer = $(R.id.ll_exercises_answer);
        tv_answer = $(R.id.tv_answer);
        tv_current=$(R.id.tv_currents);
        tv_sum=$(R.id.tv_sum);
        ry_exercises.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }


    private void initData() {
        tv_sum.setText("/"+sum);
        tv_current.setText(""+order);
        tv_title.setText(exercises.getContent());
        tv_answer.setText(exercises.getAnswer() + " " + exercises.getAnalysis());

        // Type 2 questions get the next button from the start, with 0 as the second argument.
        if (exercises.getType() == 2) {
            activity.showNextButton(order,0);
        }

        exercisesAdapter = new ExercisesAdapter(mContext);
        exercisesAdapter.setList(exercises.getAiExercisesChoiceVOList());
        ry_exercises.setAdapter(exercisesAdapter);
        ry_exercises.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 16)));
        exercisesAdapter.setOnExercisesClick(new ExercisesAdapter.onExercisesClick() {
            @Override
            public void onItemClickListener(int position) {
                if (exercises.getType() == 1) {
                    // Any choice with a nonzero mark means this single-choice question is already
                    // answered, so the tap is dropped.
                    for (int i = 0; i < exercises.getAiExercisesChoiceVOList().size(); i++) {
                        if (exercises.getAiExercisesChoiceVOList().get(i).getIsTrue() != 0) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        return;
                    }
                    // A choice is right when its type equals the whole answer string, e.g. choice
                    // "B" against answer "B".
                    if (exercises.getAiExercisesChoiceVOList().get(position).getType().equals(exercises.getAnswer())) {
                        exercises.getAiExercisesChoiceVOList().get(position).setIsTrue(1);
                        exercisesAdapter.notifyDataSetChanged();
                        activity.onNextFragment(order);
                    } else {
                        exercises.getAiExercisesChoiceVOList().get(position).setIsTrue(2);
                        exercisesAdapter.notifyDataSetChanged();
                        showAnswer();
                        // On the last question, where order equals sum, no next button is offered.
                        if (order != sum) {
                            activity.showNextButton(order,1);
                        }
                    }
                    exercises.setState(1);
                    activity.isFinish();

                } else {
                    if (count > 0) {
                        return;
                    }
                    // Picks toggle between 3 and 0 until showResult raises count.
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

    public void toTop() {
        // The cast relies on the LinearLayoutManager installed in initViewsAndEvents.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ry_exercises.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    private void showAnswer() {
        ll_exercises_answer.setVisibility(View.VISIBLE);
    }

    public int isVisiableSure;

    public void sureAnswer() {

        showResult();
    }

    private void showResult() {
        // The answer lists the correct choice types separated by commas, e.g. "A,C".
        String[] answerArr = exercises.getAnswer().split(",");

        for (int i = 0; i < exercises.getAiExercisesChoiceVOList().size(); i++) {
            if (exercises.getAiExercisesChoiceVOList().get(i).getIsTrue() == 3) {
                // For a picked choice the inner loop writes 2 on each mismatch and stops with 1 at
                // a match, so the choice ends at 1 only when its type is in the answer: choice C
                // against "A,C" gives 2, then 1.
                for (int j = 0; j < answerArr.length; j++) {
                    if (exercises.getAiExercisesChoiceVOList().get(i).getType().equals(answerArr[j].toString())) {
                        exercises.getAiExercisesChoiceVOList().get(i).setIsTrue(1);
                        break;
                    } else {
                        exercises.getAiExercisesChoiceVOList().get(i).setIsTrue(2);
                    }
                }
            }
        }
        // Raising count locks the choices against further toggles.
        count++;
        exercisesAdapter.notifyDataSetChanged();
        isVisiableSure = 2;
        exercises.setState(1);
        // Marked types are collected in list order and compared element by element with the answer
        // array: picking A and C against "A,C" matches, while picking only A shows the answer
        // panel.
        List<String> tmpArr =new ArrayList<>();
        for (int i = 0; i < exercises.getAiExercisesChoiceVOList().size(); i++) {
            if (exercises.getAiExercisesChoiceVOList().get(i).getIsTrue() != 0) {
                tmpArr.add(exercises.getAiExercisesChoiceVOList().get(i).getType());
            }
        }
        if (!Arrays.equals(answerArr,tmpArr.toArray())) {
            showAnswer();
        }

        activity.isFinish();
    }
}
