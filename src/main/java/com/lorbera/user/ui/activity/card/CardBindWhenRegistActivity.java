/*
 * Card-number step of registration. It runs the same checkCardAdd check and branch as adding a
 * child. Both next screens are started with actionStart and BIND_TYPE_REGIST, not for a result, so
 * nothing comes back to this screen.
 */
package com.lorbera.user.ui.activity.card;

import com.lorbera.framework.ApiBase;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.ui.activity.StudentBindActivity;

/**
 * 注册时填一卡通卡号：卡下学生尚无家长 → 填写宝贝信息；已有家长 → 核对学生姓名和关系。
 */
public class CardBindWhenRegistActivity extends BaseCardBindActivity {

    @Override
    protected void commitBtnClick() {
        if (!cardNotEmpty()) {
            return;
        }
        final String card = et_card_num.getText().toString().trim();
        mDialog.showLoadingDialog();
        ApiUser.checkCardAdd(mContext, card, new ApiBase.ResponseMoldel<StudentInfoAboutCardModel>() {
            @Override
            public void onSuccess(StudentInfoAboutCardModel data) {
                mDialog.closeDialog();
                // Only ifEmpty exactly 1 opens StudentBindActivity with the card's data; null or
                // other values open CardValidaStudentActivity with the card number alone.
                if (data.getIfEmpty() != null && data.getIfEmpty() == 1) {
                    StudentBindActivity.actionStart(mContext, data, card, StudentBindActivity.BIND_TYPE_REGIST);
                } else {
                    CardValidaStudentActivity.actionStart(mContext, card, CardValidaStudentActivity.BIND_TYPE_REGIST);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
