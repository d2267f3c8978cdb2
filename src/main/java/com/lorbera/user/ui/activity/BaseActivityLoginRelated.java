package com.lorbera.user.ui.activity;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.ActivityManagerLoginRelated;

/**
 * Base of the login and registration screens: each one is tracked by ActivityManagerLoginRelated
 * while it is open.
 */
public abstract class BaseActivityLoginRelated extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManagerLoginRelated.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityManagerLoginRelated.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
