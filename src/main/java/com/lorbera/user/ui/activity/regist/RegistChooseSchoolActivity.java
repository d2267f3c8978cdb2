/*
 * Lets the user pick a school through three linked pickers (province, then area, then school) that
 * all read one region tree fetched at start. After a school is picked, it asks the server whether
 * that school needs a card and opens the matching next screen. The selection is kept as indices
 * into mProvData plus the chosen ids. Choosing a higher level resets the lower indices, so an old
 * area or school index is never read against a new province. requestType comes from the extras
 * before the layout is chosen and decides the layout, the title bar handling and which screen
 * follows. Screens started with request code 102 report back here, and RESULT_OK posts event 109
 * and closes this screen.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.recordvideo.utils.ToastUtils;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.SchoolCardInfoModel;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.ZtreeRegionModel;
import com.lorbera.user.ui.activity.StudentBindActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenAddChildActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenRegistActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenSchoolChangeActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RegistChooseSchoolActivity extends BaseActivity {

    /**
     * Positions within the current picker lists, where -1 means nothing is chosen. indexArea
     * indexes the children of the chosen province and indexSchool the children of the chosen area,
     * so each only has meaning together with the level above it.
     */
    private int indexProv = -1;
    private int indexArea = -1;
    private int indexSchool = -1;

    /**
     * Server ids of the chosen entries, read from the region tree when an option is selected; of
     * these, only schoolId is sent on by toNext.
     */
    private int provId = -1;
    private int areaId = -1;
    private int schoolId = -1;

    /**
     * Province level of the region tree, null until getData succeeds; the pickers walk it as
     * province, then its area children, then their school children.
     */
    private List<ZtreeRegionModel> mProvData;

    private int requestType = 0; // 0-注册流程;1-添加孩子;3-转校

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing "type" extra falls back to 0, the registration flow.
        requestType = extras.getInt("type", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        // Registration has its own layout; the other flows share a layout with a TitleBarView,
        // which is looked up below for types 1 and 3.
        return requestType == 0 ? R.layout.activity_regist_choose_school : R.layout.activity_change_choose_school;
    }

    @Override
    protected void initViewsAndEvents() {
        // Types 3 and 1 differ only in title text; any other type goes to the last branch, which
        // wires the close icon of the registration layout instead of a title bar.
        if (requestType == 3) {
            ((TitleBarView) $(R.id.titlebar)).setTitleText("转校");
            ((TitleBarView) $(R.id.titlebar)).setOnBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (requestType == 1) {
            ((TitleBarView) $(R.id.titlebar)).setTitleText("添加学生");
            ((TitleBarView) $(R.id.titlebar)).setOnBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            $(R.id.iv_login_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        $(R.id.tv_choose_prov).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerViewProvince();
            }
        });
        $(R.id.tv_choose_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerViewArea();
            }
        });
        $(R.id.tv_choose_school).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerViewSchool();
            }
        });

        $(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNext();
            }
        });
        // The region tree is requested once per screen; until it arrives the province picker does
        // nothing.
        getData();
    }

    private void getData() {
        mDialog.showLoadingDialog();
        // On failure mProvData stays null, so later province taps return silently and the only
        // feedback is the message dialog shown here.
        ApiOther.getZtreeSchool(this, new ApiBase.ResponseMoldel<List<ZtreeRegionModel>>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(List<ZtreeRegionModel> model) {
                mDialog.closeDialog();
                mProvData = model;
            }
        });
    }

    private void toNext() {
        // indexSchool is the gate: it is reset to -1 whenever the province or area changes, so a
        // school must be picked again after any higher-level change.
        if (indexSchool == -1) {
            mDialog.showMsgDialog("", "请先选择学校");
            return;
        }
        mDialog.showLoadingDialog();
        // The id goes out as a string. Both outcomes lead to another screen: a failure and a
        // haveCard of 0 both open the card-binding screen for the current flow, while any other
        // haveCard opens the student-binding screen.
        ApiUser.checkSchoolNeedCard(this, schoolId + "", new ApiBase.ResponseMoldel<SchoolCardInfoModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                if (requestType == 0) {
                    // Registration opens the card-binding screen without waiting for a result,
                    // unlike the school-change and add-student branches, which use 102.
                    startActivity(new Intent(mContext, CardBindWhenRegistActivity.class));
                } else if (requestType == 3) {
                    startActivityForResult(new Intent(mContext, CardBindWhenSchoolChangeActivity.class), 102);
                } else {
                    startActivityForResult(new Intent(mContext, CardBindWhenAddChildActivity.class), 102);
                }
            }

            @Override
            public void onSuccess(SchoolCardInfoModel model) {
                mDialog.closeDialog();
                if (model.getHaveCard() == 0) {
                    if (requestType == 0) {
                        startActivity(new Intent(mContext, CardBindWhenRegistActivity.class));
                    } else if (requestType == 3) {
                        startActivityForResult(new Intent(mContext, CardBindWhenSchoolChangeActivity.class), 102);
                    } else {
                        startActivityForResult(new Intent(mContext, CardBindWhenAddChildActivity.class), 102);
                    }
                } else {
                    // Dorm flag, empty flag, grade list and school name are copied in every flow;
                    // the current student's name, relation, gender and image are added only for a
                    // school change (type 3).
                    StudentModel student = UserPreferences.getCurrentStudent();
                    StudentInfoAboutCardModel data = new StudentInfoAboutCardModel();
                    data.setIfDorm(model.getIfDorm());
                    data.setIfEmpty(model.getIfEmpty());
                    data.setGradeList(model.getGradeList());
                    data.setSchoolName(model.getSchoolName());
                    if (requestType == 3) {
                        data.setStudentName(student.getStudentName());
                        data.setRelation(student.getRelation());
                        data.setGender(student.getGender());
                        data.setImageUrl(student.getIamgeUrl());
                    }
                    // requestType is passed on so the binding screen knows the flow, and code 102
                    // routes its result to onActivityResult.
                    StudentBindActivity.actionStartForResult(RegistChooseSchoolActivity.this, data, "", requestType, 102);
                }
            }
        });
    }

    private void showPickerViewProvince() {
        // region data is not loaded yet (or loading failed)
        if (mProvData == null) {
            return;
        }
        // Only names go to the picker, so the picked position is mapped back to mProvData by
        // index.
        final List proviceData = new ArrayList<>();
        for (ZtreeRegionModel model : mProvData) {
            proviceData.add(model.getName());
        }
        PickerViewUtil.showOptionsPickerView(mContext, proviceData, indexProv, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Choosing a province clears the area and school choice.
                indexProv = options1;
                indexArea = -1;
                indexSchool = -1;
                String tx = (String) proviceData.get(options1);
                ((TextView) $(R.id.tv_choose_prov)).setText(tx);
                ((TextView) $(R.id.tv_choose_area)).setText("");
                ((TextView) $(R.id.tv_choose_school)).setText("");
                // Read after indexProv is set, from the same position the user picked.
                provId = mProvData.get(indexProv).getId();
            }
        });
    }

    private void showPickerViewArea() {
        // This check also protects mProvData, since indexProv can only be set after the tree
        // loaded.
        if (indexProv == -1) {
            mDialog.showMsgDialog("", "请先选择省份");
            return;
        }
        final List areaData = new ArrayList<>();
        // Example: if the second province was picked, indexProv is 1 and this list holds that
        // province's area names in order, so picking the third entry sets indexArea to 2.
        for (ZtreeRegionModel.AreaBean model : mProvData.get(indexProv).getChildren()) {
            areaData.add(model.getName());
        }
        // A province with no areas shows a toast and opens no picker, leaving indexArea at -1.
        if (areaData.size() == 0) {
            ToastUtils.s(this, "没有数据");
            return;
        }
        PickerViewUtil.showOptionsPickerView(mContext, areaData, indexArea, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                indexArea = options1;
                // A new area makes the old school index point into the wrong list, so it is
                // cleared with the school text.
                indexSchool = -1;
                String tx = (String) areaData.get(options1);
                ((TextView) $(R.id.tv_choose_area)).setText(tx);
                ((TextView) $(R.id.tv_choose_school)).setText("");
                // Looked up through the same indexProv and indexArea the list above was built
                // from.
                areaId = mProvData.get(indexProv).getChildren().get(indexArea).getId();
            }
        });
    }

    private void showPickerViewSchool() {
        // The checks run top-down, so the user is told about the first level still missing.
        if (indexProv == -1) {
            mDialog.showMsgDialog("", "请先选择省份");
            return;
        }
        if (indexArea == -1) {
            mDialog.showMsgDialog("", "请先选择市或者地区");
            return;
        }
        final List schoolData = new ArrayList<>();
        // Schools come from the area at indexArea under the province at indexProv; the resets in
        // the other pickers keep these two indices in step.
        for (ZtreeRegionModel.SchoolBean model : mProvData.get(indexProv).getChildren().get(indexArea).getChildren()) {
            schoolData.add(model.getName());
        }
        if (schoolData.size() == 0) {
            ToastUtils.s(this, "没有数据");
            return;
        }
        PickerViewUtil.showOptionsPickerView(mContext, schoolData, indexSchool, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                try {
                    indexSchool = options1;
                    String tx = (String) schoolData.get(options1);
                    ((TextView) $(R.id.tv_choose_school)).setText(tx);
                    // This is the id toNext sends to the server.
                    schoolId = mProvData.get(indexProv).getChildren().get(indexArea).getChildren().get(indexSchool).getId();
                } catch (Exception e) {
                }
            }
        });
    }

    private void isCanClick() {
        ((TextView) $(R.id.btn_next)).setEnabled(schoolId >= 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result closes this screen; a cancelled card or student screen returns
        // here with the current selection kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    // 通知外部界面更新信息
                    EventBus.getDefault().post(new EventCenter<>(109));
                    // Closes the chooser once the outer screen has been told to refresh.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
