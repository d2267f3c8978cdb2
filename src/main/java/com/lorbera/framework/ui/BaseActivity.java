/*
 * Base screen whose onCreate registers the activity with MyActivityManager and the EventBus, then
 * wires the title bar after the layout is set; onDestroy undoes both registrations. Subclasses
 * supply the layout id, extras handling and view setup, and may override onEventComming or
 * isMainPage to change how event codes are handled.
 */
package com.lorbera.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbera.framework.MyActivityManager;
import com.lorbera.framework.R;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DialogUtil;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: extras, then the layout, then initViewsAndEvents. Every screen listens
 * on the EventBus; event -1 closes it, event -2 closes it unless it is the main page. A layout with
 * a title bar holds a TitleBarView with the id "titlebar".
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it holds the class name of whichever screen was created last, for all instances
     * alike.
     */
    protected static String TAG_LOG = null;

    protected Context mContext;
    protected Activity activity;
    protected DialogUtil mDialog;
    protected CustomToast mToast;
    protected TitleBarView mTitleBarView;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so subclasses can read the saved state from initViewsAndEvents, which takes no
        // arguments.
        this.savedInstanceState = savedInstanceState;
        mContext = this;
        activity = this;
        TAG_LOG = getClass().getSimpleName();
        mDialog = new DialogUtil(this);
        mToast = new CustomToast(this);
        MyActivityManager.getInstance().addActivity(this);
        // EventBus finds the public onEventMainThread below; onDestroy must unregister, or the bus
        // keeps a reference to the activity.
        EventBus.getDefault().register(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Runs before setContentView, so getBundleExtras must not touch views.
            getBundleExtras(extras);
        }
        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
            // A null title keeps the text the layout gives; back is shown by default, and a
            // subclass may call initTitleBar again to change either.
            initTitleBar((String) null, true);
        }
        initViewsAndEvents();
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so a shown dialog is not left on a destroyed window.
        mDialog.closeDialog();
        EventBus.getDefault().unregister(this);
        MyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getContentViewLayoutID();

    /** Called only when the intent has extras. */
    protected abstract void getBundleExtras(Bundle extras);

    protected abstract void initViewsAndEvents();

    protected boolean isMainPage() {
        return false;
    }

    /**
     * EventBus 2 calls this by name on the main thread for each posted EventCenter.
     */
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComming(eventCenter);
        }
    }

    protected void onEventComming(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY:
                finish();
                break;
            case BaseEventConstants.EVENTCODE_BACK_TO_MAIN:
                // Only a screen that overrides isMainPage to return true stays open.
                if (!isMainPage()) {
                    finish();
                }
                break;
        }
    }

    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    protected <T extends View> T $(int id, View.OnClickListener listener) {
        T view = $(id);
        // Throws NullPointerException when the id is not in the layout.
        view.setOnClickListener(listener);
        return view;
    }

    protected void initTitleBar(int titleResId, boolean showBack) {
        initTitleBar(getString(titleResId), showBack);
    }

    /** Finds the title bar (id "titlebar"); back closes the screen. A null title leaves the title text as it is. */
    protected void initTitleBar(String title, boolean showBack) {
        mTitleBarView = findViewById(R.id.titlebar);
        if (mTitleBarView == null) {
            return;
        }
        if (title != null) {
            mTitleBarView.setTitleText(title);
        }
        mTitleBarView.setBackVisibility(showBack ? View.VISIBLE : View.GONE);
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
