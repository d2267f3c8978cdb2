/*
 * Binds the shared single-field profile editor to the family address. It supplies the title, reads
 * and writes the model's family_address field, and returns white type 3, so the base class shows
 * the 公开 switch and loads and updates it with that type.
 */
package com.lorbera.user.ui.activity;

import android.app.Activity;

import com.lorbera.user.model.UserDetailModel;

/**
 * 个人信息：家庭住址
 */
public class UserDetailAddressActivity extends UserDetailEditBaseActivity {

    public static void startActivityForResult(Activity activity, UserDetailModel userDetail) {
        start(activity, UserDetailAddressActivity.class, userDetail);
    }

    @Override
    protected String getTitleText() {
        return "家庭住址";
    }

    @Override
    protected String getField(UserDetailModel model) {
        return model.getFamily_address();
    }

    @Override
    protected void setField(UserDetailModel model, String value) {
        model.setFamily_address(value);
    }

    @Override
    protected int getWhiteType() {
        return 3;
    }
}
