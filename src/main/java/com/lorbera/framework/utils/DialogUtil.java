/*
 * Each instance keeps at most one loading dialog and one message dialog, both AppCompat
 * AlertDialogs built on the given context. Every show path first returns early if an Activity
 * context is finishing, then closes the loading dialog. The message path also dismisses a
 * still-visible message dialog before building the next one.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorbera.framework.R;

/**
 * The screens' dialogs: one loading dialog (closeDialog closes it) and one message/confirm dialog.
 * Showing a message or confirm dialog closes the loading dialog first.
 */
public class DialogUtil {

    private final Context mContext;
    /**
     * Null whenever no loading dialog is owned; closeDialog resets it.
     */
    private AlertDialog mLoadingDialog;
    private AlertDialog mMsgDialog;

    public DialogUtil(Context context) {
        this.mContext = context;
    }

    public void showLoadingDialog() {
        showLoadingDialog(mContext.getString(R.string.framework_loading));
    }

    public void showLoadingDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        // Closing first keeps a repeated call from leaving an earlier loading dialog on screen
        // with no field still pointing at it.
        closeDialog();
        View view = View.inflate(mContext, R.layout.framework_dialog_loading, null);
        ((TextView) view.findViewById(R.id.framework_loading_msg)).setText(msg);
        // Not cancelable, so the back key and outside taps cannot close it; only closeDialog does.
        mLoadingDialog = new AlertDialog.Builder(mContext)
                .setView(view)
                .setCancelable(false)
                .create();
        mLoadingDialog.show();
    }

    public void closeDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so a second closeDialog call does
            // nothing.
            mLoadingDialog = null;
        }
    }

    public void showMsgDialog(String title, String msg) {
        showMsgDialog(title, msg, null);
    }

    /** One "确定" button; onOk (may be null) runs when it is pressed. */
    public void showMsgDialog(String title, String msg, final Runnable onOk) {
        show(title, msg, mContext.getString(R.string.framework_ok), null, onOk);
    }

    public void showConfirmDialog(String title, String msg, Runnable onOk) {
        showConfirmDialog(title, msg, mContext.getString(R.string.framework_ok), mContext.getString(R.string.framework_cancel), onOk);
    }

    /** OK and cancel buttons; onOk runs only on OK. */
    public void showConfirmDialog(String title, String msg, String okText, String cancelText, Runnable onOk) {
        show(title, msg, okText, cancelText, onOk);
    }

    private void show(String title, String msg, String okText, String cancelText, final Runnable onOk) {
        if (isFinishing()) {
            return;
        }
        closeDialog();
        // A message dialog left up by an earlier call is dismissed so dialogs do not stack before
        // the field is overwritten.
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        // onOk runs only from the positive button and only when non-null.
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onOk != null) {
                    onOk.run();
                }
            }
        });
        // A null cancel text gives a one-button dialog; the negative button, when present, only
        // dismisses.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, null);
        }
        mMsgDialog = builder.create();
        mMsgDialog.show();
    }

    private boolean isFinishing() {
        // A non-Activity context never counts as finishing, so dialogs on it are always attempted.
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }
}
