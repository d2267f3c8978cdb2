/*
 * Base screen for editing one text field of a parent's profile. A subclass supplies the title, how
 * to read and write its field on UserDetailModel, and optionally a nonzero white type.
 * initViewsAndEvents fills the editor from the passed model. For a nonzero type it also fetches
 * the current visibility state and lets a tap toggle it on the server. Saving copies the five
 * profile fields into a fresh model and overwrites the subclass's field with the trimmed input. It
 * then sends the fields through updateParentInfo and, on success, hands the new model back as the
 * activity result.
 */
package com.lorbera.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFamilySchool;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserDetailModel;
import com.lorbera.user.model.UserWhiteModel;

/**
 * One field of the parent's profile (unit, address, introduction): edit, save with updateParentInfo,
 * hand the edited UserDetailModel back under UserDetailActivity.USER_DETAIL. Unit and address also
 * carry their 公开 switch (getUserWhite / updateUserWhite of their type).
 */
public abstract class UserDetailEditBaseActivity extends BaseActivity {

    protected UserDetailModel userDetail;
    private EditText et_content;
    private ImageView iv_visible;
    private int whiteState;

    /**
     * Every editor started through here uses the same request code, REQUEST_CODE_INTRODUCE,
     * whichever field it edits.
     */
    protected static void start(Activity activity, Class<?> editor, UserDetailModel userDetail) {
        Intent intent = new Intent(activity, editor).putExtra(UserDetailActivity.USER_DETAIL, userDetail);
        activity.startActivityForResult(intent, UserDetailActivity.REQUEST_CODE_INTRODUCE);
    }

    protected abstract String getTitleText();

    protected abstract String getField(UserDetailModel model);

    protected abstract void setField(UserDetailModel model, String value);

    /** getUserWhite type of the field; 0 none. */
    protected int getWhiteType() {
        return 0;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail_edit;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        userDetail = (UserDetailModel) extras.getSerializable(UserDetailActivity.USER_DETAIL);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(getTitleText(), true);
        // A missing extra leaves userDetail null. The empty model keeps getField and save from
        // failing, and a save then sends only the edited field, with the others null.
        if (userDetail == null) {
            userDetail = new UserDetailModel();
        }
        et_content = $(R.id.et_content);
        // A null field is shown as empty text.
        et_content.setText(getField(userDetail) == null ? "" : getField(userDetail));
        et_content.setHint("请填写" + getTitleText());
        iv_visible = $(R.id.iv_visible);
        // With the default type 0 the row stays hidden and the fetch and click handler below are
        // skipped, so changeWhite can only run for a nonzero type.
        $(R.id.ll_visible).setVisibility(getWhiteType() == 0 ? View.GONE : View.VISIBLE);
        if (getWhiteType() != 0) {
            ApiFamilySchool.getUserWhite(mContext, getWhiteType(), new ApiBase.ResponseMoldel<UserWhiteModel>() {
                @Override
                public void onSuccess(UserWhiteModel model) {
                    showWhite(model.getState());
                }

                // Failure is ignored, so whiteState stays 0 and the icon keeps its layout default;
                // a tap then asks for state 1.
                @Override
                public void onFailure(int code, String msg) {
                }
            });
            $(R.id.ll_visible, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeWhite();
                }
            });
        }
        $(R.id.btn_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void showWhite(int state) {
        // whiteState holds the state last read from or accepted by the server; changeWhite toggles
        // from it.
        whiteState = state;
        iv_visible.setImageResource(state == 1 ? R.drawable.user_detail_visible_on : R.drawable.user_detail_visible_off);
    }

    private void changeWhite() {
        // 1 becomes 0 and anything else becomes 1. The icon changes only after the server accepts,
        // so a failed request leaves the shown state as it was.
        final int toState = whiteState == 1 ? 0 : 1;
        ApiFamilySchool.updateUserWhite(mContext, getWhiteType(), toState, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                showWhite(toState);
            }

            @Override
            public void onFailure(int code, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    private void save() {
        // Edits a copy, so a failed save leaves userDetail as received. Username is copied only
        // for the returned model; updateParentInfo is not given it.
        final UserDetailModel newDetail = new UserDetailModel();
        newDetail.setImage_url(userDetail.getImage_url());
        newDetail.setUsername(userDetail.getUsername());
        newDetail.setWork_unit(userDetail.getWork_unit());
        newDetail.setFamily_address(userDetail.getFamily_address());
        newDetail.setIntroduce(userDetail.getIntroduce());
        // Input is trimmed, so whitespace-only input saves an empty string.
        setField(newDetail, et_content.getText().toString().trim());
        mDialog.showLoadingDialog();
        ApiUser.updateParentInfo(mContext, newDetail.getImage_url(), newDetail.getWork_unit(), newDetail.getFamily_address(),
                newDetail.getIntroduce(), new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mDialog.closeDialog();
                        // The whole copy is returned under USER_DETAIL, not just the changed
                        // field.
                        setResult(RESULT_OK, new Intent().putExtra(UserDetailActivity.USER_DETAIL, newDetail));
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, msg);
                    }
                });
    }
}
