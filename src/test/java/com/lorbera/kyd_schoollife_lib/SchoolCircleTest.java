/*
 * Opens the class circle for the stub login's child and checks the list and its actions. The list
 * must hold only that class's 6 posts, newest first. A like and a comment on the oldest post are
 * awaited on its model. Each post's detail link must open the detail screen that fits the post,
 * with the post's id for an activity.
 */
package com.lorbera.kyd_schoollife_lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.kyd_schoollife_lib.model.CircleDetailModel;
import com.lorbera.kyd_schoollife_lib.ui.ActiveDetailActivity;
import com.lorbera.kyd_schoollife_lib.ui.CircleDetailActivity;
import com.lorbera.kyd_schoollife_lib.ui.SchoolCircleActivity;
import com.lorbera.kyd_schoollife_lib.ui.adapter.SchoolCircleAdapter;
import com.lorbera.news.RecyclerRows;
import com.torsarex.smartcampus.testing.StubLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchoolCircleTest {
    private StubLogin login;

    @Before
    public void setUp() {
        login = new StubLogin("13800000002");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void classCircleListsTheChildsClassWithLikesCommentsAndDetails() {
        SchoolCircleActivity activity = Robolectric.buildActivity(SchoolCircleActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_notice);
        SchoolCircleAdapter adapter = (SchoolCircleAdapter) list.getAdapter();
        // The adapter's list stays null until the first page arrives.
        StubLogin.until(() -> adapter.getList() != null);
        List<CircleDetailModel> posts = adapter.getList();
        // class 10131's posts, newest first; the other class's post is not among them
        assertEquals(6, posts.size());
        assertEquals("7006", posts.get(0).getId());
        assertEquals("7001", posts.get(5).getId());

        // Row 5 is the oldest post, id 7001; its like count must be 6 afterwards.
        RecyclerRows.row(list, 5).findViewById(R.id.iv_like).performClick();
        StubLogin.until(() -> "1".equals(posts.get(5).getIfLike()));
        assertEquals(6, posts.get(5).getLikeCount());

        RecyclerRows.row(list, 5).findViewById(R.id.iv_pinglun).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("期待下次手工课");
        dialog.findViewById(R.id.bt_send).performClick();
        // The sent comment must become the post's second first-level comment.
        StubLogin.until(() -> posts.get(5).getCommentFirstList().size() == 2);

        RecyclerRows.row(list, 0).findViewById(R.id.tv_see_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The activity detail gets the post id under the "id" extra.
        assertEquals("7006", detail.getStringExtra("id"));
        RecyclerRows.row(list, 3).findViewById(R.id.tv_see_detail).performClick();
        assertEquals(CircleDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
