/*
 * Collects a child's profile (name, photo, grade and class, relation, gender, boarding) and sends
 * it to one of several server calls, chosen by bindType and by whether a card number is present.
 * The launch helpers pack studentInfo, cardNum and bindType into the Intent, and getBundleExtras
 * reads them back. initViewsAndEvents wires the views, then fills them from studentInfo, or in
 * edit mode fetches studentInfo first. The grade picker reads pickerGradeList, which is built from
 * studentInfo's grade list, and writes clazzIdSelected; the photo flow runs permission, selector,
 * rotation, crop and upload, and writes headImageUrl; the save paths send both. After a save, the
 * screen returns RESULT_OK to its caller or moves on to the family number screen.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.OptionsPickerView;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.utils.AESUtils;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.user.api.ApiUser;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.user.model.PickerGradeModel;
import com.lorbera.user.model.RegistStudentNoCardModel;
import com.lorbera.user.model.StudentClazzModel;
import com.lorbera.user.model.StudentGradeModel;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.regist.FamilyNumEditActivity;
import com.lorbera.user.ui.activity.regist.RegistChooseSchoolActivity;
import com.lorbera.user.ui.widget.PhotosGetPopup;
import com.lorbera.user.utils.UserHelper;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定宝贝卡、添加宝贝
 */
public class StudentBindActivity extends BaseActivityLoginRelated {
    /**
     * Mode codes passed as the "bindType" extra. They choose the button label, which save call
     * runs and what follows a successful save; no constant here has the value 2.
     */
    public static final int BIND_TYPE_REGIST = 0;//注册时绑定学生
    public static final int BIND_TYPE_ADD_STUDENT = 1;//添加学生
    public static final int BIND_TYPE_CHANGE_SCHOOL = 3;//转校
    public static final int BIND_TYPE_CHANGE_STAGE = 4;//升学
    public static final int BIND_TYPE_EDIT = 5;//修改学生信息
    /**
     * Request code given to ImageSelector for album picks and matched again in onActivityResult.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;//从相册选择照片的请求码
    /**
     * Request code for FamilyNumEditActivity opened after adding a student; an OK result from it
     * closes this screen with RESULT_OK as well.
     */
    public final int REQUEST_CODE_FAMILY_EDIT = 100;
    /**
     * Source of the form data: school, current and new class, dorm flags and the grade list with
     * its classes. It comes from the Intent, or is replaced by the response in getBabyInfo in edit
     * mode.
     */
    private StudentInfoAboutCardModel studentInfo;
    /**
     * When empty, the button handlers send registration, add-student and change-school to
     * saveStudentNoCard instead of saveStudent.
     */
    private String cardNum;
    /**
     * Grade row chosen last in the picker, used to preselect that row when the picker opens again.
     */
    private int currentSelectIndexGrade;
    /**
     * Index into relationStringList chosen last; showPickerViewRelation passes it back as the
     * preselected row.
     */
    private int currentSelectIndexIncome;
    private String currentProfession;
    /**
     * Picker rows built by initGradeInfo in the same order as studentInfo.getGradeList(), so one
     * pair of picker positions indexes both structures.
     */
    private List<PickerGradeModel> pickerGradeList = new ArrayList<>();
    private InputMethodManager inputMethodManager;
    /**
     * Class id at load time; it is compared with clazzIdSelected after a save to decide whether
     * contacts need refreshing.
     */
    private String clazzIdOriginal;
    /**
     * Current class choice. It is sent by every save, and verifyParam treats empty or "0" as
     * unchosen when the class check is on.
     */
    private String clazzIdSelected;
    private int bindType;
    /**
     * Starts as "0" and is replaced by the id returned from a save; sent to saveStudent and handed
     * to the family screens.
     */
    private String studentId = "0";

    private ImageView iv_head_portrait;
    private EditText et_student_name;
    private TextView tv_school_name;
    private LinearLayout ll_student_grade;
    private TextView tv_student_clazz_name;
    private TextView tv_ischange;
    private TextView tv_student_clazz_name_ischange;
    private TextView tv_student_relation;
    private LinearLayout ll_student_relation;
    private RadioButton rb_gender_boy_girl;
    private RadioButton rb_gender_boy;
    private LinearLayout ll_dorm_container;
    private RadioButton rb_dorm_on;
    private RadioButton rb_dorm_off;
    private Button btn_next;
    /**
     * Head image URL sent with each save. It starts as studentInfo's URL, is replaced by the
     * upload result, and is set to null when an upload fails.
     */
    private String headImageUrl;
    /**
     * Once true, onBackPressed returns RESULT_OK instead of performing the default back.
     */
    private boolean isStudentSaved;//true:表示学生已保存成功
    private String studentNameBinded;
    private String camaraImagePath;//相机拍照的图片地址
    /**
     * Written when the crop screen is launched and read when REQUEST_CODE_CROP comes back, so it
     * must survive between those two steps.
     */
    private String imageAbsolutePath;//截图后的图片地址
    /**
     * Filled by initRelationInfo before any picker can open; its last entry opens the custom
     * relation dialog.
     */
    private List<String> relationStringList;

    /**
     * Starts the screen without waiting for a result.
     */
    public static void actionStart(Context context, StudentInfoAboutCardModel studentInfo, String cardNum, int bindType) {
        Intent intent = getActionIntent(context, studentInfo, cardNum, bindType);
        context.startActivity(intent);
    }

    /**
     * Starts the screen so the calling activity receives RESULT_OK after a successful save.
     */
    public static void actionStartForResult(Activity context, StudentInfoAboutCardModel studentInfo, String cardNum, int bindType, int requestCode) {
        Intent intent = getActionIntent(context, studentInfo, cardNum, bindType);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the fragment's activity to build the Intent but starts through the fragment, so the
     * result is delivered to the fragment.
     */
    public static void actionStartForResult(Fragment fragment, StudentInfoAboutCardModel studentInfo, String cardNum, int bindType, int requestCode) {
        Intent intent = getActionIntent(fragment.getActivity(), studentInfo, cardNum, bindType);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The extra keys must match those read in getBundleExtras; studentInfo is read back with
     * getSerializable, so it travels as a Serializable.
     */
    private static Intent getActionIntent(Context context, StudentInfoAboutCardModel studentInfo, String cardNum, int bindType) {
        Intent intent = new Intent(context, StudentBindActivity.class);
        intent.putExtra("cardCheckModel", studentInfo);
        intent.putExtra("cardNum", cardNum);
        intent.putExtra("bindType", bindType);
        return intent;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // getInt returns 0 when the extra is absent, which is the same value as BIND_TYPE_REGIST.
        cardNum = bundle.getString("cardNum");
        studentInfo = (StudentInfoAboutCardModel) bundle.getSerializable("cardCheckModel");
        bindType = bundle.getInt("bindType");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_student_bind;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("宝贝信息", true);
        // Routes the title bar back arrow through onBackPressed, so the saved and edit-mode result
        // handling applies there too.
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_school_name = $(R.id.tv_school_name);
        btn_next = $(R.id.btn_next);
        // Registration shows the "next step" label; every other mode shows "submit".
        btn_next.setText(bindType == BIND_TYPE_REGIST ? "下一步" : "提交");
        // Edit mode hides the bottom button and puts a save action in the title bar. Because this
        // listener is installed only when bindType is edit, its first branch, upateStudent, is the
        // one that runs.
        if (bindType == BIND_TYPE_EDIT) {
            btn_next.setVisibility(View.GONE);
            mTitleBarView.setRightText("保存", R.color.global_color, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bindType == BIND_TYPE_EDIT) {
                        upateStudent();
                    } else if ((TextUtils.isEmpty(cardNum) && TextUtils.isEmpty(studentInfo.getStudentName()) && bindType == BIND_TYPE_REGIST) || bindType == BIND_TYPE_ADD_STUDENT || bindType == BIND_TYPE_CHANGE_SCHOOL) {
                        //绑定无卡宝贝
                        saveStudentNoCard();
                    } else {
                        saveStudent();
                    }
                }
            });
        }
        iv_head_portrait = $(R.id.iv_head_portrait);
        et_student_name = $(R.id.et_student_name);
        // Installs the character filter defined at the end of this class on the name field.
        setEditTextInputSpeChat(et_student_name);
        // The change-school button is visible only in edit mode. It opens school selection with
        // type 3 and finishes this screen, so no save happens from here.
        $(R.id.btn_school_name).setVisibility(bindType == BIND_TYPE_EDIT ? View.VISIBLE : View.GONE);
        $(R.id.btn_school_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegistChooseSchoolActivity.class).putExtra("type", 3);
                startActivity(intent);
                finish();
            }
        });
        ll_student_grade = $(R.id.ll_student_grade);
        ll_student_relation = $(R.id.ll_student_relation);
        tv_student_clazz_name = $(R.id.tv_student_clazz_name);
        tv_ischange = $(R.id.tv_ischange);
        tv_student_clazz_name_ischange = $(R.id.tv_student_clazz_name_ischange);
        tv_student_relation = $(R.id.tv_student_relation);
        rb_gender_boy = $(R.id.rb_sex_boy);
        rb_gender_boy_girl = $(R.id.rb_sex_girl);
        ll_dorm_container = $(R.id.ll_dorm_container);
        rb_dorm_on = $(R.id.rb_dorm_on);
        rb_dorm_off = $(R.id.rb_dorm_off);
        // The relation list is built before data binding and event wiring so the relation picker
        // always has rows.
        initRelationInfo();
        // Edit mode loads the student from the server before binding; the other modes bind the
        // studentInfo that came in the Intent.
        if (bindType == BIND_TYPE_EDIT) {
            getBabyInfo();
        } else {
            bindDataToViews();
        }
        initEvent();
    }

    /**
     * Fetches the student's info with no id argument and binds it on success. On failure it only
     * shows the message, and the views stay unfilled.
     */
    private void getBabyInfo() {
        mDialog.showLoadingDialog();
        ApiUser.getBabyInfo(mContext, new ApiBase.ResponseMoldel<StudentInfoAboutCardModel>() {
            @Override
            public void onSuccess(StudentInfoAboutCardModel model) {
                mDialog.closeDialog();
                studentInfo = model;
                bindDataToViews();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void bindDataToViews() {

        // A missing school name is sent to crash reporting rather than shown, and the text view
        // keeps its layout default.
        if (TextUtils.isEmpty(studentInfo.getSchoolName())) {
            CrashReportUtil.postCatchedException("schoolName为空");
        } else {
            tv_school_name.setText(studentInfo.getSchoolName());
        }

        tv_student_clazz_name.setText(studentInfo.getClazzName() == null ? "" : studentInfo.getClazzName());
        tv_student_clazz_name_ischange.setText(studentInfo.getNewClazzName() == null ? "" : studentInfo.getNewClazzName());
        // ifChangeClazz 0 shows the current class. Any other value shows the new class name with
        // the change label and disables the grade row, so the class cannot be picked.
        if (studentInfo.getIfChangeClazz() == 0) {
            tv_student_clazz_name.setVisibility(View.VISIBLE);
            tv_student_clazz_name_ischange.setVisibility(View.GONE);
            tv_ischange.setVisibility(View.GONE);
        } else {
            tv_student_clazz_name.setVisibility(View.GONE);
            tv_student_clazz_name_ischange.setVisibility(View.VISIBLE);
            ll_student_grade.setEnabled(false);
            tv_ischange.setVisibility(View.VISIBLE);
        }

        // Both ids start equal, so a save without a new pick does not trigger a contacts refresh.
        clazzIdOriginal = studentInfo.getClazzId();
        clazzIdSelected = studentInfo.getClazzId();
        ImageLoaderHelper.displayImage(mContext, studentInfo.getImageUrl(), iv_head_portrait, R.drawable.default_user_head);
        headImageUrl = studentInfo.getImageUrl();
        et_student_name.setText(studentInfo.getStudentName() == null ? "" : studentInfo.getStudentName());
        // Puts the cursor after the prefilled name.
        et_student_name.setSelection(et_student_name.getText().toString().length());
        tv_student_relation.setText(studentInfo.getRelation() == null ? "" : studentInfo.getRelation());
        // Gender 1 checks the boy button and any other non-null value checks the girl button; null
        // leaves both unchecked, which verifyParam later rejects.
        if (studentInfo.getGender() != null) {
            if (studentInfo.getGender() == 1) {
                rb_gender_boy.setChecked(true);
            } else {
                rb_gender_boy_girl.setChecked(true);
            }
        }
        // A null or 0 ifDorm hides the boarding choice, and every save then sends studentDorm 0.
        // Otherwise studentDorm 1 checks "on", any other non-null value checks "off", and null
        // leaves both unchecked.
        Integer isDorm = studentInfo.getIfDorm();
        if (isDorm == null || isDorm == 0) {
            ll_dorm_container.setVisibility(View.GONE);
        } else {
            ll_dorm_container.setVisibility(View.VISIBLE);
            Integer studentDorm = studentInfo.getStudentDorm();
            if (studentDorm != null) {
                if (studentDorm == 1) {
                    rb_dorm_on.setChecked(true);
                } else {
                    rb_dorm_off.setChecked(true);
                }
            }
        }

        // Runs last, after the class ids are set, to build the picker data.
        initGradeInfo();

    }

    /**
     * Turns each grade into a PickerGradeModel holding the grade name and its class names, keeping
     * the order. For example, a grade "G1" with classes "A" and "B" becomes gradeName "G1",
     * clazzList ["A","B"]. If the grade list is null or empty, it shows a toast, reports the
     * problem and leaves pickerGradeList empty.
     */
    private void initGradeInfo() {
        List<StudentGradeModel> gradeList = studentInfo.getGradeList();
        if (gradeList == null || gradeList.size() == 0) {
            mToast.showMessage("数据异常，请稍后再试");
            CrashReportUtil.postCatchedException("gradeList为空");
            for (StudentGradeModel gradeModel : gradeList == null ? new ArrayList<StudentGradeModel>() : gradeList) {
                List<StudentClazzModel> clazzList = gradeModel.getClazzList();
                if (clazzList == null || clazzList.size() == 0) {
                    mToast.showMessage("数据异常，请稍后再试");
                    CrashReportUtil.postCatchedException("clazzList为空" + "(gradeId:" + gradeModel.getId() + ",gradeName:" + gradeModel.getName() + ")");
                    break;
                }
            }
        } else {
            for (StudentGradeModel gradeModel : gradeList) {
                ArrayList<String> clazzNameList = new ArrayList<>();
                List<StudentClazzModel> clazzList = gradeModel.getClazzList();
                for (StudentClazzModel clazz : clazzList) {
                    clazzNameList.add(clazz.getName());
                }
                PickerGradeModel pickerGrade = new PickerGradeModel();
                pickerGrade.gradeName = gradeModel.getName();
                pickerGrade.clazzList = clazzNameList;
                pickerGradeList.add(pickerGrade);
            }
        }
    }

    /**
     * Fixed order of relation labels; the last one, "自定义", leads to a free-text dialog instead of
     * being used as the relation.
     */
    private void initRelationInfo() {
        relationStringList = new ArrayList<>();
        relationStringList.add("爸爸");
        relationStringList.add("妈妈");
        relationStringList.add("爷爷");
        relationStringList.add("奶奶");
        relationStringList.add("外公");
        relationStringList.add("外婆");
        relationStringList.add("自定义");
    }


    /**
     * Each tap on photo, grade or relation hides the soft keyboard first so the popup or picker is
     * not covered.
     */
    private void initEvent() {
        iv_head_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                showPopwindow();
            }
        });
        ll_student_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showPickerViewGrade();
            }
        });
        ll_student_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showPickerViewRelation();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rule on grouping: the no-card path needs an empty cardNum and then one of
                // three cases, registration with no prefilled name, change school, or add student.
                // Anything else, including any mode that has a card number, uses saveStudent. For
                // example, bindType 1 with cardNum "123" goes to saveStudent, and bindType 1 with
                // an empty cardNum goes to saveStudentNoCard.
                if (TextUtils.isEmpty(cardNum) && ((TextUtils.isEmpty(studentInfo.getStudentName()) && bindType == BIND_TYPE_REGIST) || bindType == BIND_TYPE_CHANGE_SCHOOL || bindType == BIND_TYPE_ADD_STUDENT)) {
                    //绑定无卡宝贝
                    saveStudentNoCard();
                } else {
                    saveStudent();
                }
            }
        });
    }

    /**
     * Builds a two-level grade/class picker from pickerGradeList. The whole body sits in a try, so
     * an exception inside it ends in a toast and a crash report instead of a crash.
     */
    private void showPickerViewGrade() {
        try {
            final List<String> gradeList = PickerGradeModel.getGradeList(pickerGradeList);
            final List<List<String>> allClazzList = PickerGradeModel.getAllClazzList(pickerGradeList);

            OptionsPickerView pickerView = PickerViewUtil.getOptionsPickerViewBuilder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int position1, int position2, int options3, View v) {
                    // The grade index is stored before the class check, so a grade without classes
                    // is still preselected next time.
                    currentSelectIndexGrade = position1;
                    String gradeName = gradeList.get(position1);
                    List<String> clazzList = allClazzList.get(position1);
                    if (clazzList == null || clazzList.size() == 0) {
                        mToast.showMessage("请选择班级");
                        CrashReportUtil.postCatchedException("showPickerViewGrade->班级为空");
                        return;
                    }
                    String clazzName = clazzList.get(position2);
                    tv_student_clazz_name.setText(gradeName + clazzName);
                    currentProfession = clazzName;
                    // Looks up the class id through studentInfo's lists with the same two
                    // positions; this relies on pickerGradeList matching their order. For example,
                    // picking (1, 0) takes getGradeList().get(1).getClazzList().get(0).getId().
                    StudentGradeModel gradeModel = studentInfo.getGradeList().get(position1);
                    clazzIdSelected = gradeModel.getClazzList().get(position2).getId();
                }
            }).build();
            pickerView.setPicker(gradeList, allClazzList);
            // Only the grade column is preselected; the class column opens at its default.
            pickerView.setSelectOptions(currentSelectIndexGrade);
            pickerView.show();
        } catch (Exception e) {
            mToast.showMessage("数据异常，请稍后再试");
            CrashReport.postCatchedException(e);
        }
    }

    private void showPickerViewRelation() {
        // Preselects the last relation index. Choosing the last entry opens the custom dialog; any
        // other entry is copied to the relation text.
        PickerViewUtil.showOptionsPickerView(mContext, relationStringList, currentSelectIndexIncome, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int position1, int position2, int options3, View v) {
                currentSelectIndexIncome = position1;
                String relation = relationStringList.get(position1);
                if (relation.equals("自定义")) {
                    showCustomParentDialog();
                } else {
                    tv_student_relation.setText(relation);
                }
            }
        });
    }

    /**
     * Shows a modal dialog that touching outside and back cannot dismiss; only a non-empty entry
     * or the close icon closes it. The content is set after show(), on the dialog's window.
     */
    private void showCustomParentDialog() {
        final AlertDialog mFollowDialog = new AlertDialog.Builder(mContext).create();
        mFollowDialog.show();
        mFollowDialog.setCanceledOnTouchOutside(false);
        mFollowDialog.setCancelable(false);
        Window window = mFollowDialog.getWindow();
        window.setContentView(R.layout.dialog_student_parent_name);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(DensityUtil.dip2px(mContext, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clears FLAG_ALT_FOCUSABLE_IM so the EditText inside this AlertDialog can bring up the
        // soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText et_dialog_relation = (EditText) window.findViewById(R.id.et_dialog_relation);
        Button button = (Button) window.findViewById(R.id.btn_dialog_add);
        ImageView closeView = (ImageView) window.findViewById(R.id.iv_dialog_close);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims the input and rejects it when blank. The close icon leaves the earlier
                // relation text unchanged.
                String relation = et_dialog_relation.getText().toString().trim();
                if (TextUtils.isEmpty(relation)) {
                    mToast.showMessage("请输入关系");
                    return;
                }
                tv_student_relation.setText(relation);
                mFollowDialog.cancel();

            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFollowDialog.cancel();
            }
        });
    }

    /**
     * Card-based save, also used for change-stage and for any mode that has a card number. It
     * validates with the class check, derives gender and dorm, then calls ApiUser.saveStudent. On
     * success it posts the student-changed event, marks the student saved, refreshes contacts if
     * the class changed, then branches by mode.
     */
    private void saveStudent() {
        final String nickName = et_student_name.getText().toString().trim();
        String relation = tv_student_relation.getText().toString().trim();
        if (!verifyParam(nickName, relation, true)) {
            return;
        }
        // Sends "1" when the boy button is checked and "0" otherwise; verifyParam has already
        // ensured one button is checked.
        String gender = rb_gender_boy.isChecked() ? "1" : "0";
        // A real boarding answer is sent only when studentInfo allows boarding; otherwise
        // studentDorm stays 0.
        Integer isDorm = studentInfo.getIfDorm();
        int studentDorm = 0;
        if (isDorm == null || isDorm == 0) {
            studentDorm = 0;
        } else {
            studentDorm = rb_dorm_on.isChecked() ? 1 : 0;
        }
        mDialog.showLoadingDialog();
        ApiUser.saveStudent(mContext, studentId, bindType, cardNum, clazzIdSelected, nickName, headImageUrl, relation, gender, studentDorm, new ApiBase.ResponseMoldel<StudentModel>() {
            @Override
            public void onSuccess(final StudentModel data) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_MAIN_STUDENT_INFO_CHANGED));
                isStudentSaved = true;

                // Refreshes contacts only when a class existed at load time and differs from the
                // saved one; a null original skips the refresh.
                if (clazzIdOriginal != null && !clazzIdOriginal.equals(clazzIdSelected)) {
                    FrameworkLibManager.getLibListener().refreshContacts(mContext);
                }
                switch (bindType) {
                    case BIND_TYPE_REGIST:

                        // Registration keeps the new student id. An ifDivide other than 1 (null
                        // sent as 0) goes straight to user sync and the family screen; 1 first
                        // shows a notice that cannot be dismissed, and its button continues.
                        studentId = data.getStudentId();
                        if (data.getIfDivide() == null || data.getIfDivide() != 1) {
                            getUserInfoAndToFamilyEdit(studentId, data.getIfDivide() == null ? 0 : data.getIfDivide());
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("绑定成功，您的账号已被默认设置为孩子的主账号，观看视频时免费");
                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getUserInfoAndToFamilyEdit(studentId, data.getIfDivide());
                                }
                            });
                            builder.setCancelable(false);
                            builder.create().show();
                        }
                        break;
                    case BIND_TYPE_ADD_STUDENT:
                        // Add-student keeps the id and name for the family screen. ifDivide 1
                        // shows the notice first; otherwise it shows a toast and opens the family
                        // screen at once.
                        studentId = data.getStudentId();
                        studentNameBinded = nickName;
                        if (data.getIfDivide() != null && data.getIfDivide() == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("添加成功，您的账号已被默认设置为孩子的主账号，观看视频时免费");
                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    toFamilyNumEditActivity(data.getIfDivide());
                                }
                            });
                            builder.setCancelable(false);
                            builder.create().show();
                        } else {
                            mToast.showMessage("添加成功");
                            toFamilyNumEditActivity(data.getIfDivide() == null ? 0 : data.getIfDivide());
                        }
                        break;
                    // Change school and change stage each show a toast, return RESULT_OK and
                    // finish. Other modes have no branch in this switch.
                    case BIND_TYPE_CHANGE_SCHOOL:
                        mToast.showMessage("转校成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    case BIND_TYPE_CHANGE_STAGE:
                        mToast.showMessage("升学成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                }
                // After success the saved class becomes the baseline, so saving again without a
                // change does not refresh contacts again.
                clazzIdOriginal = clazzIdSelected;
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Used without a card number: for registration with no prefilled name, for adding a student,
     * and for changing school. Changing school calls updateStudentNoCard; the other modes create
     * the student with an empty first argument.
     */
    private void saveStudentNoCard() {
        // Uses the same validation and dorm derivation as saveStudent.
        String nickName = et_student_name.getText().toString().trim();
        String relation = tv_student_relation.getText().toString().trim();
        if (!verifyParam(nickName, relation, true)) {
            return;
        }
        String gender = rb_gender_boy.isChecked() ? "1" : "0";
        Integer isDorm = studentInfo.getIfDorm();
        int studentDorm = 0;
        if (isDorm == null || isDorm == 0) {
            studentDorm = 0;
        } else {
            studentDorm = rb_dorm_on.isChecked() ? 1 : 0;
        }
        mDialog.showLoadingDialog();
        // Change school uses the update call and, on success, only shows a toast and returns
        // RESULT_OK. This branch neither posts the change event nor sets isStudentSaved.
        if (bindType == BIND_TYPE_CHANGE_SCHOOL) {
            ApiUser.updateStudentNoCard(mContext, clazzIdSelected, nickName, headImageUrl, relation, gender, studentDorm, new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mDialog.showMsgDialog("", msg);
                }

                @Override
                public void onSuccess(String data) {
                    mDialog.closeDialog();
                    mToast.showMessage("转校成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        } else
            ApiUser.saveStudentNoCard(mContext, "", clazzIdSelected, nickName, headImageUrl, relation, gender, studentDorm, new ApiBase.ResponseMoldel<RegistStudentNoCardModel>() {
                @Override
                public void onFailure(int code, String msg) {
                    mDialog.closeDialog();
                    mDialog.showMsgDialog("", msg);
                }

                @Override
                public void onSuccess(final RegistStudentNoCardModel data) {
                    mDialog.closeDialog();
                    EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_MAIN_STUDENT_INFO_CHANGED));
                    isStudentSaved = true;

                    if (clazzIdOriginal != null && !clazzIdOriginal.equals(clazzIdSelected)) {
                        FrameworkLibManager.getLibListener().refreshContacts(mContext);
                    }

                    // Converts the returned id to a String by concatenation, because studentId is
                    // kept as a String.
                    studentId = data.getStudentId() + "";
                    // ifDivide other than 1: registration moves on to user sync and the family
                    // screen, and add-student finishes with RESULT_OK. ifDivide 1 shows the notice
                    // first, and its button then takes the same two branches.
                    if (data.getIfDivide() == null || data.getIfDivide() != 1) {
                        if (bindType == BIND_TYPE_REGIST) {
                            getUserInfoAndToFamilyEdit(studentId, data.getIfDivide() == null ? 0 : data.getIfDivide());
                        } else {
                            mToast.showMessage("添加成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("绑定成功，您的账号已被默认设置为孩子的主账号，观看视频时免费");
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (bindType == BIND_TYPE_REGIST) {
                                    getUserInfoAndToFamilyEdit(studentId, data.getIfDivide());
                                } else {
                                    mToast.showMessage("添加成功");
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        });
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                }
            });
    }

    /**
     * Opens the family screen in add-student mode for a result. The REQUEST_CODE_FAMILY_EDIT case
     * in onActivityResult then closes this screen.
     */
    private void toFamilyNumEditActivity(int ifDivide) {
        Intent intent = new Intent(mContext, FamilyNumEditActivity.class);
        intent.putExtra("isAddStudent", true);
        intent.putExtra("studentId", studentId);
        intent.putExtra("studentNameBinded", studentNameBinded);
        intent.putExtra("ifDivide", ifDivide);
        startActivityForResult(intent, REQUEST_CODE_FAMILY_EDIT);
    }

    /**
     * Edit-mode save. verifyParam is called with false, so no class choice is required. The
     * studentInfo null check comes after validation because the dorm value needs studentInfo.
     */
    private void upateStudent() {
        String nickName = et_student_name.getText().toString().trim();
        String relation = tv_student_relation.getText().toString().trim();
        if (!verifyParam(nickName, relation, false)) {
            return;
        }
        String gender = rb_gender_boy.isChecked() ? "1" : "0";
        // studentInfo is null when getBabyInfo failed; in that case the save stops with a message
        // and a crash report.
        if (studentInfo == null) {
            mToast.showMessage("获取学生信息失败，请稍后再试");
            CrashReportUtil.postCatchedException("studentInfo == null");
            return;
        }
        Integer isDorm = studentInfo.getIfDorm();
        int studentDorm = 0;
        if (isDorm == null || isDorm == 0) {
            studentDorm = 0;
        } else {
            studentDorm = rb_dorm_on.isChecked() ? 1 : 0;
        }
        mDialog.showLoadingDialog();
        ApiUser.updateStudent(mContext, nickName, clazzIdSelected, headImageUrl, relation, gender, studentDorm, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String data) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_MAIN_STUDENT_INFO_CHANGED));
                mToast.showMessage("修改成功");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Used after a registration bind. It syncs the user info, stores it through UserHelper, logs
     * in to IM, then opens the family screen in registration mode. The screen is started without a
     * result, so this activity stays on the stack.
     */
    private void getUserInfoAndToFamilyEdit(final String targetStudentId, final Integer ifDvide) {
        ApiUser.synchronousUserInfo(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(final UserModel data) {
                mDialog.closeDialog();
                UserHelper.updateUserinfo(mContext, data);
                // Reads preferences after updateUserinfo so the freshly synced password is used;
                // the stored value is decrypted with AESUtils before login.
                String pwd = AESUtils.decrypt(UserPreferences.getUserInfo().getHxPassword());
                loginHx(UserPreferences.getUserInfo().getUserId(), pwd);
                Intent intent = new Intent(mContext, FamilyNumEditActivity.class);
                intent.putExtra("isFromRegist", true);
                intent.putExtra("studentId", targetStudentId);
                intent.putExtra("ifDivide", ifDvide);
                startActivity(intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Hands IM login to the library listener. Both callbacks are empty, so the registration flow
     * goes on whether or not login succeeds.
     */
    private void loginHx(String userId, String hxPwd) {

        UserLibManager.getLibListener().onImLogin(this, userId, hxPwd, new ApiBase.ResponseMoldel<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {

            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Checks, in order, name, class (only when checkClazzId is set; empty or "0" fails), relation,
     * gender, then a boarding answer when ifDorm is 1. The first failure shows a toast and returns
     * false. For example, name "Tom" with clazzIdSelected "0" and the class check on gives the
     * grade/class prompt and false. A null studentInfo skips the dorm check and is only reported.
     */
    private boolean verifyParam(String nickName, String relation, boolean checkClazzId) {
        if (TextUtils.isEmpty(nickName)) {
            mToast.showMessage("请填写学生姓名");
            return false;
        } else if (checkClazzId && (TextUtils.isEmpty(clazzIdSelected) || clazzIdSelected.equals("0"))) {
            mToast.showMessage("请选择年级班级");
            return false;
        } else if (TextUtils.isEmpty(relation)) {
            mToast.showMessage("请选择学生关系");
            return false;
        } else if (!(rb_gender_boy.isChecked() || rb_gender_boy_girl.isChecked())) {
            mToast.showMessage("请选择性别");
            return false;
        }
        if (studentInfo == null) {
            CrashReportUtil.postCatchedException("null==studentInfo");
        } else {
            Integer isDorm1 = studentInfo.getIfDorm();
            if (isDorm1 != null && isDorm1 == 1 && !(rb_dorm_on.isChecked() || rb_dorm_off.isChecked())) {
                mToast.showMessage("请选择是否住校");
                return false;
            }
        }
        return true;
    }

    /**
     * Offers camera or album. Each path checks its permissions; if any is missing, it shows an
     * explanation, then requests them, and launches the selector only when every requested
     * permission is granted. The camera uses request code 1112 and the album uses
     * REQUEST_CODE_GET_PICTRUE_FROM_PHOTO.
     */
    private void showPopwindow() {
        final PhotosGetPopup popup = new PhotosGetPopup(mContext, $(R.id.ll_root));
        popup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionsRequest.hasPermission(mContext, permission)) {
                    mDialog.showConfirmDialog("头像拍照说明", "当您使用拍照，需访问您的麦克风、相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity)
                                    .permission(Manifest.permission.CAMERA)
                                    .permission(Permission.Group.STORAGE).request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    // A partial grant only shows a toast; the camera is not
                                    // opened.
                                    if (isAll) {
                                        ImageSelector.builder().onlyTakePhoto(true).start(activity, 1112);
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(final List<String> denied, boolean quick) {
                                    // When quick is set, offers to open the permission settings
                                    // page for the denied permissions; otherwise it only shows a
                                    // toast.
                                    if (quick) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-学优宝家长端-权限中开启相机，储存空间权限，以正常使用学优宝家长端功能", "去设置", "取消", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionsRequest.startPermissionActivity(activity, denied);
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                        }
                    });

                } else {
                    ImageSelector.builder().onlyTakePhoto(true).start(activity, 1112);
                }
            }
        });
        popup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionsRequest.hasPermission(mContext, permission)) {
                    mDialog.showConfirmDialog("相册选择说明", "当您使用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity)
                                    .permission(Permission.Group.STORAGE).request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        // Preloads the selector, then opens the album in
                                        // single-pick mode with preview and without the camera
                                        // option.
                                        ImageSelector.preload(mContext);
                                        ImageSelector.builder()
                                                .useCamera(false) // 设置是否使用拍照
                                                .setSingle(true)  //设置是否单选
                                                .canPreview(true) //是否可以预览图片
                                                .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO); // 打开相册
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(final List<String> denied, boolean quick) {
                                    if (quick) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-学优宝家长端-权限中开启储存空间权限，以正常使用学优宝家长端功能", "去设置", "取消", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionsRequest.startPermissionActivity(activity, denied);
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    ImageSelector.preload(mContext);
                    ImageSelector.builder()
                            .useCamera(false) // 设置是否使用拍照
                            .setSingle(true)  //设置是否单选
                            .canPreview(true) //是否可以预览图片
                            .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO); // 打开相册
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to PermissionsManager so its registered listeners learn about
        // grants and denials.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);

    }

    @Override
    public void onBackPressed() {
        // After a save, or in edit mode even without one, back returns RESULT_OK; otherwise the
        // default back runs and the caller gets no OK.
        if (isStudentSaved) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (bindType == BIND_TYPE_EDIT) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK is ignored, including a cancelled camera, album, crop or family
        // screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera result: takes the first path. A rotation degree of 0 crops the file directly;
            // any other degree rotates it on a worker thread, then crops the rotated file. crop
            // returns the output path, which the crop result case reads later.
            case 1112:
                if (data != null) {

                    ArrayList<String> result = data.getStringArrayListExtra("select_result");
                    if (ArrayUtil.isEmpty(result)) {
                        return;
                    }
                    camaraImagePath = result.get(0);
                    int degree = CompressImageUtil.getDegree(camaraImagePath);
                    if (degree == 0) {
                        imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(camaraImagePath)));
                    } else {
                        mDialog.showLoadingDialog();
                        CompressImageUtil.rotateBitmapInSubThread(new File(camaraImagePath), degree, new CompressImageUtil.Callback() {
                            @Override
                            public void onSuccess(Object object) {
                                mDialog.closeDialog();
                                String path = ((File) object).getAbsolutePath();
                                imageAbsolutePath = ImageSelectorUtil.crop(StudentBindActivity.this, Uri.parse("file://" + path));
                            }

                            @Override
                            public void onFailure() {
                                mDialog.closeDialog();
                                mToast.showMessage("图片处理失败，请稍后再试");
                            }
                        });
                    }
                }
                break;
            // Album result: handled like the camera case, using the first selected path.
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                if (data == null) {
                    return;
                }
                List<String> select_result = data.getStringArrayListExtra("select_result");
                if (ArrayUtil.isEmpty(select_result)) {
                    return;
                }
                int degree = CompressImageUtil.getDegree(select_result.get(0));
                if (degree == 0) {
                    imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(select_result.get(0))));
                } else {
                    mDialog.showLoadingDialog();
                    CompressImageUtil.rotateBitmapInSubThread(new File(select_result.get(0)), degree, new CompressImageUtil.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            mDialog.closeDialog();
                            String path = ((File) object).getAbsolutePath();
                            imageAbsolutePath = ImageSelectorUtil.crop(StudentBindActivity.this, Uri.parse("file://" + path));
                        }

                        @Override
                        public void onFailure() {
                            mDialog.closeDialog();
                            mToast.showMessage("图片处理失败，请稍后再试");
                        }
                    });
                }
                break;
            // Crop finished: shows the local image at once, then uploads it, so the preview
            // appears even if the upload later fails.
            case ImageSelectorUtil.REQUEST_CODE_CROP:
                if (data == null) {
                    return;
                }
                ImageLoaderHelper.displayLocalImage(mContext, imageAbsolutePath, iv_head_portrait);
                uploadUserHeadToOss(imageAbsolutePath);
                break;
            // Any OK result from the family screen closes this screen with RESULT_OK.
            case REQUEST_CODE_FAMILY_EDIT:
                setResult(Activity.RESULT_OK);
                finish();
                break;

        }
    }

    /**
     * Checks that the path names an existing regular file; a missing file or an exception during
     * the check gives the same toast and report. It then fetches upload authorization and uploads
     * the file. The loading dialog covers both requests and is closed on every outcome.
     */
    private void uploadUserHeadToOss(final String imagePath) {
        try {
            File tempFile = new File(imagePath);
            if (!(tempFile.exists() && tempFile.isFile())) {
                mToast.showMessage("获取头像失败，请重新选择头像");
                CrashReportUtil.postCatchedException("imagePath为空");
                return;
            }
        } catch (Exception e) {
            mToast.showMessage("获取头像失败，请重新选择头像");
            CrashReportUtil.postCatchedException(e);
            return;
        }
        mDialog.showLoadingDialog();
        ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(AliyunOssAuthModel data) {
                ApiOther.uploadFile(data, new File(imagePath), new ApiBase.ResponseMoldel<String>() {

                    @Override
                    public void onSuccess(String data) {
                        mDialog.closeDialog();
                        // The uploaded URL replaces headImageUrl, so the next save sends the new
                        // photo.
                        headImageUrl = data;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                        // A failed upload clears headImageUrl, so a later save sends null rather
                        // than the earlier photo URL.
                        headImageUrl = null;
                    }
                });
            }
        });

    }


    /**
     * Hides the keyboard only when the window's soft input mode is not the hidden state and some
     * view has focus, because the call needs that view's window token.
     */
    protected void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Drops any inserted text that contains one of the listed ASCII or full-width punctuation
     * marks, which discards the whole insertion rather than the single character. For example,
     * typing "!" is dropped, and pasting "Tom!" drops all of "Tom!". An insertion that is just a
     * newline is dropped, and so is source equal to a single space. Returning null keeps the input
     * as typed.
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) return "";
                else if (source.equals(" ") || source.toString().contentEquals("\n")) return "";
                else return null;
            }
        };
        // setFilters replaces any filters already on the EditText with this one filter.
        editText.setFilters(new InputFilter[]{filter});
    }
}
