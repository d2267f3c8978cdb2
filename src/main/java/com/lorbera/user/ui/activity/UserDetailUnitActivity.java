/*
 * Binds the shared single-field profile editor to the work unit, read and written through the
 * model's work_unit field. White type 2 makes the base class show the 公开 switch and load and
 * update it with that type.
 */
package com.lorbera.user.ui.activity;

import android.app.Activity;

import com.lorbera.user.model.UserDetailModel;

/**
 * 个人信息：工作单位
 */
public class UserDetailUnitActivity extends UserDetailEditBaseActivity {

    public static void startActivityForResult(Activity activity, UserDetailModel userDetail) {
        start(activity, UserDetailUnitActivity.class, userDetail);
    }

    @Override
    protected String getTitleText() {
        return "工作单位";
    }

    @Override
    protected String getField(UserDetailModel model) {
        return model.getWork_unit();
    }

    @Override
    protected void setField(UserDetailModel model, String value) {
        model.setWork_unit(value);
    }

    @Override
    protected int getWhiteType() {
        return 2;
    }
}
