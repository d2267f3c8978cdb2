/*
 * Checks the feedback screen in two cases. A filled form sent with the submit button ends up in
 * the stub server's feedback list and shows a success dialog. Content made only of spaces is
 * stopped by a toast and never sent. The title bar text comes from the intent's title extra.
 */
package com.lorbera.user.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.user.R;
import com.lorbera.user.ui.activity.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.MeApi;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private MeStub stub;

    @Before
    public void setUp() {
        stub = new MeStub();
        stub.login("13800000002", 0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void reportIsStoredByTheServer() {
        // The title extra is passed in so the test can check that the screen shows it in its title
        // bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("title", "举报中心");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        assertEquals("举报中心", ((TextView) activity.findViewById(R.id.framework_title_text)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_content)).setText("班级群里有广告");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000002");
        activity.findViewById(R.id.btn_save).performClick();
        // Waits for the post to reach the stub server and for its answer to open the dialog.
        stub.settle();

        MeApi me = stub.server.module(MeApi.class);
        assertEquals(1, me.feedbacks.size());
        // Each stored feedback is read field by field, and its content field must match the text
        // that was typed.
        assertEquals("班级群里有广告", me.feedbacks.get(0).get("content").getAsString());
        assertTrue(MeStub.dialogText().contains("提交成功"));
    }

    @Test
    public void emptyFeedbackIsRefusedBeforeTheServer() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("   ");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000002");
        // Spaces alone count as empty, so this click must end at the toast.
        activity.findViewById(R.id.btn_save).performClick();
        stub.settle();

        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
        // An empty list shows that no request was sent.
        assertTrue(stub.server.module(MeApi.class).feedbacks.isEmpty());
    }
}
