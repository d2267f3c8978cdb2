/*
 * Robolectric tests for the preview-task flow against a MicroStub restarted for every test. The
 * first hosts the task fragment in a bare FragmentActivity and opens a task. It follows the task's
 * video, picture and file attachments, refuses and then sends a reply, and checks the stored reply
 * and the reloaded and history lists. The second checks that a chosen answer survives a rebind,
 * and the third filters the preview home by subject through its popup and then opens history. row
 * lays a list out so holders exist, latestWindow finds popups that are not in the activity's view
 * tree, and text reads a TextView by id.
 */
package com.lorbera.micro.lesson.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.micro.lesson.MicroStub;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.PreviewTaskKnowledgeVOList;
import com.google.android.material.tabs.TabLayout;
import com.lorbera.micro.lesson.ui.MainPreivewLessonActivity;
import com.lorbera.micro.lesson.ui.SecondAssignActivity;
import com.lorbera.micro.lesson.ui.TaskDetailsActivity;
import com.lorbera.micro.lesson.ui.fragment.PreivewLessonFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import me.iwf.photopicker.PhotoPagerActivity;
import stub.server.PreviewApi;

@RunWith(RobolectricTestRunner.class)
public class PreviewTaskTest {
    private MicroStub stub;

    @Before
    public void setUp() {
        stub = MicroStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1900);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The window shown last, e.g. a popup. */
    private static View latestWindow() {
        // WindowManagerGlobal is loaded by name and called through ReflectionHelpers, so a renamed
        // class or method fails only at run time.
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(PreviewTaskTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.callInstanceMethod(global, "getWindowViews");
        // The last window view is taken as the newest; with no window at all this throws
        // IndexOutOfBoundsException.
        return views.get(views.size() - 1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void taskOpensItsAttachmentsAndIsRepliedWithEveryPointChosen() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PreivewLessonFragment fragment = new PreivewLessonFragment();
        // commitNow rather than commit, so the fragment's view exists for the next line; a plain
        // commit would leave getView null here.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView tasks = fragment.getView().findViewById(R.id.rv_previewTask);
        MicroStub.waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() == 2);
        assertEquals("预习：正数和负数", text(row(tasks, 0), R.id.tv_title));
        assertEquals("需要反馈", text(row(tasks, 0), R.id.tv_issubmit));
        assertEquals("无需反馈", text(row(tasks, 1), R.id.tv_issubmit));

        row(tasks, 0).performClick();
        Intent open = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("301", open.getStringExtra("taskId"));
        ActivityController<TaskDetailsActivity> detailController = Robolectric.buildActivity(TaskDetailsActivity.class, open).setup();
        TaskDetailsActivity detail = detailController.get();
        // The title is awaited rather than asserted at once, so the details are expected to fill
        // in after setup.
        MicroStub.waitFor(() -> "预习：正数和负数".equals(text(detail.getWindow().getDecorView(), R.id.tv_title)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.card_point).getVisibility());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // the video, resolved from its object name, opens in a player
        ((LinearLayout) detail.findViewById(R.id.ll_video)).getChildAt(0).performClick();
        // peek leaves the recorded intent in place, so it can be awaited here and then taken by
        // getNextStartedActivity.
        MicroStub.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(stub.server.host() + "/oss/preview/t1-video.mp4", video.getDataString());
        // the picture opens in the photo pager
        RecyclerView images = detail.findViewById(R.id.ry_image);
        row(images, 0).findViewById(R.id.rl_img).performClick();
        // The picture opens at once, with no wait, unlike the video and the file.
        assertEquals(PhotoPagerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // the file is downloaded and opened
        ((LinearLayout) detail.findViewById(R.id.ll_file)).getChildAt(0).performClick();
        MicroStub.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("text/plain", shadowOf(detail).getNextStartedActivity().getType());

        detail.findViewById(R.id.tv_to_feed).performClick();
        // tv_to_feed finishes the details screen as it starts the reply screen.
        assertTrue(detail.isFinishing());
        Intent feed = shadowOf(detail).getNextStartedActivity();
        assertEquals(SecondAssignActivity.class.getName(), feed.getComponent().getClassName());
        ActivityController<SecondAssignActivity> replyController = Robolectric.buildActivity(SecondAssignActivity.class, feed).setup();
        SecondAssignActivity reply = replyController.get();
        RecyclerView points = reply.findViewById(R.id.recyclerView);

        // a reply with nothing chosen is refused
        reply.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择每个知识点的掌握情况", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());

        // 掌握 first, then 基本掌握, on the first point; 未掌握 on the second
        RadioGroup first = row(points, 0).findViewById(R.id.radioGroup);
        // Two clicks in one group: the second replaces the first, so only 基本掌握 counts for point
        // one.
        first.getChildAt(0).performClick();
        first.getChildAt(1).performClick();
        ((RadioGroup) row(points, 1).findViewById(R.id.radioGroup)).getChildAt(2).performClick();
        reply.findViewById(R.id.tv_submit).performClick();
        MicroStub.waitFor(reply::isFinishing);
        // The first reply recorded by the stub's PreviewApi module.
        JsonObject stored = stub.server.module(PreviewApi.class).replies.get(0).getAsJsonObject();
        // 基本掌握 is stored as type 2 and 未掌握 as type 3, one entry per knowledge point in list order.
        assertEquals(2, stored.getAsJsonArray("knowledgeReply").get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals(3, stored.getAsJsonArray("knowledgeReply").get(1).getAsJsonObject().get("type").getAsInt());

        // the list reloads on the reply's event
        MicroStub.waitFor(() -> tasks.getAdapter().getItemCount() == 2 && "已反馈".equals(text(row(tasks, 0), R.id.tv_issubmit)));

        // history: the closed task
        EventBus.getDefault().post(new EventCenter<>(600, 2));
        // The event posted above, code 600 with value 2, is expected to switch the fragment to
        // history, which holds one closed task.
        MicroStub.waitFor(() -> tasks.getAdapter().getItemCount() == 1);
        assertEquals("任务已截止", text(row(tasks, 0), R.id.tv_time));
        // Reply, details, then host: each screen is destroyed in the reverse of its opening.
        replyController.destroy();
        detailController.destroy();
        host.destroy();
    }

    @Test
    public void aChosenPointStaysCheckedWhenItsRowIsBoundAgain() {
        // One knowledge point with two options, 掌握 as type 1 and 未掌握 as type 3, parsed by Gson
        // into the model list the screen takes as its list extra.
        ArrayList<PreviewTaskKnowledgeVOList> points = new Gson().fromJson("[{\"content\":\"正数和负数\",\"type\":0,\"knowledgeTypeVOList\":"
                + "[{\"name\":\"掌握\",\"type\":1},{\"name\":\"未掌握\",\"type\":3}]}]", new TypeToken<ArrayList<PreviewTaskKnowledgeVOList>>() {}.getType());
        ActivityController<SecondAssignActivity> controller = Robolectric.buildActivity(SecondAssignActivity.class,
                new Intent().putExtra("taskId", "301").putParcelableArrayListExtra("list", points)).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        ((RadioGroup) row(list, 0).findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        // notifyDataSetChanged makes the row bind again and row lays it out anew, so the check
        // survives only if binding restores it from the chosen option.
        list.getAdapter().notifyDataSetChanged();
        assertTrue(((RadioButton) ((RadioGroup) row(list, 0).findViewById(R.id.radioGroup)).getChildAt(1)).isChecked());
        controller.destroy();
    }

    @Test
    public void previewHomeFiltersTasksBySubjectAndShowsHistory() {
        ActivityController<MainPreivewLessonActivity> controller = Robolectric.buildActivity(MainPreivewLessonActivity.class).setup();
        MainPreivewLessonActivity home = controller.get();
        RecyclerView tasks = home.findViewById(R.id.rv_previewTask);
        // the subjects' answer reloads the list for 全部: both calls land before a subject is chosen
        MicroStub.settle();
        assertEquals(2, tasks.getAdapter().getItemCount());

        // the tab's title opens the subjects: 全部, 语文, 数学
        home.findViewById(R.id.tv_tab_title).performClick();
        // The subject list lives in a popup window outside the activity's views, so it is found
        // through latestWindow.
        RecyclerView subjectList = latestWindow().findViewById(R.id.ry_subject);
        assertEquals(3, subjectList.getAdapter().getItemCount());
        // Row 1 is 语文, after 全部 at row 0.
        row(subjectList, 1).findViewById(R.id.tv_subject).performClick();
        MicroStub.settle();
        assertEquals(1, tasks.getAdapter().getItemCount());
        assertEquals("预习：《春》", text(row(tasks, 0), R.id.tv_title));
        // The chosen subject also becomes the tab's custom title.
        assertEquals("语文", text(((TabLayout) home.findViewById(R.id.tab_title)).getTabAt(0).getCustomView(), R.id.tv_tab_title));

        home.findViewById(R.id.iv_more).performClick();
        // The more button opens another popup; history is chosen from it.
        latestWindow().findViewById(R.id.tv_history).performClick();
        // History keeps the 语文 filter, so the count drops to zero.
        MicroStub.settle();
        // no closed 语文 task
        assertEquals(0, tasks.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }
}
