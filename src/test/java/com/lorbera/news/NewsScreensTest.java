/*
 * These Robolectric tests cover the news detail and comment screens against a stub server behind
 * StubLogin. The server is created for one phone number before each test and stopped after it. The
 * detail test likes an item and checks the result handed back to the list: the position it was
 * opened with and the change in likes. The comment tests post, list and delete through the
 * adapter's backing list, and check that a blank comment never reaches the insert endpoint.
 */
package com.lorbera.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.news.model.NewsCommentModel;
import com.lorbera.news.ui.NewsCommentActivcity;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.news.ui.adapter.NewsCommentAdapter;

import com.torsarex.smartcampus.testing.StubLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {
    private StubLogin login;

    @Before
    public void setUp() {
        login = new StubLogin("13800000002");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    /**
     * Reads a view's current text, so waits can poll the screen directly.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<NewsCommentModel> comments(Activity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        // Returns the adapter's own list, which can be null before the first load. For this reason
        // the waits below check for null first.
        return ((NewsCommentAdapter) recyclerView.getAdapter()).getList();
    }

    @Test
    public void likeInDetailComesBackToTheListAsLikeChangedNum() {
        Intent intent = new Intent().putExtra("id", "3479").putExtra("position", 2);
        NewsDetailActivcity activity = Robolectric.buildActivity(NewsDetailActivcity.class, intent).setup().get();
        RecyclerView recommend = activity.findViewById(R.id.recyclerview_recommend);
        // The detail has loaded once the label shows 2 comments and the recommended list has rows.
        StubLogin.until(() -> text(activity, R.id.tv_comment_label).equals("评论 (2)")
                && recommend.getAdapter() != null && recommend.getAdapter().getItemCount() > 0);
        assertEquals("我校举行2026年秋季运动会", text(activity, R.id.tv_detail_title));
        assertEquals("赞 12", text(activity, R.id.tv_detail_like));
        assertEquals(1, recommend.getAdapter().getItemCount()); // 3480, the other news of its school

        activity.findViewById(R.id.tv_detail_like).performClick();
        // Liking adds one and switches the label to the liked form: 12 becomes 13.
        StubLogin.until(() -> text(activity, R.id.tv_detail_like).equals("已赞 13"));

        // The result is set as soon as the like succeeds, without the screen finishing. It carries
        // back the position 2 it was given and a likeChangedNum of 1.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("likeChangedNum", 0));
    }

    @Test
    public void commentIsPostedListedAndDeleted() {
        Intent intent = new Intent().putExtra("newsId", "3479");
        NewsCommentActivcity activity = Robolectric.buildActivity(NewsCommentActivcity.class, intent).setup().get();
        StubLogin.until(() -> comments(activity) != null && comments(activity).size() == 2);

        ((EditText) activity.findViewById(R.id.et_comment)).setText("运动会办得真好");
        activity.findViewById(R.id.btn_send).performClick();
        StubLogin.until(() -> comments(activity).size() == 3);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment is placed first, holds the posting user's name and is flagged as mine
        // (ifMine 1), which is what shows the delete control.
        NewsCommentModel mine = comments(activity).get(0);
        assertEquals("运动会办得真好", mine.getContent());
        assertEquals("王芳", mine.getUserName());
        assertEquals(1, mine.getIfMine());

        // RecyclerRows lays the list out so row 0 exists. The positive button of the confirm
        // dialog that follows carries out the delete.
        RecyclerRows.row(activity.findViewById(R.id.recyclerview), 0).findViewById(R.id.tv_comment_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubLogin.until(() -> comments(activity).size() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCommentIsRefused() {
        Intent intent = new Intent().putExtra("newsId", "3479");
        NewsCommentActivcity activity = Robolectric.buildActivity(NewsCommentActivcity.class, intent).setup().get();
        StubLogin.until(() -> comments(activity) != null);

        ((EditText) activity.findViewById(R.id.et_comment)).setText("   ");
        activity.findViewById(R.id.btn_send).performClick();
        StubLogin.until(() -> true);

        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // The whole request log is scanned, so any insert call at all fails the test with that log
        // line as its message.
        for (String line : login.server.log()) {
            assertFalse(line, line.contains("/comment/insert"));
        }
        assertEquals(2, comments(activity).size());
    }
}
