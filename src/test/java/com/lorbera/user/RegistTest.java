/*
 * Registers new accounts with the SMS code read from the server log. The first test enters from
 * the login screen's link and registers. It expects the type-0 school chooser, with a stored user
 * who has this account number and no children. The second test runs the refusals in order: a short
 * password before any request, then a wrong code, then a number already registered. It checks that
 * no user is stored.
 */
package com.lorbera.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.regist.RegistActivity;
import com.lorbera.user.ui.activity.regist.RegistChooseSchoolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A new account from the login screen's "注册" link, with the SMS code of type 1. */
public class RegistTest extends RegistTestBase {

    @Test
    public void registLink_codeFromServerLog_newAccountGoesToChooseSchool() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_to_regist).performClick();
        // follow builds the registration screen from the started intent, keeping its extras.
        RegistActivity a = (RegistActivity) follow(startedBy(login, RegistActivity.class));

        type(a, R.id.et_regist_phone, "13900000009");
        a.findViewById(R.id.tv_send_code).performClick();
        waitUntil(() -> loggedCode("SMS code for 13900000009") != null);
        // The server log marks this code request as type 1.
        assertTrue(logged("(type 1)"));
        String code = loggedCode("SMS code for 13900000009");

        type(a, R.id.et_regist_code, code);
        type(a, R.id.et_regist_pwd, "b123456");
        a.findViewById(R.id.btn_regist).performClick();
        // The screen finishing marks that registration succeeded and the next screen has been
        // started.
        waitUntil(() -> a.isFinishing());

        Intent next = startedBy(a, RegistChooseSchoolActivity.class);
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals("13900000009", UserPreferences.getUserInfo().getAccountNo());
        assertTrue(UserPreferences.getUserInfo().getStudents().isEmpty());
    }

    @Test
    public void mistakes_wrongCode_takenPhone_shortPassword() {
        // start sets the component itself, so an empty intent is enough.
        RegistActivity a = start(RegistActivity.class, new Intent());
        type(a, R.id.et_regist_phone, "13900000008");
        a.findViewById(R.id.tv_send_code).performClick();
        waitUntil(() -> loggedCode("SMS code for 13900000008") != null);
        String code = loggedCode("SMS code for 13900000008");

        type(a, R.id.et_regist_code, code);
        type(a, R.id.et_regist_pwd, "123");
        a.findViewById(R.id.btn_regist).performClick();
        // The six-character minimum is checked locally, with a toast and no request.
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());

        // Swaps the first digit between 0 and 1 so only the code is wrong.
        type(a, R.id.et_regist_code, code.charAt(0) == '0' ? "1" + code.substring(1) : "0" + code.substring(1));
        type(a, R.id.et_regist_pwd, "b123456");
        a.findViewById(R.id.btn_regist).performClick();
        waitUntil(() -> "验证码错误".equals(dialogMessage()));
        dialogShowing().dismiss();

        // The code field still holds the wrong code and the number differs from the one the code
        // was sent to. The test still expects the taken-number message.
        type(a, R.id.et_regist_phone, "13800000001");
        a.findViewById(R.id.btn_regist).performClick();
        waitUntil(() -> "该手机号已注册".equals(dialogMessage()));
        assertTrue(!a.isFinishing() && UserPreferences.getUserInfo() == null);
    }
}
