/*
 * Inflates the framework title layout into itself and keeps references to its five parts. The
 * right slot holds either the text or the icon: each right-side setter hides the other one, and
 * the last call wins.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorbera.framework.R;

/**
 * Title bar: back button, centred title, optional right text or icon, bottom line. Screens put it
 * in their layout with android:id="@+id/titlebar"; BaseActivity.initTitleBar fills it.
 */
public class TitleBarView extends FrameLayout {

    /**
     * Public so screens can style the title, back button and line directly.
     */
    public TextView mTxtTitle;
    public ImageView mBtnBack;
    public View mDivingLine;
    private TextView mTxtRight;
    private ImageView mIvRight;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this adds the layout's root as this bar's only child.
        LayoutInflater.from(context).inflate(R.layout.framework_title_bar_view, this, true);
        // A background given in XML is kept; the framework colour is only a default.
        if (getBackground() == null) {
            setBackgroundResource(R.color.framework_title_bar_bg);
        }
        // The layout must contain all five ids, since the setters below use these references
        // without checks.
        mTxtTitle = findViewById(R.id.framework_title_text);
        mBtnBack = findViewById(R.id.framework_title_back);
        mDivingLine = findViewById(R.id.framework_title_diving_line);
        mTxtRight = findViewById(R.id.framework_title_right_text);
        mIvRight = findViewById(R.id.framework_title_right_icon);
    }

    public void setTitleText(String title) {
        mTxtTitle.setText(title);
    }

    public TextView getTxtTitle() {
        return mTxtTitle;
    }

    public void setOnBackListener(OnClickListener listener) {
        mBtnBack.setOnClickListener(listener);
    }

    public void setBackVisibility(int visibility) {
        mBtnBack.setVisibility(visibility);
    }

    public void setDivingLineVisibility(int visibility) {
        mDivingLine.setVisibility(visibility);
    }

    public void setRightText(String text, OnClickListener listener) {
        // Text and icon share the right slot, so showing the text hides the icon.
        mIvRight.setVisibility(View.GONE);
        mTxtRight.setVisibility(View.VISIBLE);
        mTxtRight.setText(text);
        mTxtRight.setOnClickListener(listener);
    }

    public void setRightText(String text, int colorRes, OnClickListener listener) {
        setRightText(text, listener);
        // Applied after the shared setter. The colour stays for later setRightText calls that pass
        // none.
        mTxtRight.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** The right text, shown; the caller sets its text and click. */
    public TextView getRightTextView() {
        // Unlike setRightText, this leaves the icon's visibility as it is.
        mTxtRight.setVisibility(View.VISIBLE);
        return mTxtRight;
    }

    public void setRightIcon(int resId, OnClickListener listener) {
        // Showing the icon hides the right text.
        mTxtRight.setVisibility(View.GONE);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(resId);
        mIvRight.setOnClickListener(listener);
    }
}
