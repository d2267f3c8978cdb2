/*
 * Checks two screens. The growth record shows its title and the logged-in parent's current child,
 * with that child's school and class. The level-up dialog shows the rank name it was given in its
 * Intent and finishes when its button is tapped.
 */
package com.torsarex.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lorbera.framework.model.StudentRankModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.GrowthRecordDetailActivity;
import com.torsarex.smartcampus.ui.activity.LevelUpDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GrowthRecordTest extends CampusTestBase {

    @Test
    public void growthRecordShowsTheCurrentChild() {
        login("13800000002");
        // login has already stored the current student, which is where the screen reads the name
        // and class from.
        GrowthRecordDetailActivity activity = Robolectric.buildActivity(GrowthRecordDetailActivity.class).setup().get();
        assertEquals("成长记录", ((TextView) activity.findViewById(R.id.framework_title_text)).getText().toString());
        assertEquals("王小米", ((TextView) activity.findViewById(R.id.tv_growth_student_name)).getText().toString());
        assertEquals("阳光幼儿园 大一班", ((TextView) activity.findViewById(R.id.tv_growth_student_class)).getText().toString());
    }

    @Test
    public void levelUpShowsTheNewRankAndCloses() {
        // No login is needed here: the rank reaches the activity only through the Intent extra
        // studentRank.
        StudentRankModel rank = new StudentRankModel();
        rank.setIfLevel(1);
        rank.setNewRankName("学士");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelUpDialogActivity.class).putExtra("studentRank", rank);
        LevelUpDialogActivity activity = Robolectric.buildActivity(LevelUpDialogActivity.class, intent).setup().get();
        assertEquals("学士", ((TextView) activity.findViewById(R.id.level_name)).getText().toString());
        // Tapping the button is enough to finish the dialog activity.
        activity.findViewById(R.id.button).performClick();
        assertTrue(activity.isFinishing());
    }
}
