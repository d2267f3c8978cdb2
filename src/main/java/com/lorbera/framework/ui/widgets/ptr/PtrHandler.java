package com.lorbera.framework.ui.widgets.ptr;

import android.view.View;

public interface PtrHandler {

    /** Whether a downward drag may start a pull to refresh now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
