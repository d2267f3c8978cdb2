/*
 * Treats the children inflated from XML as the content. It inflates each error, empty or loading
 * view only when that state is first needed and adds it as an extra child. mViewState is the
 * single source of truth: setViewState stores it before touching views, so any view inflated
 * during the switch takes its visibility from the new state.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorbera.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of four states: the content (the children given in XML), an error view (with a view of
 * id "retry"), an empty view or a loading view. The three non-content views default to the
 * framework's layouts and can be replaced with setViewForState.
 */
public class MultiStateView extends FrameLayout {

    /**
     * ERROR to LOADING must stay consecutive, because setViewState loops over 1 to 3 and they also
     * key mStateViews.
     */
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private final List<View> mContentViews = new ArrayList<>();
    private final SparseArray<View> mStateViews = new SparseArray<>();
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Runs after XML inflation and before any state view is added, so only the XML
            // children count as content.
            mContentViews.add(getChildAt(i));
        }
    }

    public int getViewState() {
        return mViewState;
    }

    public void setViewState(int state) {
        // Stored first so that putStateView, reached through getView below, shows the view it
        // inflates.
        mViewState = state;
        for (View content : mContentViews) {
            content.setVisibility(state == VIEW_STATE_CONTENT ? View.VISIBLE : View.GONE);
        }
        // The target state's view is created if needed. The others are only hidden if they already
        // exist, so unused states are never inflated.
        for (int s = VIEW_STATE_ERROR; s <= VIEW_STATE_LOADING; s++) {
            if (s == state) {
                getView(s).setVisibility(View.VISIBLE);
            } else if (mStateViews.get(s) != null) {
                mStateViews.get(s).setVisibility(View.GONE);
            }
        }
    }

    /** The view of a state; for CONTENT the first content child. */
    public View getView(int state) {
        if (state == VIEW_STATE_CONTENT) {
            // Null when the layout had no children.
            return mContentViews.isEmpty() ? null : mContentViews.get(0);
        }
        View view = mStateViews.get(state);
        if (view == null) {
            // Any state number other than CONTENT, ERROR and EMPTY gets the loading layout.
            int layout = state == VIEW_STATE_ERROR ? R.layout.framework_view_error
                    : state == VIEW_STATE_EMPTY ? R.layout.framework_view_empty : R.layout.framework_view_loading;
            view = putStateView(layout, state);
        }
        return view;
    }

    public void setViewForState(int layoutRes, int state) {
        View old = mStateViews.get(state);
        if (old != null) {
            // Removes the previous view so each state has one child. The new one takes its
            // visibility from the current state.
            removeView(old);
        }
        putStateView(layoutRes, state);
    }

    private View putStateView(int layoutRes, int state) {
        // Inflating against this FrameLayout gives it FrameLayout params. addView then puts it
        // after the content, drawn on top.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        view.setVisibility(state == mViewState ? View.VISIBLE : View.GONE);
        addView(view);
        mStateViews.put(state, view);
        return view;
    }
}
