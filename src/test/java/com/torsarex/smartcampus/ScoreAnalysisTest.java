/*
 * Tests the score report list and the PC marking screen. The first test switches the logged-in
 * parent to a second child, waits for that child's two reports, and taps one. The report is
 * downloaded and opened through an ACTION_VIEW Intent with the PDF type. The title icon opens the
 * scan-to-login screen. The second test checks that the marking address is shown, copied to the
 * clipboard, and confirmed with a toast.
 */
package com.torsarex.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.ScanToLoginActivity;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.ScoreAnalysisActivity;
import com.torsarex.smartcampus.ui.activity.ScoreAnalysisPcActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScoreAnalysisTest extends CampusTestBase {

    @Test
    public void reportIsDownloadedAndOpened() {
        UserModel user = login("13800000003");
        // the middle-school child
        session.studentId = "5004";
        UserPreferences.setCurrentStudent(user.getStudents().get(1));
        ScoreAnalysisActivity activity = Robolectric.buildActivity(ScoreAnalysisActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Raw ints are read as UNSPECIFIED measure specs; layout then gives the rows real bounds.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("2026-2027学年第一学期期中考试成绩分析.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // peekNextStartedActivity does not take the Intent off the queue, so polling can repeat;
        // getNextStartedActivity takes it once it has arrived.
        list.getChildAt(0).performClick();
        waitUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());

        activity.findViewById(R.id.framework_title_right_icon).performClick();
        // The right icon in the title bar starts ScanToLoginActivity.
        assertEquals(ScanToLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pcMarkingAddressIsCopied() {
        // No login is needed: the address shown comes from the screen itself and no server call is
        // made.
        ScoreAnalysisPcActivity activity = Robolectric.buildActivity(ScoreAnalysisPcActivity.class).setup().get();
        assertEquals("http://office.example", ((TextView) activity.findViewById(R.id.txtUrl)).getText().toString());
        activity.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://office.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
