/*
 * Walks the card-binding flows under Robolectric: at registration, when adding a child and when
 * changing school. The helpers inherited from RegistTestBase log in, start screens, type, pick
 * from pickers, wait, and follow a started intent into the next activity. Each test enters a card
 * number and follows the started intent into the student form, the student-check screen or the
 * family-numbers screen. It then checks toasts, dialogs, intent extras and the logged save
 * requests. The card number picks the stub data: an unknown card, a card with no student bound
 * yet, or a card whose student is already bound.
 */
package com.lorbera.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.user.ui.activity.StudentBindActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenAddChildActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenRegistActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenSchoolChangeActivity;
import com.lorbera.user.ui.activity.card.CardValidaStudentActivity;
import com.lorbera.user.ui.activity.regist.FamilyNumEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Binding by card number, and the child's family numbers afterwards. */
public class CardBindTest extends RegistTestBase {

    @Test
    public void emptyAndUnknownCard_refused_explanationShowsServerImage() {
        login("13800000001");
        CardBindWhenRegistActivity a = start(CardBindWhenRegistActivity.class, new Intent());
        // Waits for the screen's card-image request before any click, so the explanation dialog
        // opened later has its image.
        waitUntil(() -> logged("/parent/newuser/getCardImage"));
        // An empty card number is refused with a toast before any request.
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_card_num, "99999999");
        a.findViewById(R.id.btn_next).performClick();
        // An unknown card is refused by the server and shown in a dialog, so the message is
        // polled.
        waitUntil(() -> "卡号不存在，请核对后重新输入".equals(dialogMessage()));
        dialogShowing().dismiss();

        ((TitleBarView) a.findViewById(R.id.titlebar)).getRightTextView().performClick();
        assertNotNull(dialogShowing().findViewById(R.id.iv_dialog_card_explain));
        dialogShowing().findViewById(R.id.iv_dialog_close).performClick();
        // Closing the explanation leaves no dialog showing.
        assertEquals(null, dialogShowing());
    }

    @Test
    public void registWithBlankCard_childFormSavesWithCard_thenFamilyNumbers_thenMainPage() {
        login("13800000001");
        CardBindWhenRegistActivity card = start(CardBindWhenRegistActivity.class, new Intent());
        type(card, R.id.et_card_num, "20170003");
        card.findViewById(R.id.btn_next).performClick();
        waitStarted(card);
        // The card has no bound student, so the student form opens in registration mode carrying
        // the card number.
        Intent next = startedBy(card, StudentBindActivity.class);
        assertEquals("20170003", next.getStringExtra("cardNum"));
        assertEquals(StudentBindActivity.BIND_TYPE_REGIST, next.getIntExtra("bindType", -1));

        Activity form = follow(next);
        // The school name comes from the card.
        assertEquals("育才中学", text(form, R.id.tv_school_name));
        type(form, R.id.et_student_name, "林小北");
        form.findViewById(R.id.ll_student_grade).performClick();
        // Picks column positions 0 and 1 in the grade picker; the class label shows the result.
        pick(0, 1);
        assertEquals("初一(2)班", text(form, R.id.tv_student_clazz_name));
        form.findViewById(R.id.ll_student_relation).performClick();
        pick(0);
        ((RadioButton) form.findViewById(R.id.rb_sex_boy)).setChecked(true);
        // the school has dorms: the choice is required
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择是否住校", ShadowToast.getTextOfLatestToast());
        ((RadioButton) form.findViewById(R.id.rb_dorm_on)).setChecked(true);
        form.findViewById(R.id.btn_next).performClick();
        waitStarted(form);

        // One save request must carry the card, the chosen class and the dorm choice.
        assertTrue(loggedLine("/parent/newuser/saveStudent/new", "card=20170003", "clazzId=20172", "ifDorm=1", "-> 200"));
        Intent family = startedBy(form, FamilyNumEditActivity.class);
        assertTrue(family.getBooleanExtra("isFromRegist", false));
        // The saved student becomes the current student before the family screen opens.
        assertEquals("林小北", UserPreferences.getCurrentStudent().getStudentName());

        Activity f = follow(family);
        // The empty-family view shows when the child has no other numbers, and committing then
        // still goes on.
        waitUntil(() -> f.findViewById(R.id.tv_family_empty).isShown());
        f.findViewById(R.id.btn_commit).performClick();
        waitStarted(f);
        // At the end of registration the commit opens the main page.
        assertEquals(MainPage.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        // every other screen closes
        assertEquals("true true true", f.isFinishing() + " " + form.isFinishing() + " " + card.isFinishing());
    }

    @Test
    public void registWithBoundCard_confirmChild_wrongNameRefused_thenFamilyNumbersSaved() {
        login("13800000001");
        CardBindWhenRegistActivity card = start(CardBindWhenRegistActivity.class, new Intent());
        type(card, R.id.et_card_num, "20170001");
        card.findViewById(R.id.btn_next).performClick();
        waitStarted(card);
        // A card whose student is already bound leads to a check screen instead of the form.
        Activity v = follow(startedBy(card, CardValidaStudentActivity.class));

        type(v, R.id.et_name, "张子");
        v.findViewById(R.id.btn_submit).performClick();
        // The relation is required before the name is sent.
        assertEquals("请选择关系", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.rl_guanxi).performClick();
        tapText(v.findViewById(R.id.customPicker), "妈妈");
        v.findViewById(R.id.btn_submit).performClick();
        // A name that does not match the card is refused by the server.
        waitUntil(() -> "学生姓名与卡号不符".equals(ShadowToast.getTextOfLatestToast()));

        type(v, R.id.et_name, "张子轩");
        v.findViewById(R.id.btn_submit).performClick();
        waitStarted(v);
        Intent family = startedBy(v, FamilyNumEditActivity.class);
        // The id of the card's student is passed on to the family screen.
        assertEquals("5004", family.getStringExtra("studentId"));

        Activity f = follow(family);
        LinearLayout rows = f.findViewById(R.id.ll_family_container);
        // The server supplies one existing family row, whose phone and relation are filled in.
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("13800000003", text(f, R.id.tv_family_phone));
        assertEquals("爸爸", text(f, R.id.et_family_relation));
        ((EditText) f.findViewById(R.id.et_family_relation)).setText("");
        // An empty relation is refused locally.
        f.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写家长关系", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.et_family_relation)).setText("父亲");
        f.findViewById(R.id.btn_commit).performClick();
        waitStarted(f);
        // parentList pairs the parent's id with the relation typed over the filled one.
        assertTrue(loggedLine("/parent/newuser/registAll", "studentId=5004", "parentList=9003,父亲", "-> 200"));
        assertEquals("5004", UserPreferences.getCurrentStudentId());
    }

    @Test
    public void addChildByCard_freeCardOpensForm_boundCardConfirmsAndReturnsOk() {
        login("13800000002");
        CardBindWhenAddChildActivity card = start(CardBindWhenAddChildActivity.class, new Intent());
        type(card, R.id.et_card_num, "20170002");
        card.findViewById(R.id.btn_next).performClick();
        waitStarted(card);
        // When adding a child, the screens are started for a result instead of plainly.
        Intent form = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(StudentBindActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(StudentBindActivity.BIND_TYPE_ADD_STUDENT, form.getIntExtra("bindType", -1));
        // the school's pupil of this card, not yet bound by a parent, fills the form
        Activity f = follow(form);
        assertEquals("陈思远", text(f, R.id.et_student_name));
        assertEquals("初一(1)班", text(f, R.id.tv_student_clazz_name));
        // saved with the card, the card's own pupil is bound; the card is then refused on the next add
        f.findViewById(R.id.ll_student_relation).performClick();
        pick(0);
        ((RadioButton) f.findViewById(R.id.rb_dorm_off)).setChecked(true);
        f.findViewById(R.id.btn_next).performClick();
        waitStarted(f);
        assertTrue(loggedLine("/parent/newuser/saveStudent/new", "card=20170002", "-> 200"));
        // The stub server logs the binding of this account to the card's student.
        assertTrue(logged("bound 13800000002 to 陈思远 (5005"));
        assertEquals(FamilyNumEditActivity.class.getName(), shadowOf(f).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Back on the card screen, the same card is now refused because this account already holds
        // it.
        type(card, R.id.et_card_num, "20170002");
        card.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> "该卡已绑定到您的账号".equals(dialogMessage()));
        dialogShowing().dismiss();

        type(card, R.id.et_card_num, "20170001");
        card.findViewById(R.id.btn_next).performClick();
        waitStarted(card);
        // A card already bound to another account goes to the check screen.
        Intent valida = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(CardValidaStudentActivity.class.getName(), valida.getComponent().getClassName());
        Activity v = follow(valida);
        type(v, R.id.et_name, "张子轩");
        v.findViewById(R.id.rl_guanxi).performClick();
        // Choosing the custom entry shows a text field, and its value is sent as the relation.
        tapText(v.findViewById(R.id.customPicker), "自定义");
        type(v, R.id.et_custom_guanxi, "姑姑");
        v.findViewById(R.id.btn_submit).performClick();
        waitStarted(v);
        Intent family = shadowOf(v).getNextStartedActivityForResult().intent;
        assertTrue(family.getBooleanExtra("isAddStudent", false));
        assertTrue(loggedLine("/parent/newuser/findStudent", "relation=姑姑", "-> 200"));

        BaseActivity fe = (BaseActivity) follow(family);
        waitUntil(() -> ((LinearLayout) fe.findViewById(R.id.ll_family_container)).getChildCount() == 1);
        fe.findViewById(R.id.btn_commit).performClick();
        // In the add-child flow, commit finishes the family screen with RESULT_OK instead of
        // opening the main page.
        waitUntil(fe::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(fe).getResultCode());
    }

    @Test
    public void changeSchoolByCard_savesWithTheCard() {
        login("13800000002");
        CardBindWhenSchoolChangeActivity card = start(CardBindWhenSchoolChangeActivity.class, new Intent());
        type(card, R.id.et_card_num, "20170003");
        card.findViewById(R.id.btn_next).performClick();
        waitStarted(card);
        Activity form = follow(shadowOf(card).getNextStartedActivityForResult().intent);
        assertEquals("王小米", text(form, R.id.et_student_name));
        form.findViewById(R.id.ll_student_grade).performClick();
        // Picks positions 0 and 0 in the grade picker.
        pick(0, 0);
        ((RadioButton) form.findViewById(R.id.rb_dorm_on)).setChecked(true);
        form.findViewById(R.id.btn_next).performClick();
        waitUntil(form::isFinishing);
        // The path fragment ends in a space, so only a line with that exact path followed by a
        // space matches.
        assertTrue(loggedLine("/parent/newuser/updateStudent/changeSchool ", "card=20170003", "clazzId=20171", "-> 200"));
        assertEquals("转校成功", ShadowToast.getTextOfLatestToast());
    }
}
