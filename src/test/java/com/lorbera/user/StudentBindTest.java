/*
 * Fills the child form for each bind type and checks, from the server log, the endpoint and form
 * fields each save sends. It also checks what the form does afterwards. Type 0 arrives through the
 * chooser and leads to the family-number screen. Types 1 and 3 are started for result by the
 * chooser, type 4 by the card screen, and type 5 opens directly and loads the current child. Where
 * the starting screen's reaction matters, results are handed back with receiveResult. Other tests
 * cover the album and camera avatar paths and a school model without grades.
 */
package com.lorbera.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.ui.activity.StudentBindActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenSchoolChangeActivity;
import com.lorbera.user.ui.activity.regist.FamilyNumEditActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** The child form; each bind type saves through its own endpoint. */
public class StudentBindTest extends RegistTestBase {

    @Test
    public void type0WithoutCard_emptyNameRefused_savedAsNoCardChild_thenFamilyNumbers() {
        login("13800000001");
        // Positions 0,0,0,0 lead to the school without cards, so the chooser starts the form
        // directly.
        Activity chooser = chooseSchool(0, 0, 0, 0);
        Activity form = follow(startedBy(chooser, StudentBindActivity.class));
        assertEquals("阳光幼儿园", text(form, R.id.tv_school_name));
        // In the type-0 form, the button reads "下一步" rather than "提交".
        assertEquals("下一步", text(form, R.id.btn_next));

        // Validation runs in order: name first, then grade and class. Each refusal is a toast with
        // no request.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("请填写学生姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_student_name, "赵小雨");
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择年级班级", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_student_grade).performClick();
        // Two wheels: grade position 1 and class position 1, which the log check below expects as
        // clazzId 10132.
        pick(1, 1);
        form.findViewById(R.id.ll_student_relation).performClick();
        // Relation position 1 is logged as 妈妈, and the girl button as gender 0.
        pick(1);
        ((RadioButton) form.findViewById(R.id.rb_sex_girl)).setChecked(true);
        form.findViewById(R.id.btn_next).performClick();
        // waitStarted, not finishing, because this save goes on to start the family-number screen.
        waitStarted(form);

        assertTrue(loggedLine("/parent/newuser/saveStudent/noHaveCard", "clazzId=10132", "relation=妈妈", "gender=0", "-> 200"));
        Intent family = startedBy(form, FamilyNumEditActivity.class);
        assertTrue(family.getBooleanExtra("isFromRegist", false));
        // The saved child becomes the current student.
        assertEquals("赵小雨", UserPreferences.getCurrentStudent().getStudentName());
    }

    @Test
    public void type1AddChild_avatarFromAlbumCroppedAndUploaded_savedAsNoCardChild() throws IOException {
        // This parent starts with one child, so the server count must reach two after the add.
        login("13800000002");
        Activity chooser = chooseSchool(1, 0, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        // The chooser starts the form for result with request code 102 and the add-student type.
        assertEquals(102, started.requestCode);
        assertEquals(StudentBindActivity.BIND_TYPE_ADD_STUDENT, started.intent.getIntExtra("bindType", -1));
        Activity form = follow(started.intent);
        assertEquals("提交", text(form, R.id.btn_next));

        // 从相册选择 → the image selector → the crop screen → the OSS upload
        form.findViewById(R.id.iv_head_portrait).performClick();
        // The popup is read from the application shadow, since the form shows it without a dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_popup_photo).performClick();
        ShadowActivity.IntentForResult selector = shadowOf(form).getNextStartedActivityForResult();
        // The album selector runs for result. Its answer is built by hand as a list holding the
        // path of one written file.
        assertEquals(2000, selector.requestCode);
        File photo = file(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        shadowOf(form).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));
        // The form answers the picked path by starting the crop screen on that file.
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(1113, crop.requestCode);
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        // A file is written at the crop output path before the crop result is delivered.
        file(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload is done when the server logs the stored document and no dialog shows.
        waitUntil(() -> logged("OSS stored document/") && dialogShowing() == null);

        type(form, R.id.et_student_name, "王小文");
        form.findViewById(R.id.ll_student_grade).performClick();
        // Grade 0 and class 0, logged as clazzId 10111 below.
        pick(0, 0);
        form.findViewById(R.id.ll_student_relation).performClick();
        pick(1);
        ((RadioButton) form.findViewById(R.id.rb_sex_boy)).setChecked(true);
        form.findViewById(R.id.btn_next).performClick();
        waitUntil(form::isFinishing);

        // imageUrl must point at this server's host, which ties the save to the upload above.
        assertTrue(loggedLine("/parent/newuser/saveStudent/noHaveCard", "clazzId=10111", "imageUrl=" + server.host() + "/oss/", "-> 200"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Finishing with RESULT_OK is how the add is handed back to its starter.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(2, server.module(stub.server.UserApi.class).parentByPhone("13800000002").children.size());
    }

    @Test
    public void type3ChangeSchool_prefilled_emptyGradeRefused_movesWithoutCard() {
        login("13800000002");
        // Type 3 with province 1. The form opens with the current child's name, relation and
        // gender already filled.
        Activity chooser = chooseSchool(3, 1, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(StudentBindActivity.BIND_TYPE_CHANGE_SCHOOL, started.intent.getIntExtra("bindType", -1));
        Activity form = follow(started.intent);
        assertEquals("长沙市第一中学", text(form, R.id.tv_school_name));
        assertEquals("王小米", text(form, R.id.et_student_name));
        assertEquals("妈妈", text(form, R.id.tv_student_relation));
        assertTrue(((RadioButton) form.findViewById(R.id.rb_sex_girl)).isChecked());

        form.findViewById(R.id.ll_student_grade).performClick();
        // Only the grade wheel is turned, so no class is chosen and the form refuses with a toast.
        pick(1);
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_student_grade).performClick();
        pick(0, 1);
        ((RadioButton) form.findViewById(R.id.rb_dorm_off)).setChecked(true);
        form.findViewById(R.id.btn_next).performClick();
        waitUntil(form::isFinishing);

        assertTrue(loggedLine("/parent/newuser/updateStudent/changeSchoolNoCard", "clazzId=40172", "ifDorm=0", "-> 200"));
        assertEquals("转校成功", ShadowToast.getTextOfLatestToast());
        // The chooser finishes when it gets the form's result; no data is needed.
        shadowOf(chooser).receiveResult(started.intent, shadowOf(form).getResultCode(), null);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void type4ChangeStage_byCard_wrongStageRefused_movesWithCard() {
        login("13800000002");
        // Opened directly with the change-stage type; the card number decides which child and
        // school are used.
        Activity card = start(CardBindWhenSchoolChangeActivity.class, new Intent().putExtra("bindType", StudentBindActivity.BIND_TYPE_CHANGE_STAGE));
        type(card, R.id.et_card_num, "20170004");
        card.findViewById(R.id.btn_next).performClick();
        // The card is checked by the server before the form starts, so the test waits for the
        // start.
        waitStarted(card);
        ShadowActivity.IntentForResult started = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(StudentBindActivity.BIND_TYPE_CHANGE_STAGE, started.intent.getIntExtra("bindType", -1));
        Activity form = follow(started.intent);
        assertEquals("育才中学", text(form, R.id.tv_school_name));
        assertEquals("王小米", text(form, R.id.et_student_name));

        form.findViewById(R.id.ll_student_grade).performClick();
        pick(0, 0);
        ((RadioButton) form.findViewById(R.id.rb_dorm_on)).setChecked(true);
        form.findViewById(R.id.btn_next).performClick();
        waitUntil(form::isFinishing);
        assertTrue(loggedLine("/parent/newuser/updateStudent/changeStage", "card=20170004", "clazzId=20171", "-> 200"));
        assertEquals("升学成功", ShadowToast.getTextOfLatestToast());
        // The card screen finishes on the form's result, as the chooser does for type 3.
        shadowOf(card).receiveResult(started.intent, shadowOf(form).getResultCode(), null);
        assertTrue(card.isFinishing());

        // now in a middle school: another middle school is no step up
        Activity again = start(CardBindWhenSchoolChangeActivity.class, new Intent().putExtra("bindType", StudentBindActivity.BIND_TYPE_CHANGE_STAGE));
        // This refusal comes as a message dialog, so it is read with dialogMessage rather than as
        // a toast.
        type(again, R.id.et_card_num, "20170003");
        again.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> "升学需选择更高学段的学校".equals(dialogMessage()));
    }

    @Test
    public void type5Edit_loadsChild_customRelation_savesThroughUpdateStudent() {
        login("13800000002");
        Intent intent = new Intent().putExtra("bindType", StudentBindActivity.BIND_TYPE_EDIT);
        Activity form = start(StudentBindActivity.class, intent);
        // The child is loaded from the server after the screen opens, so the test waits for the
        // name field.
        waitUntil(() -> "王小米".equals(text(form, R.id.et_student_name)));
        assertEquals("大一班", text(form, R.id.tv_student_clazz_name));
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_school_name).getVisibility());
        // In edit mode, the form is saved from the title bar instead of the hidden next button.
        assertEquals(View.GONE, form.findViewById(R.id.btn_next).getVisibility());

        form.findViewById(R.id.ll_student_relation).performClick();
        // Relation position 6 opens a custom-relation dialog instead of setting a value. An empty
        // entry is refused with a toast.
        pick(6);
        dialogShowing().findViewById(R.id.btn_dialog_add).performClick();
        assertEquals("请输入关系", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) dialogShowing().findViewById(R.id.et_dialog_relation)).setText("干妈");
        dialogShowing().findViewById(R.id.btn_dialog_add).performClick();
        assertEquals("干妈", text(form, R.id.tv_student_relation));

        ((TitleBarView) form.findViewById(R.id.titlebar)).getRightTextView().performClick();
        waitUntil(form::isFinishing);
        // No grade was picked, so clazzId is the loaded child's class, sent with the custom
        // relation.
        assertTrue(loggedLine("/parent/newuser/updateStudent", "relation=干妈", "clazzId=10131", "-> 200"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarByCamera_explainsThePermissionFirst_thenThePhotoGoesToCrop() throws IOException {
        login("13800000002");
        Activity form = start(StudentBindActivity.class, new Intent().putExtra("bindType", StudentBindActivity.BIND_TYPE_EDIT));
        waitUntil(() -> "王小米".equals(text(form, R.id.et_student_name)));
        form.findViewById(R.id.iv_head_portrait).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_camera).performClick();
        // Without the camera permission, the first tap only shows an explanation dialog.
        assertTrue(dialogMessage().startsWith("当您使用拍照"));
        dialogShowing().dismiss();

        // Granted on the application shadow, so the second tap reaches the camera start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        form.findViewById(R.id.iv_head_portrait).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // Request 1112 with only_take_photo set. Its result uses the same SELECT_RESULT list as
        // the album path, and both lead to crop request 1113.
        assertEquals(1112, camera.requestCode);
        assertTrue(camera.intent.getBooleanExtra("only_take_photo", false));
        File photo = file(new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(1113, crop.requestCode);
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
    }

    @Test
    public void schoolWithoutGradeList_opensWithTheDataToast() {
        login("13800000002");
        // A model with only a school name and no grade list; the form still opens with the name
        // and shows the data-error toast.
        StudentInfoAboutCardModel info = new StudentInfoAboutCardModel();
        info.setSchoolName("阳光幼儿园");
        Activity form = start(StudentBindActivity.class, new Intent().putExtra("cardCheckModel", info)
                .putExtra("bindType", StudentBindActivity.BIND_TYPE_ADD_STUDENT));
        assertEquals("阳光幼儿园", text(form, R.id.tv_school_name));
        assertEquals("数据异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Creates the parent folders, writes a few fixed bytes and returns the same file. The tests
     * use only its path.
     */
    private static File file(File f) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return f;
    }
}
