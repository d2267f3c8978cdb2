/*
 * Drives the type-0 school chooser as a logged-in parent. Each test waits until the school tree
 * request has been logged and no dialog is showing. It then opens the province, area and school
 * pickers in turn and picks each by position. The tests check which screen the chosen school leads
 * to and the extras it passes. The last test checks that choosing a new province clears the area
 * and school chosen earlier, and that no school-info request is sent.
 */
package com.lorbera.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.ui.activity.StudentBindActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenRegistActivity;
import com.lorbera.user.ui.activity.regist.RegistChooseSchoolActivity;

import org.junit.Test;

/** Province → area → school, then the school's card rule picks the next screen. */
public class ChooseSchoolTest extends RegistTestBase {

    /**
     * Logs in as a parent and opens the chooser. It first checks that "下一步" with nothing chosen
     * only shows a dialog. It then picks province 0 and the given area and school positions, and
     * presses next. waitStarted returns only after a new start is recorded, so callers can read it
     * with startedBy.
     */
    private RegistChooseSchoolActivity chooseSchool(int area, int school) {
        login("13800000001");
        RegistChooseSchoolActivity a = start(RegistChooseSchoolActivity.class, new Intent().putExtra("type", 0));
        // A picker click before this point would make pick find the wrong dialog, or none.
        waitUntil(() -> logged("/parent/Other/getZtreeSchool") && dialogShowing() == null);
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("请先选择学校", dialogMessage());
        // Dismissing the dialog matters here, because pick takes whichever dialog is showing as
        // the picker.
        dialogShowing().dismiss();

        a.findViewById(R.id.tv_choose_prov).performClick();
        pick(0);
        a.findViewById(R.id.tv_choose_area).performClick();
        pick(area);
        a.findViewById(R.id.tv_choose_school).performClick();
        pick(school);
        a.findViewById(R.id.btn_next).performClick();
        waitStarted(a);
        return a;
    }

    @Test
    public void schoolWithCards_opensCardNumberScreen() {
        // Area 0, school 1 is a school whose answer leads to the card-number screen. The log check
        // ties that screen to the school-info request for school id 201.
        RegistChooseSchoolActivity a = chooseSchool(0, 1);
        assertEquals("广东省", text(a, R.id.tv_choose_prov));
        assertEquals("深圳市", text(a, R.id.tv_choose_area));
        assertEquals("育才中学", text(a, R.id.tv_choose_school));
        startedBy(a, CardBindWhenRegistActivity.class);
        assertTrue(logged("/parent/newuser/getSchoolInfo schoolId=201"));
    }

    @Test
    public void schoolWithoutCards_opensChildFormOfBindType0() {
        // School position 0 leads straight to the child form. The card number is passed as an
        // empty string, and the model carries the grades and classes the form will offer.
        RegistChooseSchoolActivity a = chooseSchool(0, 0);
        Intent next = startedBy(a, StudentBindActivity.class);
        assertEquals(StudentBindActivity.BIND_TYPE_REGIST, next.getIntExtra("bindType", -1));
        assertEquals("", next.getStringExtra("cardNum"));
        StudentInfoAboutCardModel data = (StudentInfoAboutCardModel) next.getSerializableExtra("cardCheckModel");
        assertEquals("阳光幼儿园", data.getSchoolName());
        assertEquals("大班", data.getGradeList().get(1).getName());
        assertEquals("大二班", data.getGradeList().get(1).getClazzList().get(1).getName());
    }

    @Test
    public void changingProvince_dropsTheAreaAndSchoolChosenBefore() {
        login("13800000001");
        // Area 1 of province 0 is chosen here. If that area index were carried over to the new
        // province, it would be out of range, because the new province has only one area.
        RegistChooseSchoolActivity a = start(RegistChooseSchoolActivity.class, new Intent().putExtra("type", 0));
        waitUntil(() -> logged("/parent/Other/getZtreeSchool") && dialogShowing() == null);
        a.findViewById(R.id.tv_choose_prov).performClick();
        pick(0);
        a.findViewById(R.id.tv_choose_area).performClick();
        pick(1);
        a.findViewById(R.id.tv_choose_school).performClick();
        pick(0);
        assertEquals("实验小学", text(a, R.id.tv_choose_school));

        // 湖南省 has one area: the school of 广州市 must not go on, nor index the new province's areas
        a.findViewById(R.id.tv_choose_prov).performClick();
        // The new province must clear both lower choices: next asks for a school, the school
        // picker asks for an area first, and no school-info request goes out.
        pick(1);
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("请先选择学校", dialogMessage());
        dialogShowing().dismiss();
        a.findViewById(R.id.tv_choose_school).performClick();
        assertEquals("请先选择市或者地区", dialogMessage());
        assertTrue(!logged("/parent/newuser/getSchoolInfo"));
    }
}
