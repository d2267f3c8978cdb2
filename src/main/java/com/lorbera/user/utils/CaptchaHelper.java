/*
 * Runs a captcha check in three steps. captcha fetches an image and a key, showCaptchaDialog shows
 * the image with an input box, and verify checks the typed code against that key. Each step closes
 * the shared DialogUtil loading dialog before going on. Each attempt gives the Callback exactly
 * one result: onSuccess after a passed check, or onFailure when fetching fails, the check fails,
 * or the user cancels.
 */
package com.lorbera.user.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.CaptchaModel;

/**
 * 图形验证码：获取验证码图片，用户输入后校验，校验通过回调 onSuccess
 */
public class CaptchaHelper {

    private Context mContext;
    private DialogUtil mDialog;
    private Callback callback;

    /**
     * All three are kept for the helper's lifetime. captcha() can be called again on the same
     * instance, and each attempt reports to the same Callback.
     */
    public CaptchaHelper(Context context, DialogUtil dialog, Callback callback) {
        this.mContext = context;
        this.mDialog = dialog;
        this.callback = callback;
    }

    public void captcha() {
        mDialog.showLoadingDialog();
        ApiUser.captcha(mContext, new ApiBase.ResponseMoldel<CaptchaModel>() {
            @Override
            public void onSuccess(CaptchaModel model) {
                mDialog.closeDialog();
                showCaptchaDialog(model);
            }

            // The message is shown here before it is forwarded, so the user already sees it when
            // the callback runs.
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
                callback.onFailure(code, msg);
            }
        });
    }

    private void showCaptchaDialog(final CaptchaModel model) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_captcha, null);
        ImageView iv_captcha = view.findViewById(R.id.iv_captcha);
        final EditText et_captcha_code = view.findViewById(R.id.et_captcha_code);
        // The image arrives as Base64 text, which is decoded to bytes and then to a Bitmap. An
        // empty image leaves the ImageView blank, and so do bytes that BitmapFactory cannot
        // decode, because it returns null.
        if (!TextUtils.isEmpty(model.getImage())) {
            byte[] bytes = Base64.decode(model.getImage(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            iv_captcha.setImageBitmap(bitmap);
        }
        final Dialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
        // Not cancelable, so Back or a tap outside cannot close it. Only the two buttons end it,
        // and each leads to a reported result.
        dialog.setCancelable(false);
        view.findViewById(R.id.tv_captcha_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Code -2 with 已取消 reports that the user closed the dialog without entering a
                // code.
                callback.onFailure(-2, "已取消");
            }
        });
        view.findViewById(R.id.tv_captcha_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before verify runs, and an empty entry is still sent. A failed
                // check does not reopen the dialog; a new image needs another call to captcha().
                verify(model.getKey(), et_captcha_code.getText().toString().trim());
            }
        });
        dialog.show();
    }

    private void verify(String key, String code) {
        mDialog.showLoadingDialog();
        ApiUser.verify(mContext, key, code, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                // The server's response object is passed to the callback as it is.
                callback.onSuccess(o);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
                callback.onFailure(code, msg);
            }
        });
    }
}
