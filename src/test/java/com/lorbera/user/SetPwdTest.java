/*
 * Sets a new password through the forgotten-password screen and through the reset from settings.
 * The first test enters from the login screen's link as a start for result. After the mismatch and
 * wrong-code refusals, it checks that the server stored the encrypted new password. It also checks
 * that the phone handed back fills the login field. The second test prefills the phone from the
 * preferences and checks that the request goes to updatePassword with the username.
 */
package com.lorbera.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorbera.user.ui.activity.login.LoginUseAuthCodeActivity;
import com.lorbera.user.ui.activity.login.SetPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.UserApi;

/** A forgotten password (SMS code of type 2), and the reset from the settings. */
public class SetPwdTest extends RegistTestBase {

    @Test
    public void forgotPassword_mismatchAndWrongCodeRefused_newPasswordSet_phoneHandedBack() {
        LoginUseAuthCodeActivity login = Robolectric.buildActivity(LoginUseAuthCodeActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // Read from the for-result list and kept, so the result can be delivered to the login
        // screen at the end.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        Activity a = follow(started.intent);
        // When opened from login, the phone field starts empty.
        assertEquals("", text(a, R.id.et_set_pwd_phone));

        type(a, R.id.et_set_pwd_phone, "13800000002");
        a.findViewById(R.id.tv_send_code).performClick();
        waitUntil(() -> loggedCode("SMS code for 13800000002") != null);
        assertTrue(logged("(type 2)"));
        String code = loggedCode("SMS code for 13800000002");

        type(a, R.id.et_set_pwd_code, code);
        type(a, R.id.et_set_pwd_pwd, "c123456");
        type(a, R.id.et_set_pwd_confirm, "c123457");
        a.findViewById(R.id.btn_set_pwd).performClick();
        // A mismatch is caught locally with a toast.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_set_pwd_confirm, "c123456");
        // The confirmation is fixed first, so the only fault left is the one-digit change to the
        // code.
        type(a, R.id.et_set_pwd_code, code.charAt(0) == '0' ? "1" + code.substring(1) : "0" + code.substring(1));
        a.findViewById(R.id.btn_set_pwd).performClick();
        waitUntil(() -> "验证码错误".equals(dialogMessage()));
        dialogShowing().dismiss();

        type(a, R.id.et_set_pwd_code, code);
        a.findViewById(R.id.btn_set_pwd).performClick();
        waitUntil(a::isFinishing);
        // loggedLine needs the path and the 200 answer on the same log line.
        assertTrue(loggedLine("/parent/newuser/setPassword", "-> 200"));
        // The server keeps the encrypted form, so the stored value is compared with appEncrypt of
        // the new password.
        assertEquals(UserApi.appEncrypt("c123456"), server.module(UserApi.class).parentByPhone("13800000002").password);

        Intent result = shadowOf(a).getResultIntent();
        assertEquals("13800000002", result.getStringExtra("phoneNum"));
        // The result is handed back by hand. The login screen fills its phone field from the
        // phoneNum extra.
        shadowOf(login).receiveResult(started.intent, shadowOf(a).getResultCode(), result);
        assertEquals("13800000002", text(login, R.id.et_login_phone));
    }

    @Test
    public void resetFromSettings_prefillsPhone_usesUpdatePassword() {
        login("13800000003");
        // Stored before the screen starts; the field is checked as prefilled right after creation.
        UserPreferences.setUserPhone("13800000003");
        Activity a = start(SetPwdActivity.class, new Intent().putExtra("resetPwd", true));
        assertEquals("13800000003", text(a, R.id.et_set_pwd_phone));
        a.findViewById(R.id.tv_send_code).performClick();
        waitUntil(() -> loggedCode("SMS code for 13800000003") != null);
        type(a, R.id.et_set_pwd_code, loggedCode("SMS code for 13800000003"));
        type(a, R.id.et_set_pwd_pwd, "d123456");
        type(a, R.id.et_set_pwd_confirm, "d123456");
        a.findViewById(R.id.btn_set_pwd).performClick();
        waitUntil(a::isFinishing);
        // Unlike the forgotten-password path, this one goes to updatePassword with the phone as
        // username.
        assertTrue(loggedLine("/parent/user/updatePassword", "username=13800000003", "-> 200"));
    }
}
