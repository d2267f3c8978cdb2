/*
 * Lists the signed-in user's students and, when one is tapped, asks the server to switch to that
 * student before opening the main page. The list is read from the stored user info in
 * initViewsAndEvents. setAdapter binds it once, and later calls only refresh it. A tap goes
 * through choiceStudent, whose success posts a current-student-changed event and hands off to
 * toMain. toMain saves the student, runs JpushHelper and the IM login, then loads the home menu
 * and opens the main page whether or not that load succeeds. updateUserInfo refetches the stored
 * user and reloads the list in place.
 */
package com.lorbera.user.ui.activity.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.AESUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;
import com.lorbera.user.ui.adapter.UserChoiceStudentAdapter;
import com.lorbera.user.utils.JpushHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 选择学生账号界面
 */
public class ChoiceStudentActivity extends BaseActivityLoginRelated {

    private    RecyclerView           recyclerView;
    private UserChoiceStudentAdapter mAdapter;
    /**
     * The list the click handler indexes into; updateUserInfo refills this same object rather than
     * assigning a new one.
     */
    private    List<StudentModel>     students;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_choice_student;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("选择学生账号", true);
        this.recyclerView = $(R.id.recyclerview);
        //设置LinearLayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.mContext);
        //给RecyclerView设置布局管理器
        recyclerView.setLayoutManager(mLayoutManager);
        // 22dp is converted to pixels for the current density; at density 3.0 that is 66px under
        // each row and above the first.
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(DensityUtil.dip2px(this.mContext, 22));
        recyclerView.addItemDecoration(itemDecoration);
        // Read before setAdapter so that a tap can resolve its position against this list.
        students = UserPreferences.getUserInfo()
                                  .getStudents();
        this.setAdapter();
    }

    /**
     * The first call creates the adapter and wires the click listener; any later call, as from
     * updateUserInfo, only notifies the existing adapter, so the listener is set once.
     */
    private void setAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new UserChoiceStudentAdapter(mContext, UserPreferences.getUserInfo()
                                                                             .getStudents());
            this.recyclerView.setAdapter(mAdapter);
            this.mAdapter.setmOnItemClickListener(new UserChoiceStudentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The adapter's position is used as an index into students, so the adapter's
                    // list and this field must match in length and order.
                    choiceStudent(students.get(position));
                }
            });
        }

    }

    private void choiceStudent(final StudentModel student) {
        // The loading dialog stays up until one of the two callbacks closes it.
        mDialog.showLoadingDialog();
        ApiUser.choiceStudent(mContext, student.getStudentId(), student.getClazzId(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String data) {
                mDialog.closeDialog();
                // The event is posted only on success and before toMain; on failure
                // setCurrentStudent is never called here.
                EventBus.getDefault()
                        .post(new EventCenter(BaseEventConstants.EVENTCODE_MAIN_CURRENT_STUDENT_CHAGED));
                toMain(student);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                // Shows the server's message; the user stays on the list and can tap another
                // student.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Saves the chosen student as current, then refreshes JpushHelper tags from the stored user
     * info, which now include that student.
     */
    private void toMain(StudentModel model) {
        UserPreferences.setCurrentStudent(model);
        JpushHelper.setJpushTagsAndAlias(UserPreferences.getUserInfo());
        // The stored value is passed through AESUtils.decrypt and the result is used as the IM
        // login password.
        String hxPassword = AESUtils.decrypt(UserPreferences.getUserInfo()
                                                            .getHxPassword());
        // The IM login is not awaited; the menu request and navigation below go ahead whatever its
        // outcome.
        this.loginHx(UserPreferences.getUserInfo()
                                    .getUserId(), hxPassword);


        // Both callbacks open the main page with from_login set and finish this screen; only
        // success caches the menu list first, so a failed fetch still lets the user in.
        ApiUser.getHomepageButtonAll(mContext, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
            @Override
            public void onFailure(int code, String msg) {
                Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener()
                                                                        .getMainPage());
                intent.putExtra("from_login", true);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSuccess(List<HomeMenuModel> data) {
                UserPreferences.setHomeMenuAllList(data);
                Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener()
                                                                        .getMainPage());
                intent.putExtra("from_login", true);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Results are only printed to standard output; nothing in this class reads them.
     */
    private void loginHx(String account, String password) {
        UserLibManager.getLibListener()
                      .onImLogin(this, account, password, new ApiBase.ResponseMoldel<Boolean>() {
                          @Override
                          public void onSuccess(Boolean data) {
                              System.out.print(data);
                          }

                          @Override
                          public void onFailure(int code, String msg) {
                              System.out.print(msg);
                          }
                      });
    }

    /**
     * Refetches the user, saves it, and reloads the student list shown here; when the response
     * data is null, only the dialog is closed.
     */
    private void updateUserInfo() {
        mDialog.showLoadingDialog();
        ApiUser.synchronousUserInfo(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel data) {
                mDialog.closeDialog();
                if (data != null) {
                    // The token already stored is copied onto the fetched model before it is
                    // saved, so the saved user keeps that token.
                    data.setToken(UserPreferences.getUserInfo()
                                                 .getToken());
                    UserPreferences.setUserInfo(data);
                    // 极光
                    JpushHelper.setJpushTagsAndAlias(data);
                    // clear and addAll change the same list object the click handler reads, and
                    // then setAdapter notifies the adapter that its data changed.
                    students.clear();
                    students.addAll(UserPreferences.getUserInfo()
                                                   .getStudents());
                    setAdapter();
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
     * Adds the same pixel gap below every row and above row 0 only; with space 66 and three rows
     * that is 66px on top of row 0 and 66px under each row.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.bottom = space;
            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
