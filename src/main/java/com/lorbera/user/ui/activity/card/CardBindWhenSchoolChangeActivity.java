/*
 * Card-number step for a school or stage change. One callback is shared by two server checks
 * chosen by bindType. On success it always opens StudentBindActivity for a result with the
 * returned data and the same bindType.
 */
package com.lorbera.user.ui.activity.card;

import android.os.Bundle;

import com.lorbera.framework.ApiBase;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.ui.activity.StudentBindActivity;

/**
 * 转校（extra bindType 3，默认）或升学（bindType 4）时填新学校的一卡通卡号，再确认宝贝信息。
 */
public class CardBindWhenSchoolChangeActivity extends BaseCardBindActivity {

    private int bindType = StudentBindActivity.BIND_TYPE_CHANGE_SCHOOL;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing extra keeps BIND_TYPE_CHANGE_SCHOOL.
        bindType = extras.getInt("bindType", StudentBindActivity.BIND_TYPE_CHANGE_SCHOOL);
    }

    @Override
    protected void commitBtnClick() {
        if (!cardNotEmpty()) {
            return;
        }
        final String card = et_card_num.getText().toString().trim();
        // Built first so both checks below share the same handling; it closes the loading dialog
        // shown just before the call.
        ApiBase.ResponseMoldel<StudentInfoAboutCardModel> callback = new ApiBase.ResponseMoldel<StudentInfoAboutCardModel>() {
            @Override
            public void onSuccess(StudentInfoAboutCardModel data) {
                mDialog.closeDialog();
                StudentBindActivity.actionStartForResult(CardBindWhenSchoolChangeActivity.this, data, card, bindType, REQUESTCODE_TO_BIND_STUDENT);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        };
        mDialog.showLoadingDialog();
        // Only BIND_TYPE_CHANGE_STAGE uses checkCardChangeStage; every other value, including the
        // default, uses checkCardChangeSchool.
        if (bindType == StudentBindActivity.BIND_TYPE_CHANGE_STAGE) {
            ApiUser.checkCardChangeStage(mContext, card, callback);
        } else {
            ApiUser.checkCardChangeSchool(mContext, card, callback);
        }
    }
}
