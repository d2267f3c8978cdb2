/*
 * Builds the nursery home screen, whose only panel handled here is attendance. The panel's
 * visibility is computed from the stored home menu list when the views are set up and again when
 * event code -123 arrives. Both times the same rule applies: an empty menu shows the panel;
 * otherwise it is shown only if some entry has the code askLeave. Visibility events, initEvent and
 * pullToRefresh do nothing here, so nothing is reloaded after setup.
 */
package com.torsarex.smartcampus.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HomeMenuModel;
import com.torsarex.smartcampus.parent.R;

public class MainHomeFragmentNurserySchool extends BaseMainHomeFragment {

    private LinearLayout ll_attendance_panel_container;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_home_nursery;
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
        super.initViewsAndEvents();

        ll_attendance_panel_container=(LinearLayout) $(R.id.ll_attendance_panel_container);

        // The panel is hidden first so that it becomes visible only when the menu is empty or the
        // loop finds a match.
        ll_attendance_panel_container.setVisibility(View.GONE);
        if (ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())){
            ll_attendance_panel_container.setVisibility(View.VISIBLE);
        }else {
            for (int i=0;i<UserPreferences.getHomeMenuAllList().size();i++){
                if ("askLeave".equals(((HomeMenuModel) UserPreferences.getHomeMenuAllList().get(i)).getCode())){
                    ll_attendance_panel_container.setVisibility(View.VISIBLE);
                }
            }
        }


        initEvent();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        int code = eventCenter.getEventCode();
        switch (code) {
            case -123:
                // Recomputing from hidden means a menu update that drops askLeave hides the panel
                // again.
                ll_attendance_panel_container.setVisibility(View.GONE);
                if (ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())){
                    ll_attendance_panel_container.setVisibility(View.VISIBLE);
                }else {
                    for (int i=0;i<UserPreferences.getHomeMenuAllList().size();i++){
                        if ("askLeave".equals(((HomeMenuModel) UserPreferences.getHomeMenuAllList().get(i)).getCode())){
                            ll_attendance_panel_container.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void initEvent() {

    }


    /**
     * Nothing is reloaded on pull to refresh.
     */
    @Override
    public void pullToRefresh() {

    }
}
