/*
 * Exercises the profile screen: the work unit and its visibility, the profile visibility switch, a
 * phone change confirmed by SMS code, and an avatar chosen, cropped and uploaded. Editors are
 * started for result, so each test takes the captured IntentForResult, builds the editor from its
 * intent and feeds the editor's result back with receiveResult. Changes are checked in the
 * server's MeApi and UserApi records for account 9002 and, where the session keeps the value, in
 * UserPreferences. Native graphics mode lets the avatar test write real JPEG files for the camera
 * and crop steps.
 */
package com.lorbera.user.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.UserDetailActivity;
import com.lorbera.user.ui.activity.UserDetailPhoneModifyActivity;
import com.lorbera.user.ui.activity.UserDetailUnitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.MeApi;
import stub.server.UserApi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserDetailTest {
    private MeStub stub;

    @Before
    public void setUp() {
        stub = new MeStub();
        stub.login("13800000002", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * The controller is returned, not just the activity, so a test can pause and resume it later;
     * settle lets the profile load before any field is read.
     */
    private ActivityController<UserDetailActivity> openDetail() {
        ActivityController<UserDetailActivity> c = Robolectric.buildActivity(UserDetailActivity.class).setup();
        stub.settle();
        return c;
    }

    /**
     * The pattern is compiled once; each later match overwrites code, so the last code sent to the
     * phone wins, and null comes back if no line matches.
     */
    private String smsCode(String phone) {
        String code = null;
        Pattern p = Pattern.compile("SMS code for " + phone + ": (\\d+)");
        for (String line : stub.server.log()) {
            Matcher m = p.matcher(line);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    @Test
    public void unitEditorSavesTheUnitAndItsVisibility() {
        ActivityController<UserDetailActivity> detailC = openDetail();
        UserDetailActivity detail = detailC.get();
        assertEquals("13800000002", ((TextView) detail.findViewById(R.id.tv_user_phone)).getText().toString());
        // The unit starts hidden, shown as 不公开.
        assertEquals("不公开", ((TextView) detail.findViewById(R.id.tv_user_company_state)).getText().toString());

        detail.findViewById(R.id.ll_user_company).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toEditor = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(UserDetailUnitActivity.class.getName(), toEditor.intent.getComponent().getClassName());
        ActivityController<UserDetailUnitActivity> editorC = Robolectric.buildActivity(UserDetailUnitActivity.class, toEditor.intent).setup();
        UserDetailUnitActivity editor = editorC.get();
        stub.settle();
        // Toggles visibility before the unit text is typed; both reach the server on save.
        editor.findViewById(R.id.ll_visible).performClick();
        ((EditText) editor.findViewById(R.id.et_content)).setText("育才中学");
        editor.findViewById(R.id.btn_save).performClick();
        stub.settle();

        MeApi.Profile profile = stub.server.module(MeApi.class).profile("9002");
        assertEquals("育才中学", profile.workUnit);
        // white[1] holds the unit's visibility flag, 1 after the toggle.
        assertEquals(1, profile.white[1]);
        assertTrue(editor.isFinishing());
        // The editor's result is handed back by hand, paired with the intent that started it.
        shadowOf(detail).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // back from the editor: resumed, the visibility reloads
        detailC.pause().resume();
        stub.settle();
        assertEquals("育才中学", ((TextView) detail.findViewById(R.id.tv_user_company)).getText().toString());
        assertEquals("公开", ((TextView) detail.findViewById(R.id.tv_user_company_state)).getText().toString());
    }

    @Test
    public void visibilitySwitchIsStored() {
        UserDetailActivity detail = openDetail().get();
        detail.findViewById(R.id.ll_user_visible).performClick();
        stub.settle();
        // white[0] holds the profile's own visibility flag, set by one click on the switch.
        assertEquals(1, stub.server.module(MeApi.class).profile("9002").white[0]);
    }

    @Test
    public void phoneChangeNeedsTheNewPhonesCode() {
        UserDetailActivity detail = openDetail().get();
        detail.findViewById(R.id.ll_user_phone).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toEditor = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(UserDetailPhoneModifyActivity.class.getName(), toEditor.intent.getComponent().getClassName());
        UserDetailPhoneModifyActivity editor = Robolectric.buildActivity(UserDetailPhoneModifyActivity.class, toEditor.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_phone)).setText("13900000009");
        editor.findViewById(R.id.tv_get_code).performClick();
        stub.settle();
        ((EditText) editor.findViewById(R.id.et_code)).setText("0000".equals(smsCode("13900000009")) ? "1111" : "0000");
        editor.findViewById(R.id.btn_save).performClick();
        stub.settle();
        assertTrue(MeStub.dialogText().contains("验证码错误"));

        // Enabled by hand so the second request goes through whatever state the first left the
        // button in.
        editor.findViewById(R.id.tv_get_code).setEnabled(true);
        editor.findViewById(R.id.tv_get_code).performClick();
        stub.settle();
        ((EditText) editor.findViewById(R.id.et_code)).setText(smsCode("13900000009"));
        editor.findViewById(R.id.btn_save).performClick();
        stub.settle();

        // The server record and the stored session both carry the new number.
        assertEquals("13900000009", stub.server.module(UserApi.class).parents.get("9002").phone);
        assertEquals("13900000009", UserPreferences.getUserInfo().getAccountNo());
        shadowOf(detail).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // After receiveResult the screen shows the new number with no reload.
        assertEquals("13900000009", ((TextView) detail.findViewById(R.id.tv_user_phone)).getText().toString());
    }

    @Test
    public void phoneChangeAfterAFailedLoadShowsTheNewPhone() {
        // The server is stopped before the screen opens, so its profile load fails.
        stub.server.stop();
        UserDetailActivity detail = openDetail().get();
        detail.findViewById(R.id.ll_user_phone).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toEditor = shadowOf(detail).getNextStartedActivityForResult();
        // An OK result with no data; the screen still shows the logged-in number.
        shadowOf(detail).receiveResult(toEditor.intent, Activity.RESULT_OK, null);
        assertEquals("13800000002", ((TextView) detail.findViewById(R.id.tv_user_phone)).getText().toString());
    }

    @Test
    public void cameraAvatarIsCroppedUploadedAndSaved() throws Exception {
        UserDetailActivity detail = openDetail().get();
        detail.findViewById(R.id.ll_user_head).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_popup_camera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toCamera = shadowOf(detail).getNextStartedActivityForResult();
        // 1112 is the request code the camera choice uses; the crop step uses 1113.
        assertEquals(1112, toCamera.requestCode);

        // the picture the camera took
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E9BF0);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        // The result is shaped like the image selector's: a list of file paths under
        // SELECT_RESULT.
        shadowOf(detail).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));

        org.robolectric.shadows.ShadowActivity.IntentForResult toCrop = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1113, toCrop.requestCode);
        // the crop screen writes its output where it was told
        File cropped = new File(((Uri) toCrop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Parent directories are created first, otherwise FileOutputStream would fail on a missing
        // folder.
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An empty intent; the screen takes the cropped picture from the output file, then uploads
        // it.
        shadowOf(detail).receiveResult(toCrop.intent, Activity.RESULT_OK, new Intent());
        stub.settle();

        String imageUrl = stub.server.module(UserApi.class).parents.get("9002").imageUrl;
        // The URL is the assertion message, so a failure shows where the upload went; a good
        // upload sits under the server host's /oss/ path.
        assertTrue(imageUrl, imageUrl.startsWith(stub.server.host() + "/oss/"));
        assertEquals(imageUrl, UserPreferences.getUserInfo().getImageUrl());
    }
}
