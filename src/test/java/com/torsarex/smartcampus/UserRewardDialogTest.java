/*
 * Tests the reward dialog activity, built with an HttpDialogModel in its Intent. It shows the
 * points, hides the level row, and ignores the back key. Only the cancel button closes it, and
 * that happens after the rank request for the current student is answered.
 */
package com.torsarex.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.model.HttpDialogModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.UserRewardDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserRewardDialogTest extends CampusTestBase {

    @Test
    public void rewardShowsThePointsAndClosesAfterTheRankCheck() {
        login("13800000002");
        HttpDialogModel reward = new HttpDialogModel();
        // With 5 points and no level set, the dialog shows 5 and has no level bonus to show.
        reward.setPoint(5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRewardDialogActivity.class).putExtra("dialogModel", reward);
        UserRewardDialogActivity activity = Robolectric.buildActivity(UserRewardDialogActivity.class, intent).setup().get();
        assertEquals("5", ((TextView) activity.findViewById(R.id.tv_add_kmoney)).getText().toString());
        // no level bonus: the row keeps its place but is hidden
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.level_layout).getVisibility());

        // Back is swallowed, so the dialog cannot be dismissed without the rank check.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.tv_cancel).performClick();
        // Cancel first asks the server for student 5001's rank, and the activity finishes only
        // after that request.
        waitUntil(() -> logged("/parent/point/getStudentRank studentId=5001 -> 200"));
        waitUntil(activity::isFinishing);
    }
}
