/*
 * Lists the other parents bound to a student, one row per parent with an editable relation, and
 * submits all relations in one request. getParentList fills parentList and relationViews together,
 * so entry i in one matches entry i in the other. registAll depends on that pairing to build its
 * payload. After a successful submit, the registration flow fetches the home menus and opens the
 * main page. Other callers just receive RESULT_OK.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.ParentBindModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情号码：绑定孩子后，列出孩子的其他家长及其关系，确认后一键绑定（registAll）。
 * 注册流程（isFromRegist）接着进入主页；添加孩子（isAddStudent）把 RESULT_OK 交回调用方。
 */
public class FamilyNumEditActivity extends BaseActivityLoginRelated {

    private boolean isFromRegist;
    private boolean isAddStudent;
    private String studentId;
    private String studentNameBinded;
    /**
     * tv_family_primary is shown only when this is 1. Any other value, including the default 0,
     * hides it.
     */
    private int ifDivide;

    private LinearLayout ll_family_container;
    /**
     * Parallel to relationViews: same size and same order. Both are refilled only in
     * getParentList's success callback.
     */
    private final List<ParentBindModel> parentList = new ArrayList<>();
    private final List<EditText> relationViews = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        isFromRegist = extras.getBoolean("isFromRegist", false);
        isAddStudent = extras.getBoolean("isAddStudent", false);
        studentId = extras.getString("studentId");
        studentNameBinded = extras.getString("studentNameBinded");
        ifDivide = extras.getInt("ifDivide", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_family_num_edit;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("亲情号码", true);
        // the Me tab's "myFamily" opens this screen without extras: the current child's family
        if (studentId == null && UserPreferences.getCurrentStudent() != null) {
            studentId = UserPreferences.getCurrentStudent().getStudentId();
        }
        ll_family_container = $(R.id.ll_family_container);
        if (!TextUtils.isEmpty(studentNameBinded)) {
            ((TextView) $(R.id.tv_family_student)).setText("已绑定宝贝：" + studentNameBinded);
        }
        $(R.id.tv_family_primary).setVisibility(ifDivide == 1 ? View.VISIBLE : View.GONE);
        $(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registAll();
            }
        });
        // Runs once when the screen is set up. studentId can still be null here if there was no
        // extra and no current student.
        getParentList();
    }

    private void getParentList() {
        mDialog.showLoadingDialog();
        ApiUser.getParentList(mContext, studentId, new ApiBase.ResponseMoldel<List<ParentBindModel>>() {
            @Override
            public void onSuccess(List<ParentBindModel> data) {
                mDialog.closeDialog();
                // All three are cleared before refilling, so a repeated call never leaves stale
                // rows or mismatched indexes.
                parentList.clear();
                relationViews.clear();
                ll_family_container.removeAllViews();
                // A null response is treated as an empty list, which shows tv_family_empty.
                if (data != null) {
                    parentList.addAll(data);
                }
                for (ParentBindModel parent : parentList) {
                    // The row is inflated with the container as parent and attachToRoot false, so
                    // its layout params apply. It is added explicitly further down.
                    View item = LayoutInflater.from(mContext).inflate(R.layout.item_family_num, ll_family_container, false);
                    ((TextView) item.findViewById(R.id.tv_family_phone)).setText(parent.getUserName());
                    EditText et = item.findViewById(R.id.et_family_relation);
                    // A null relation shows as an empty field, which registAll rejects until the
                    // user types one.
                    et.setText(parent.getRelation() == null ? "" : parent.getRelation());
                    relationViews.add(et);
                    ll_family_container.addView(item);
                }
                $(R.id.tv_family_empty).setVisibility(parentList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Builds the payload from the rows in order. Example: parents p1 with "mother" and p2 with
     * "grandpa" give "p1,mother#p2,grandpa". Any blank relation stops with a toast before a
     * request is made. With no parents the loop never runs and an empty string is submitted.
     */
    private void registAll() {
        // 格式 parentId,关系#parentId,关系
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parentList.size(); i++) {
            // The relation is trimmed, so one made only of spaces counts as blank.
            String relation = relationViews.get(i).getText().toString().trim();
            if (TextUtils.isEmpty(relation)) {
                mToast.showMessage("请填写家长关系");
                return;
            }
            if (sb.length() > 0) {
                sb.append("#");
            }
            sb.append(parentList.get(i).getParentId()).append(",").append(relation);
        }
        mDialog.showLoadingDialog();
        ApiUser.registAll(mContext, studentId, sb.toString(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                // In the registration flow the loading dialog stays open through toMainPage and is
                // closed in openMainPage.
                if (isFromRegist) {
                    toMainPage();
                } else {
                    mDialog.closeDialog();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Like a login with one child: the menus, then the main page; the registration screens close.
     */
    private void toMainPage() {
        // A failed menu request does not block the flow: both outcomes open the main page, but
        // only success stores the menus.
        ApiUser.getHomepageButtonAll(mContext, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> data) {
                UserPreferences.setHomeMenuAllList(data);
                openMainPage();
            }

            @Override
            public void onFailure(int code, String msg) {
                openMainPage();
            }
        });
    }

    private void openMainPage() {
        mDialog.closeDialog();
        // The main page class comes from the framework's lib listener rather than being named in
        // this module.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login", true);
        startActivity(intent);
        // closes every screen but the main page
        EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
    }
}
