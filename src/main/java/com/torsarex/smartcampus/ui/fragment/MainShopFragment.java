/*
 * Shows the shop tab with a titled bar, no back button and a light-mode status bar, and stretches
 * the root layout to fill the fragment. The light status bar is applied at setup and again each
 * time onHiddenChanged reports the fragment shown.
 */
package com.torsarex.smartcampus.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.utils.StatusBarUtil;
import com.torsarex.smartcampus.parent.R;

public class MainShopFragment extends BaseLazyFragment {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_tab_shop;
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setLightMode(getActivity());
        initTitleBar(getResources().getString(R.string.tab_shop));
        mTitleBarView.setBackVisibility(View.GONE);
        // Both dimensions are set to MATCH_PARENT, and setLayoutParams makes the change take
        // effect at the next layout.
        LinearLayout mMarginLayout = (LinearLayout) $(com.lorbera.news.R.id.ll_root);
        ViewGroup.LayoutParams layoutParams = mMarginLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mMarginLayout.setLayoutParams(layoutParams);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to shown reapplies light mode; hiding leaves the status bar as it is.
        if (!hidden) {
            StatusBarUtil.setLightMode(getActivity());
        }
    }
}
