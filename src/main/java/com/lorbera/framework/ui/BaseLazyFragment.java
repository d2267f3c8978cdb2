/*
 * Turns resume, pause and user-visible-hint changes into three callbacks through
 * userVisibleChanged, where isFirstVisible chooses between first and later visibility. The view is
 * inflated from getContentViewLayoutID, and initViewsAndEvents runs once it exists. The fragment
 * stays registered on the EventBus for as long as its view lives.
 */
package com.lorbera.framework.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorbera.framework.R;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DialogUtil;

import de.greenrobot.event.EventBus;

/**
 * Fragment that loads lazily: onFirstUserVisible runs once, the first time the fragment is resumed
 * while visible to the user (user-visible hint set and not hidden); later onUserVisible and
 * onUserInvisible follow each change of the hint and each resume/pause.
 */
public abstract class BaseLazyFragment extends Fragment {

    /**
     * Static, so it names the class of whichever fragment was attached last.
     */
    protected static String TAG_LOG = null;

    protected Context mContext;
    protected DialogUtil mDialog;
    protected CustomToast mToast;
    protected TitleBarView mTitleBarView;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private View mRootView;
    /**
     * Kept per instance and not reset in onDestroyView, so a recreated view does not get
     * onFirstUserVisible again.
     */
    private boolean isFirstVisible = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        TAG_LOG = getClass().getSimpleName();
        mDialog = new DialogUtil(context);
        mToast = new CustomToast(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getContentViewLayoutID() != 0) {
            return inflater.inflate(getContentViewLayoutID(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        mTitleBarView = view.findViewById(R.id.titlebar);
        initViewsAndEvents();
        // Registered after initViewsAndEvents, so no event arrives while views are still being set
        // up.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistered with the view, to match the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        mDialog.closeDialog();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a fragment resumed with the hint false stays silent; a later
        // setUserVisibleHint(true) then calls onFirstUserVisible, because the fragment is resumed
        // by then.
        if (getUserVisibleHint() && !isHidden()) {
            userVisibleChanged(true);
        }
    }

    @Override
    public void onPause() {
        if (getUserVisibleHint() && !isHidden()) {
            userVisibleChanged(false);
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint is only stored and onResume acts on it, so a hint set before the
        // first resume gives one onFirstUserVisible, not two.
        if (isResumed()) {
            userVisibleChanged(isVisibleToUser);
        }
    }

    private void userVisibleChanged(boolean visible) {
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstUserVisible();
            } else {
                onUserVisible();
            }
        } else if (!isFirstVisible) {
            onUserInvisible();
        }
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents();

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComming(eventCenter);
        }
    }

    /**
     * Empty by default: unlike BaseActivity, a fragment acts on no event code unless it overrides
     * this.
     */
    protected void onEventComming(EventCenter eventCenter) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // Works only after onViewCreated has stored the root view; before that it throws
        // NullPointerException.
        return (T) mRootView.findViewById(id);
    }

    protected <T extends View> T $(int id, View.OnClickListener listener) {
        T view = $(id);
        view.setOnClickListener(listener);
        return view;
    }

    protected void initTitleBar(String title) {
        mTitleBarView = $(R.id.titlebar);
        if (mTitleBarView == null) {
            return;
        }
        // Unlike BaseActivity, a null title is passed on to the bar, and the back button's
        // visibility is left as it is.
        mTitleBarView.setTitleText(title);
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached, so a late tap does not crash.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}
