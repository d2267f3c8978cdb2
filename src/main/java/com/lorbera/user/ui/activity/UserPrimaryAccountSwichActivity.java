/*
 * Lets the user choose which bound parent becomes the student's primary account.
 * initViewsAndEvents builds the list over parentList and loads it through getBindedParentList for
 * the studentId extra. Each entry's state marks the choice. Confirming sends the chosen username
 * to bindingUserName, posts event 109, and closes the screen through the success dialog.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ParentBindForPrimary;
import com.lorbera.user.ui.adapter.UserPrimaryAccountSwichAdapter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 主账号切换：列出学生已绑定的家长，选一位作为主账号（bindingUserName）。
 * Extras: studentId, fromUserFragment (true from the Me tab: the user hint; otherwise the registration hint).
 */
public class UserPrimaryAccountSwichActivity extends BaseActivity {

    private String studentId;
    private boolean fromUserFragment;
    /**
     * Handed to the adapter once, then refilled in place by loadData and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private final List<ParentBindForPrimary> parentList = new ArrayList<>();
    private UserPrimaryAccountSwichAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_primary_account_swich;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        studentId = extras.getString("studentId");
        fromUserFragment = extras.getBoolean("fromUserFragment");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("主账号切换", true);
        RecyclerView recyclerView = $(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new UserPrimaryAccountSwichAdapter(mContext, parentList, fromUserFragment ? 2 : 1, null);
        recyclerView.setAdapter(adapter);
        $(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // Loading starts only after the adapter exists, because the success callback notifies it.
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiUser.getBindedParentList(mContext, studentId, new ApiBase.ResponseMoldel<List<ParentBindForPrimary>>() {
            @Override
            public void onSuccess(List<ParentBindForPrimary> list) {
                mDialog.closeDialog();
                // Cleared first so a reload does not append duplicates. A null list simply leaves
                // the rows empty.
                parentList.clear();
                if (list != null) {
                    parentList.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void confirm() {
        ParentBindForPrimary selected = null;
        // Picks the entry whose state is exactly 1; a null state counts as not chosen. If several
        // have state 1, the last one in list order is used.
        for (ParentBindForPrimary parent : parentList) {
            if (parent.getState() != null && parent.getState() == 1) {
                selected = parent;
            }
        }
        // Nothing is sent until an entry is chosen.
        if (selected == null) {
            mToast.showMessage("请选择主账号");
            return;
        }
        mDialog.showLoadingDialog();
        ApiUser.bindingUserName(mContext, studentId, selected.getUsername(), 0, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                // 刷新个人中心（主账号入口按学生的 ifDivide 显示）
                EventBus.getDefault().post(new EventCenter<>(109));
                // Closing is handed to the dialog as a Runnable instead of calling finish right
                // after the event is posted.
                mDialog.showMsgDialog(null, "切换成功", new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
