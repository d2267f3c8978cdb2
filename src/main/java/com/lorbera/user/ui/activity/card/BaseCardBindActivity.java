/*
 * Provides the base screen for entering a one-card number: it sets up the shared layout and title
 * bar and leaves the Next button's action to the subclass through commitBtnClick. The
 * card-explanation image source is fetched silently on start and cached in cardExplainImage.
 * Tapping the title's right text shows the explanation dialog from that cache, or refetches with a
 * loading dialog while the cache is still empty. A RESULT_OK for REQUESTCODE_TO_BIND_STUDENT
 * closes this screen with RESULT_OK too, so a finished downstream binding unwinds back through it.
 */
package com.lorbera.user.ui.activity.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;

public abstract class BaseCardBindActivity extends BaseActivity {

    protected EditText et_card_num;
    protected Button btn_next;
    protected TextView tv_old_card_num;

    /**
     * Request code checked in onActivityResult; a launch made with it that comes back with
     * RESULT_OK finishes this screen as well.
     */
    public static final int REQUESTCODE_TO_BIND_STUDENT = 100;

    /**
     * Image source string filled by getCardImage; it stays null until a fetch succeeds, which is
     * what the title click tests.
     */
    private String cardExplainImage;

    @Override
    protected void getBundleExtras(Bundle savedInstanceState) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_metro_card_bind;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("一卡通卡号", true);

        mTitleBarView.setRightText("卡号说明", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty cache means no fetch has succeeded yet, so fetch again in interactive
                // mode; getCardImage(true) then opens the dialog itself on success.
                if (!TextUtils.isEmpty(cardExplainImage)) {
                    showDialogCardExplain();
                } else {
                    getCardImage(true);
                }
            }
        });

        et_card_num = $(R.id.et_card_num);
        btn_next = $(R.id.btn_next);
        tv_old_card_num = $(R.id.tv_old_card_num);

        initPopup();

        initEvent();
        // Prefetch without a loading dialog so a later tap can open the dialog at once; a failure
        // here still shows a message dialog.
        getCardImage(false);
    }

    /**
     * showLoading selects the interactive mode: it wraps the request in a loading dialog and opens
     * the explanation dialog on success; with false the result is only cached.
     */
    private void getCardImage(final boolean showLoading) {

        if (showLoading)
            mDialog.showLoadingDialog();

        ApiUser.getCardImage(mContext, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {

                if (showLoading)
                    mDialog.closeDialog();

                // Cached in both modes, so later taps skip the network call.
                cardExplainImage = (String) data;

                if (showLoading)
                    showDialogCardExplain();
            }

            @Override
            public void onFailure(int code, String msg) {

                if (showLoading)
                    mDialog.closeDialog();

                // Failures are reported in both modes, including the silent startup fetch.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }


    private void initEvent() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitBtnClick();
            }
        });
    }


    /**
     * 判断卡号是否为空
     *
     * @return 卡号不为空时返回 true
     */
    protected boolean cardNotEmpty() {
        // Trimmed so input of only spaces counts as empty; the trimmed value is not written back
        // to the field.
        String card_num = et_card_num.getText().toString().trim();
        if (TextUtils.isEmpty(card_num)) {
            mToast.showMessage("请输入卡号");
            return false;
        }
        return true;
    }

    private void showDialogCardExplain() {

        View view = getLayoutInflater().inflate(R.layout.dialog_card_explain, null, false);

        final AlertDialog mFollowDialog = new AlertDialog.Builder(mContext)
                .setView(view)
                .create();
        mFollowDialog.show();
        // Back and outside touches cannot dismiss the dialog; only the close icon cancels it.
        mFollowDialog.setCanceledOnTouchOutside(false);
        mFollowDialog.setCancelable(false);
        Window window = mFollowDialog.getWindow();
        // The transparent background and 25dp side padding on the decor view let the inflated
        // layout show with a margin from the screen edges; getWindow is used after show(), when
        // the view is attached and findViewById can reach it.
        window.setBackgroundDrawableResource(android.R.color.transparent);


        View decorView = window.getDecorView();
        decorView.setPadding(DensityUtil.dip2px(mContext, 25), 0, DensityUtil.dip2px(mContext, 25), 0);

        ImageView iv_explain = (ImageView) window.findViewById(R.id.iv_dialog_card_explain);
        ImageLoaderHelper.displayImage(mContext, cardExplainImage, iv_explain, 0);

        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_dialog_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFollowDialog.cancel();
            }
        });
    }


    /**
     * Called on each Next tap; the subclass decides validation, for example with cardNotEmpty, and
     * what happens next.
     */
    protected abstract void commitBtnClick();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, including a user cancel, leaves this screen open.
        if (!(resultCode == Activity.RESULT_OK))
            return;

        switch (requestCode) {
            case REQUESTCODE_TO_BIND_STUDENT:

                setResult(Activity.RESULT_OK);
                finish();

                break;
        }
    }

    private void initPopup() {

        $(R.id.iv_assistants).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assistant icon opens the native web page keyed "setting-about-us" through
                // the framework listener.
                FrameworkLibManager.getLibListener().startNativeWeb(mContext, "setting-about-us", null);
            }
        });

    }

}
