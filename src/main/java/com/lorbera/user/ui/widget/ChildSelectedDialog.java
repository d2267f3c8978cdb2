/*
 * A dialog that builds one radio button per student in onCreate and reports the chosen student
 * when the user confirms. position starts as the caller's index, which decides the initially
 * checked button, and each button's click listener updates it. Confirm passes the dialog and
 * students.get(position) to the listener, which decides whether to dismiss. Cancel calls cancel()
 * without calling the listener.
 */
package com.lorbera.user.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorbera.user.R;
import com.lorbera.user.model.StudentModel;

import java.util.List;

/**
 * 切换孩子：列出家长的孩子（姓名 + 班级），选中一个后点“确定”回调
 */
public class ChildSelectedDialog extends Dialog {

    public interface OnConfirmClickListener {
        void onClick(Dialog dialog, StudentModel student);
    }

    /**
     * Kept as the list passed in. It is read in onCreate and again on confirm.
     */
    private final List<StudentModel> students;
    private int position;
    private OnConfirmClickListener onConfirmClickListener;

    public ChildSelectedDialog(Context context, List<StudentModel> students, int position) {
        super(context);
        this.students = students;
        // Index into students. The button at that index starts checked.
        this.position = position;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        onConfirmClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_child_selected);
        RadioGroup rg_child = (RadioGroup) findViewById(R.id.rg_child);
        for (int i = 0; i < students.size(); i++) {
            StudentModel student = students.get(i);
            RadioButton rb = new RadioButton(getContext());
            // generateViewId gives each button its own id, which RadioGroup needs in order to
            // uncheck the others when one is selected.
            rb.setId(View.generateViewId());
            // A null class name shows as the student name followed by two spaces.
            rb.setText(student.getStudentName() + "  " + (student.getClazzName() == null ? "" : student.getClazzName()));
            rb.setTextSize(16);
            rb.setPadding(0, 24, 0, 24);
            rg_child.addView(rb);
            if (i == position) {
                rb.setChecked(true);
            }
            // Copied into a final local so each listener records its own row.
            final int index = i;
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    position = index;
                }
            });
        }
        findViewById(R.id.tv_child_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.tv_child_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm alone does not close the dialog; the listener must dismiss it. With no
                // listener set, the button does nothing.
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onClick(ChildSelectedDialog.this, students.get(position));
                }
            }
        });
    }
}
