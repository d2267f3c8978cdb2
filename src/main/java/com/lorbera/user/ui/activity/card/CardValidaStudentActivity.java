/*
 * Collects the child's name and the user's relationship to the child for a card number, checks
 * them with ApiUser.findStudent, then continues to FamilyNumEditActivity. The card number and
 * bindType arrive as intent extras through actionStart or actionStartForResult, and bindType picks
 * one of two success paths. When adding a child, the found student_id is passed on and the edit
 * screen is awaited for a result, which finishes this screen with RESULT_OK. During registration,
 * the user info is first synchronized and stored locally, an IM login is started with the stored
 * credentials, and the edit screen is opened without waiting for a result.
 */
package com.lorbera.user.ui.activity.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.CustomPickerItem;
import com.lorbera.framework.ui.widgets.CustomPickers;
import com.lorbera.framework.utils.AESUtils;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.regist.FamilyNumEditActivity;
import com.lorbera.user.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @类描述：一卡通-验证学生信息
 */
public class CardValidaStudentActivity extends BaseActivity {

    /**
     * Values for bindType; only these two have a branch in toSubmit's success handler.
     */
    public static final int BIND_TYPE_REGIST = 0;//注册
    public static final int BIND_TYPE_ADD_STUDENT = 1;//添加子女

    String cardNum;
    int bindType;

    /**
     * Starts without a result; actionStartForResult is the variant whose caller can learn that the
     * add-child flow finished.
     */
    public static void actionStart(Context context, String cardNum, int type) {
        Intent intent = new Intent(context, CardValidaStudentActivity.class);
        intent.putExtra("cardNum", cardNum);
        intent.putExtra("bindType", type);
        context.startActivity(intent);
    }

    public static void actionStartForResult(Activity activity, String cardNum, int bindType, int requestCode) {
        Intent intent = new Intent(activity, CardValidaStudentActivity.class);
        intent.putExtra("cardNum", cardNum);
        intent.putExtra("bindType", bindType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getBundleExtras(Bundle savedInstanceState) {
        // Keys must match the extras written by the two start helpers; a missing bindType reads as
        // 0, which is BIND_TYPE_REGIST.
        cardNum = savedInstanceState.getString("cardNum");
        bindType = savedInstanceState.getInt("bindType");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_valida_student;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("宝贝信息", true);
        et_name = $(R.id.et_name);
        et_custom_guanxi = $(R.id.et_custom_guanxi);
        tv_guanxi = $(R.id.tv_guanxi);
        customPicker = $(R.id.customPicker);
        ll_custom_guanxi = $(R.id.ll_custom_guanxi);
        $(R.id.rl_guanxi, onClickListener);
        $(R.id.btn_submit, onClickListener);

        // A pick is stored as selectRelation and its name shown; the custom-relationship input is
        // visible only for id "-1", and the tv_select hint is hidden after any pick.
        customPicker.setOnSelectItemListener(new CustomPickers.OnSelectItemListener() {
            @Override
            public void OnSelect(int i, CustomPickerItem customPickerItem) {
                selectRelation = customPickerItem;
                tv_guanxi.setText(selectRelation.getName());
                if (selectRelation.getId().equals("-1")) {
                    ll_custom_guanxi.setVisibility(View.VISIBLE);
                } else {
                    ll_custom_guanxi.setVisibility(View.GONE);
                }
                $(R.id.tv_select).setVisibility(View.GONE);
            }
        });

        // Fixed choices: father, mother, the two pairs of grandparents, and a custom entry whose
        // id "-1" means the text typed in et_custom_guanxi is used instead of the item name.
        relationList = new ArrayList<>();
        relationList.add(new CustomPickerItem("0", "爸爸"));
        relationList.add(new CustomPickerItem("1", "妈妈"));
        relationList.add(new CustomPickerItem("2", "爷爷"));
        relationList.add(new CustomPickerItem("3", "奶奶"));
        relationList.add(new CustomPickerItem("4", "外公"));
        relationList.add(new CustomPickerItem("5", "外婆"));
        relationList.add(new CustomPickerItem("-1", "自定义"));


    }

    EditText et_name;
    EditText et_custom_guanxi;
    TextView tv_guanxi;
    CustomPickers customPicker;
    LinearLayout ll_custom_guanxi;

    CustomPickerItem selectRelation;
    List<CustomPickerItem> relationList;

    /**
     * Shared by the relationship row and the submit button; the soft keyboard is hidden before
     * either action.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //得到InputMethodManager的实例
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (v.getId() == R.id.rl_guanxi) {
                showSelectGuanxi();
            } else if (v.getId() == R.id.btn_submit) {
                toSubmit();
            }
        }
    };

    public void showSelectGuanxi() {
        // Passes the current selection, which is null until the first pick.
        customPicker.show(relationList, selectRelation);

    }


    public void toSubmit() {

        final String name = et_name.getText().toString();
        String customGuanxi = et_custom_guanxi.getText().toString();

        // Checks run in the order name, relation, custom text, and stop at the first failure with
        // a toast.
        if (ValidateUtil.isEmpty(name)) {
            mToast.showMessage("姓名不能为空");
            return;
        }
        if (selectRelation == null) {
            mToast.showMessage("请选择关系");
            return;
        }
        if (selectRelation.getId().equals("-1") && ValidateUtil.isEmpty(customGuanxi)) {
            mToast.showMessage("请输入自定义关系");
            return;
        }
        // Example: the item with id "2" sends its display name, while the "-1" item sends whatever
        // was typed in et_custom_guanxi.
        String relation = selectRelation.getName();
        if (selectRelation.getId().equals("-1")) {
            relation = customGuanxi;
        }

        // The loading dialog stays up across both calls on the registration path and is closed in
        // each final callback.
        mDialog.showLoadingDialog();
        ApiUser.findStudent(mContext, cardNum, name, relation, new ApiBase.ResponseMoldel<Map<String, String>>() {
            @Override
            public void onFailure(int i, String s) {
                mDialog.closeDialog();
                mToast.showMessage(s);
            }

            @Override
            public void onSuccess(final Map<String, String> data) {
                switch (bindType) {
                    // Adding a child: the server's student_id goes to the family number editor,
                    // awaited with REQUEST_CODE_FAMILY_EDIT so its OK result can close this
                    // screen.
                    case BIND_TYPE_ADD_STUDENT:

                        mDialog.closeDialog();
                        String studentId = data.get("student_id");
                        Intent intent = new Intent(mContext, FamilyNumEditActivity.class);
                        intent.putExtra("isAddStudent", true);
                        intent.putExtra("studentId", studentId);
                        intent.putExtra("studentNameBinded", name);
                        intent.putExtra("ifDivide", 0);
                        startActivityForResult(intent, REQUEST_CODE_FAMILY_EDIT);
                        break;
                    case BIND_TYPE_REGIST:
                        // Registration: user info is synchronized first, and the local update runs
                        // before UserPreferences is read for the IM credentials below.
                        ApiUser.synchronousUserInfo(mContext, new ApiBase.ResponseMoldel<UserModel>() {
                            @Override
                            public void onSuccess(UserModel data2) {
                                mDialog.closeDialog();

                                // data here is the findStudent result from the outer callback, not
                                // the synchronized user model.
                                String studentId = data.get("student_id");
                                // 同步成功后，更新本地用户信息
                                UserHelper.updateUserinfo(mContext, data2);
                                // 登录环信
                                String password = AESUtils.decrypt(UserPreferences.getUserInfo().getHxPassword());
                                // The IM login runs on its own; loginHx ignores both outcomes and
                                // the next screen opens straight away.
                                loginHx(UserPreferences.getUserInfo().getUserId(), password);

                                Intent intent = new Intent(mContext, FamilyNumEditActivity.class);
                                intent.putExtra("isFromRegist", true);
                                intent.putExtra("studentId", studentId);
                                intent.putExtra("ifDivide", 0);
                                // Started without a result, so this screen stays on the back stack
                                // under the editor.
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                mDialog.closeDialog();
                                mToast.showMessage(s);
                            }
                        });
                        break;
                }

            }
        });

    }

    /**
     * Instance field used only as this screen's request code for the family editor;
     * onActivityResult matches it.
     */
    public final int REQUEST_CODE_FAMILY_EDIT = 100;

    private void loginHx(String username, String password) {
        // Both callbacks are empty, so the user sees nothing for either outcome of the IM login.
        UserLibManager.getLibListener().onImLogin(this, username, password, new ApiBase.ResponseMoldel<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the family editor carries on; the OK set here lets a caller that
        // used actionStartForResult react in turn.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FAMILY_EDIT:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
