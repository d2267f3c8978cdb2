/*
 * Shows the current student's card number and replaces the card. initViewsAndEvents hides the
 * order-center row and fills the deposit hint from getDepositHint, which the online subclass
 * overrides. It then loads the current number with getStudentCard. changeCard sends the new number
 * to checkCardChangeCard and, on success, shows it as the current card and clears the input.
 */
package com.lorbera.user.ui.activity.deposit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;

/**
 * 卡片管理（押金线下缴纳的学校）：当前学生的一卡通卡号，换新卡（checkCard/changeCard）。
 */
public class CardManagerActivityOffLine extends BaseActivity {

    protected TextView tv_card_num;
    protected EditText et_card;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_card_manager;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("卡片管理", true);
        tv_card_num = $(R.id.tv_card_num);
        et_card = $(R.id.et_card);
        ((TextView) $(R.id.tv_deposit_hint)).setText(getDepositHint());
        $(R.id.btn_change_card, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCard();
            }
        });
        // Hidden here; the online subclass calls this method first and shows the row afterwards,
        // so that order is needed.
        $(R.id.ll_order_center).setVisibility(View.GONE);
        loadCard();
    }

    protected String getDepositHint() {
        return "押金请到学校缴纳，挂失、补卡请联系学校";
    }

    private void loadCard() {
        ApiUser.getStudentCard(mContext, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String card) {
                // TextUtils.isEmpty covers both null and "", so either shows 未绑定.
                tv_card_num.setText(TextUtils.isEmpty(card) ? "未绑定" : card);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the error message takes the card number's place.
                tv_card_num.setText(msg);
            }
        });
    }

    private void changeCard() {
        final String card = et_card.getText().toString().trim();
        // Only emptiness is checked locally; the number itself is judged by the server.
        if (TextUtils.isEmpty(card)) {
            mToast.showMessage("请输入新卡卡号");
            return;
        }
        mDialog.showLoadingDialog();
        ApiUser.checkCardChangeCard(mContext, card, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                et_card.setText("");
                // The label is updated from the entered number rather than reloaded from the
                // server.
                tv_card_num.setText(card);
                mDialog.showMsgDialog(null, "换卡成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
