/*
 * Exercises the excellent homework list for one chapter under a stub login. open builds the screen
 * and waits for its first page, and posts reads the model list of whichever screen open built
 * last, so calling open again reloads everything from the server. The tests like, comment, reply,
 * open photos, video and the share dialog, and toggle the collection, each time waiting until the
 * post's model shows the change and then reopening to check the server kept it.
 */
package com.lorbera.kyd_schoollife_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.kyd_schoollife_lib.model.CircleDetailModel;
import com.lorbera.kyd_schoollife_lib.ui.ExcellentHomeworkActivity;
import com.lorbera.kyd_schoollife_lib.ui.adapter.ExcellentHomeworkAdapter;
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

import me.iwf.photopicker.PhotoPagerActivity;

@RunWith(RobolectricTestRunner.class)
public class ExcellentHomeworkTest {
    private StubLogin login;
    private ExcellentHomeworkActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        login = new StubLogin("13800000002");
        open();
    }

    @After
    public void tearDown() {
        login.stop();
    }

    /** Opens the screen for chapter c11 and waits for its first page. */
    private void open() {
        activity = Robolectric.buildActivity(ExcellentHomeworkActivity.class, new Intent().putExtra("chapterId", "c11")).setup().get();
        list = activity.findViewById(R.id.recyclerview_notice);
        StubLogin.until(() -> posts() != null);
    }

    private List<CircleDetailModel> posts() {
        // Read afresh on each call, so after open it returns the list of the new screen.
        return ((ExcellentHomeworkAdapter) list.getAdapter()).getList();
    }

    private void send(String text) {
        // Relies on the comment dialog having just been opened by a tap; it fills the newest
        // dialog's input and sends.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.bt_send).performClick();
    }

    @Test
    public void chapterHomeworkIsLikedCommentedAndOpensPhotosAndVideo() {
        assertEquals(2, posts().size());
        // The model taken here is the one the waits watch, so a like or comment must be written
        // into this same object to be seen.
        CircleDetailModel photos = posts().get(1);
        assertEquals("陈思远", photos.getStudentName());

        RecyclerRows.row(list, 1).findViewById(R.id.iv_like).performClick();
        StubLogin.until(() -> "1".equals(photos.getIfLike()));
        // The like count read after the like arrived.
        assertEquals(13, photos.getLikeCount());

        RecyclerRows.row(list, 1).findViewById(R.id.iv_pinglun).performClick();
        send("思路清楚，值得学习");
        StubLogin.until(() -> photos.getCommentFirstList().size() == 2);
        // The new comment goes to the end of the first-level list, under the logged-in user's
        // name.
        assertEquals("王芳", photos.getCommentFirstList().get(1).getFirstName());

        // a tap on a first comment answers its author
        ((ViewGroup) RecyclerRows.row(list, 1).findViewById(R.id.ll_comment)).getChildAt(0).performClick();
        send("我们也试试");
        StubLogin.until(() -> photos.getCommentFirstList().get(0).getCommentSecondList().size() == 2);
        // The reply goes to the second level of the first comment and is addressed to that
        // comment's author.
        assertEquals("刘一诺妈妈", photos.getCommentFirstList().get(0).getCommentSecondList().get(1).getToName());

        RecyclerView grid = RecyclerRows.row(list, 1).findViewById(R.id.recyclerview);
        // The third photo of the post's grid; the pager must open on index 2 with all 4 photos of
        // the post.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getIntExtra("current_item", -1));
        assertEquals(4, pager.getStringArrayListExtra("photos").size());

        RecyclerRows.row(list, 0).findViewById(R.id.iv_one_play2).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmallVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The video address must keep its duration parameter.
        assertTrue(video.getStringExtra("url").endsWith("/oss/circle/numberline.mp4?duration=15"));

        RecyclerRows.row(list, 1).findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_to_wechat).isShown());

        // the server kept the like and both comments
        open();
        assertEquals("1", posts().get(1).getIfLike());
        assertEquals(13, posts().get(1).getLikeCount());
        assertEquals(2, posts().get(1).getCommentFirstList().size());
        assertEquals(2, posts().get(1).getCommentFirstList().get(0).getCommentSecondList().size());
    }

    @Test
    public void collectionTogglesAndItsCountFollows() {
        CircleDetailModel post = posts().get(1);
        // The post starts not collected with a count of 4; collecting gives 5 and uncollecting
        // brings it back to 4.
        assertEquals("0", post.getIfCollected());
        assertEquals(4, post.getCollectedCount());

        RecyclerRows.row(list, 1).findViewById(R.id.iv_collect).performClick();
        StubLogin.until(() -> "1".equals(post.getIfCollected()));
        assertEquals(5, post.getCollectedCount());
        open();
        assertEquals("1", posts().get(1).getIfCollected());
        assertEquals(5, posts().get(1).getCollectedCount());

        // Taken from the reopened screen's list, since the wait must watch the model that screen
        // updates.
        CircleDetailModel again = posts().get(1);
        RecyclerRows.row(list, 1).findViewById(R.id.iv_collect).performClick();
        StubLogin.until(() -> "0".equals(again.getIfCollected()));
        assertEquals(4, again.getCollectedCount());
        open();
        assertEquals("0", posts().get(1).getIfCollected());
        assertEquals(4, posts().get(1).getCollectedCount());
    }
}
