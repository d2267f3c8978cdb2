/*
 * Exercises the repository screens under Robolectric: search results, resource detail, upload and
 * the editable list of uploads. They run against the stub server of a StubLogin session created
 * per test. Each test builds an activity from an explicit intent and polls with StubLogin.until
 * until a list, a toast or a started intent appears. It then compares the screen with the records
 * of the stub RepositoryApi module, such as collection and download counts, attachment paths and
 * the resources left. Search and detail are chained by passing the intent the search screen
 * started to a newly built detail activity.
 */
package com.lorbera.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.model.DicModel;
import com.lorbera.repository.model.RepositoryModel;
import com.lorbera.repository.model.RepositorySearchResultModel;
import com.lorbera.repository.ui.RepositoryDetailActivity;
import com.lorbera.repository.ui.RepositorySearchResultActivity;
import com.lorbera.repository.ui.RepositoryUploadActivity;
import com.lorbera.repository.ui.RepositoryUploadedListActivity;
import com.torsarex.smartcampus.testing.StubLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JzvdStd;
import stub.server.RepositoryApi;

@RunWith(RobolectricTestRunner.class)
public class RepositoryScreensTest {
    /**
     * The session whose server holds the RepositoryApi records and the request log the assertions
     * read.
     */
    private StubLogin login;

    @Before
    public void setUp() throws Exception {
        login = new StubLogin("13800000002");
    }

    @After
    public void tearDown() throws Exception {
        login.stop();
    }


    /**
     * Reads the list of whatever BaseAdapter the screen's recyclerview holds. The element type is
     * left open because each screen uses its own model, and callers cast the rows.
     */
    private static List<?> rows(Activity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        return ((com.lorbera.framework.ui.adapter.BaseAdapter<?, ?>) recyclerView.getAdapter()).getList();
    }

    /** The row view at position, after laying the list out. */
    private static View row(Activity activity, int position) {
        // Lays the list out at 1080 by 4000 pixels so the holder at position is bound; with no
        // holder there, itemView throws NullPointerException.
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int collectionCount(String id) {
        // The collected count the server reports is its stored base count plus one per user in
        // collectedBy, so each toggle moves it by one, for example 5 to 6 and back.
        RepositoryApi.Resource r = login.server.module(RepositoryApi.class).resource(id);
        return r.collectionCount + r.collectedBy.size();
    }

    @Test
    public void searchByTypeOpensTheDetailWhereACollectionTogglesAndItsCountFollows() {
        // Three type tabs are parsed from JSON into DicModel items and handed to the search screen
        // as a parcelable list.
        List<DicModel> types = new Gson().fromJson("[{\"id\":\"0\",\"name\":\"全部\"},{\"id\":\"1\",\"name\":\"课件\"},{\"id\":\"4\",\"name\":\"视频\"}]",
                new TypeToken<ArrayList<DicModel>>() {}.getType());
        Intent searchIntent = new Intent().putExtra("keyWord", "有理数").putParcelableArrayListExtra("topTypeList", (ArrayList<DicModel>) types);
        RepositorySearchResultActivity search = Robolectric.buildActivity(RepositorySearchResultActivity.class, searchIntent).setup().get();
        // Three results for the keyword before any type is chosen.
        StubLogin.until(() -> rows(search) != null && rows(search).size() == 3);
        // The first type button narrows the results to the single resource 701.
        search.findViewById(R.id.repository_radio_btn_1).performClick();
        StubLogin.until(() -> rows(search) != null && rows(search).size() == 1);
        assertEquals("701", ((RepositorySearchResultModel) rows(search).get(0)).getId());

        // The row click only starts the detail screen; the started intent is then built into a
        // real detail activity.
        row(search, 0).performClick();
        Intent detailIntent = shadowOf(search).getNextStartedActivity();
        // The search row passes type 3 on to the detail screen.
        assertEquals(3, detailIntent.getIntExtra("resourceType", 0));
        RepositoryDetailActivity detail = Robolectric.buildActivity(RepositoryDetailActivity.class, detailIntent).setup().get();
        StubLogin.until(() -> text(detail, R.id.tv_title).contains("有理数"));
        assertEquals("[icon] 七年级数学上册 有理数 课件", text(detail, R.id.tv_title));
        // The base count before any toggle.
        assertEquals(5, collectionCount("701"));

        // Collect, uncollect, collect again; each step waits for its toast before reading the
        // server, so the count is read after the request has returned.
        detail.findViewById(R.id.iv_collection).performClick();
        StubLogin.until(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, collectionCount("701"));
        detail.findViewById(R.id.iv_collection).performClick();
        StubLogin.until(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, collectionCount("701"));
        detail.findViewById(R.id.iv_collection).performClick();
        StubLogin.until(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, collectionCount("701"));

        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Three toggles (+1, −1, +1) leave a net change of 1, which is returned along with the
        // resource id when the screen closes.
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("collectionChangeNum", 0));
        assertEquals("701", shadowOf(detail).getResultIntent().getStringExtra("resourceId"));
    }

    @Test
    public void attachmentIsDownloadedCountedAndOpened() {
        // In the stub data, resource 703 with type 1 has a PDF attachment.
        Intent intent = new Intent().putExtra("resourceId", "703").putExtra("resourceType", 1);
        RepositoryDetailActivity detail = Robolectric.buildActivity(RepositoryDetailActivity.class, intent).setup().get();
        StubLogin.until(() -> ((RecyclerView) detail.findViewById(R.id.recyclerview)).getAdapter() != null);

        row(detail, 0).performClick();
        // The file is opened through the application context, so the application's shadow is
        // checked rather than the activity's.
        StubLogin.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The download count is sent in a separate request, so the queue is settled before the
        // stored count is read.
        com.lorbera.micro.lesson.MicroStub.settle(); // the count goes in a call of its own
        assertEquals(121, login.server.module(RepositoryApi.class).resource("703").downloadCount);
    }

    @Test
    public void attachmentTheServerDoesNotHaveIsNotOpened() {
        // Points the attachment at a path the stub server does not serve. This is set before the
        // detail screen loads so that the screen receives it.
        login.server.module(RepositoryApi.class).resource("703").fileList.get(0).file_path = login.server.host() + "/oss/repository/missing.pdf";
        Intent intent = new Intent().putExtra("resourceId", "703").putExtra("resourceType", 1);
        RepositoryDetailActivity detail = Robolectric.buildActivity(RepositoryDetailActivity.class, intent).setup().get();
        StubLogin.until(() -> ((RecyclerView) detail.findViewById(R.id.recyclerview)).getAdapter() != null);

        row(detail, 0).performClick();
        // Waits for either outcome, so an unwanted open fails the assertion below rather than
        // running the wait out.
        StubLogin.until(() -> "HTTP 404".equals(ShadowToast.getTextOfLatestToast())
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("HTTP 404", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoResourcePlaysInThePlayerWithoutAttachments() {
        // Type 6 is played in the video player instead of listing attachments.
        Intent intent = new Intent().putExtra("resourceId", "704").putExtra("resourceType", 6);
        RepositoryDetailActivity detail = Robolectric.buildActivity(RepositoryDetailActivity.class, intent).setup().get();
        JzvdStd player = detail.findViewById(R.id.videoplayer);
        // The player's url is set only once the details arrive.
        StubLogin.until(() -> player.url != null);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(login.server.host() + "/oss/repository/rational-add.mp4", player.url);
        assertEquals(View.GONE, detail.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void uploadAFileThenDeleteCheckedUploadsInEditMode() throws Exception {
        RepositoryUploadActivity upload = Robolectric.buildActivity(RepositoryUploadActivity.class).setup().get();
        // Uploading with no file chosen is refused with a toast.
        upload.findViewById(R.id.btn_upload).performClick();
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.btn_choose_file).performClick();
        Intent choose = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        // A real file in the cache directory; its file URI is returned as the picker's result.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "单元复习.pdf");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("单元复习提纲".getBytes("UTF-8"));
        }
        // receiveResult delivers the result to the screen, which fills the name field with the
        // file name minus its extension.
        shadowOf(upload).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("单元复习", ((EditText) upload.findViewById(R.id.et_name)).getText().toString());
        upload.findViewById(R.id.btn_upload).performClick();
        // The upload screen finishes once the upload request succeeds.
        StubLogin.until(upload::isFinishing);
        assertTrue(login.server.log().stream().anyMatch(l -> l.contains("/addMyUploadResource") && l.contains("-> 200")));

        RepositoryUploadedListActivity list = Robolectric.buildActivity(RepositoryUploadedListActivity.class).setup().get();
        // Three uploads, the new one first.
        StubLogin.until(() -> rows(list) != null && rows(list).size() == 3);
        assertEquals("单元复习", ((RepositoryModel) rows(list).get(0)).getName());
        // title bar's right text: "编辑" -> edit mode
        View right = ((com.lorbera.framework.ui.widgets.TitleBarView) list.findViewById(R.id.titlebar)).getRightTextView();
        // The right text of the title bar switches the list into edit mode, and the bottom button
        // becomes a delete button.
        right.performClick();
        assertEquals("删除", text(list, R.id.btn_bottom));
        // Delete with nothing checked is refused locally.
        list.findViewById(R.id.btn_bottom).performClick();
        assertEquals("请选择删除的项", ShadowToast.getTextOfLatestToast());

        // Checking rows 0 and 2 puts the count of checked rows into the button label.
        row(list, 0).performClick();
        row(list, 2).performClick();
        assertEquals("删除(2)", text(list, R.id.btn_bottom));
        list.findViewById(R.id.btn_bottom).performClick();
        // Only the middle row remains after the delete request.
        StubLogin.until(() -> rows(list) != null && rows(list).size() == 1);
        assertEquals("期中错题整理", ((RepositoryModel) rows(list).get(0)).getName());
        assertEquals("上传资料", text(list, R.id.btn_bottom));
        // The checkbox is hidden once the list leaves edit mode.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.cb_check).getVisibility()); // out of edit mode
        // The stub server no longer holds resource 706, one of the deleted uploads.
        assertFalse(login.server.module(RepositoryApi.class).resources.containsKey("706"));
    }
}
