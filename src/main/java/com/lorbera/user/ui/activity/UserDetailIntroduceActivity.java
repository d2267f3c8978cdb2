/*
 * Binds the shared single-field profile editor to the personal introduction. It keeps the default
 * white type 0, so the base class hides the 公开 switch and only edits and saves the text.
 */
package com.lorbera.user.ui.activity;

import android.app.Activity;

import com.lorbera.user.model.UserDetailModel;

/**
 * 个人信息：个人介绍
 */
public class UserDetailIntroduceActivity extends UserDetailEditBaseActivity {

    public static void startActivityForResult(Activity activity, UserDetailModel userDetail) {
        start(activity, UserDetailIntroduceActivity.class, userDetail);
    }

    @Override
    protected String getTitleText() {
        return "个人介绍";
    }

    @Override
    protected String getField(UserDetailModel model) {
        return model.getIntroduce();
    }

    @Override
    protected void setField(UserDetailModel model, String value) {
        model.setIntroduce(value);
    }
}
