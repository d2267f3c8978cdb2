/*
 * Logs in through both login screens and checks where each one lands. The password test needs the
 * agreement checked and is refused once with a wrong password. It then has to solve a captcha
 * before a parent with one child reaches the main page with the current student set. The SMS test
 * reads the code from the server log and checks that the resend countdown carries over to a new
 * screen instance. After one wrong code, it checks that a parent with two children opens the
 * student chooser while the login screen stays open.
 */
package com.lorbera.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorbera.user.ui.activity.login.ChoiceStudentActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.login.LoginUseAuthCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Password login (with the captcha a wrong password brings) and SMS-code login. */
public class LoginFlowTest extends LoginTestBase {

    @Test
    public void passwordLogin_captchaAfterWrongPassword_oneChildOpensMainPage() {
        // Robolectric builds the screen directly, so nextStarted later reads the start from the
        // application-wide list.
        Activity a = Robolectric.buildActivity(LoginUseAuthCodeActivity.class).setup().get();
        type(a, R.id.et_login_phone, "13800000002");
        type(a, R.id.et_login_pwd, "a123456");
        a.findViewById(R.id.tv_login).performClick();
        // With the agreement unchecked, only a toast appears and nothing is sent.
        assertEquals("请阅读并同意《用户服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
        type(a, R.id.et_login_pwd, "wrong-pwd");
        a.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "账号或密码错误".equals(dialogMessage()));

        // the server now answers checkLogin with 1201: captcha first, then the login
        type(a, R.id.et_login_pwd, "a123456");
        // This attempt goes through only after solveCaptcha, so the two calls must stay in this
        // order.
        a.findViewById(R.id.tv_login).performClick();
        solveCaptcha();
        waitUntil(() -> a.isFinishing());

        // With exactly one child, the listener proxy's MainPage is started and the child becomes
        // the current student.
        assertEquals(MainPage.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("5001", UserPreferences.getCurrentStudentId());
        assertNotNull(UserPreferences.getHomeMenuAllList());
        assertTrue(logged("/parent/newuser/verify"));
    }

    @Test
    public void smsLogin_codeFromServerLog_twoChildrenOpenChooser() {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A seven-digit number is refused locally with a toast, before any request.
        type(a, R.id.et_login_phone, "1380000");
        a.findViewById(R.id.tv_send_code).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_login_phone, "13800000003");
        a.findViewById(R.id.tv_send_code).performClick();
        solveCaptcha();
        // Both conditions are needed: the code must be logged, and the send button must be
        // unclickable, which shows the countdown is running.
        waitUntil(() -> loggedCode("SMS code for 13800000003") != null && !a.findViewById(R.id.tv_send_code).isClickable());
        String code = loggedCode("SMS code for 13800000003");

        // the countdown goes on in a screen opened again
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(((TextView) again.findViewById(R.id.tv_send_code)).getText().toString().matches("\\d+s重新发送"));

        ((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
        // Swaps the first digit between 0 and 1 so the code is wrong in exactly one place. For
        // example, 482913 becomes 082913 and 082913 becomes 182913.
        type(a, R.id.et_login_auth_code, code.charAt(0) == '0' ? "1" + code.substring(1) : "0" + code.substring(1));
        a.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "验证码错误".equals(dialogMessage()));

        type(a, R.id.et_login_auth_code, code);
        a.findViewById(R.id.tv_login).performClick();
        // The test waits for stored user info instead of the screen finishing, because with two
        // children the login screen stays open.
        waitUntil(() -> UserPreferences.getUserInfo() != null);

        assertEquals(ChoiceStudentActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, UserPreferences.getUserInfo().getStudents().size());
        assertFalse(a.isFinishing());
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
