/*
 * Covers the settings screen's logout, its links to other screens, the hidden developer entry, and
 * closing an account with an SMS code. Each test checks the session stored in UserPreferences or
 * the server's modules, then reads the intents the activity captured through MeStub.nextStarted.
 * smsCode reads codes back from the server log, so the account test can first send a code known to
 * be wrong, then the real one.
 */
package com.lorbera.user.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.ui.activity.FeedBackActivity;
import com.lorbera.user.ui.activity.SettingActivity;
import com.lorbera.user.ui.activity.WriteOutActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.login.SetPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.UserApi;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private MeStub stub;

    @Before
    public void setUp() {
        stub = new MeStub();
        stub.login("13800000002", 0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * A one-item list, so the stored menu is present before logout and its removal can be seen.
     */
    private static List<HomeMenuModel> oneMenu() {
        HomeMenuModel m = new HomeMenuModel();
        m.setName("班级圈");
        List<HomeMenuModel> list = new ArrayList<>();
        list.add(m);
        return list;
    }

    @Test
    public void logoutClearsTheStoredSessionAndOpensLogin() {
        UserPreferences.setHomeMenuList(oneMenu());
        UserPreferences.setHomeMenuAllList(oneMenu());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The asserts follow the click with no settle, so logout clears the session without
        // waiting on a server reply.
        setting.findViewById(R.id.btn_login_out).performClick();

        assertNull(UserPreferences.getUserInfo());
        assertNull(UserPreferences.getCurrentStudent());
        assertNull(UserPreferences.getHomeMenuList());
        // the code leaves the full menu list alone
        assertNotNull(UserPreferences.getHomeMenuAllList());
        Intent login = MeStub.nextStarted(setting);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_NEW_TASK set, checked through the flag
        // bit rather than the whole flags value.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // event -1 closes every open screen, this one too
        assertTrue(setting.isFinishing());
    }

    @Test
    public void entriesOpenTheirScreens() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The version label as shown on the screen.
        assertEquals("v1.0.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());

        setting.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), MeStub.nextStarted(setting).getComponent().getClassName());
        setting.findViewById(R.id.tv_reset_pwd).performClick();
        Intent reset = MeStub.nextStarted(setting);
        assertEquals(SetPwdActivity.class.getName(), reset.getComponent().getClassName());
        // The reset entry opens the password screen with the boolean extra resetPwd set to true.
        assertTrue(reset.getBooleanExtra("resetPwd", false));
        setting.findViewById(R.id.tv_account_set).performClick();
        assertEquals(WriteOutActivity.class.getName(), MeStub.nextStarted(setting).getComponent().getClassName());
        setting.findViewById(R.id.tv_about_us).performClick();
        // webPages records the key of each web page opened, and the last entry is the one just
        // clicked.
        assertEquals("setting-about-us", stub.webPages.get(stub.webPages.size() - 1));
    }

    @Test
    public void developerEntryShowsOnlyAfterALongPressOnTheTitle() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.tv_dev).getVisibility());
        setting.findViewById(R.id.framework_title_text).performLongClick();
        // A long press on the title reveals the entry; a normal click isn't tested.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_dev).getVisibility());
    }

    /**
     * Later matches overwrite earlier ones, so the last code logged for the phone wins, the one
     * from the most recent request; the result is null if no line matches.
     */
    private String smsCode(String phone) {
        String code = null;
        Matcher m;
        for (String line : stub.server.log()) {
            m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(line);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    @Test
    public void closingTheAccountRemovesItAfterTheCode() {
        WriteOutActivity page = Robolectric.buildActivity(WriteOutActivity.class).setup().get();
        page.findViewById(R.id.tv_get_code).performClick();
        stub.settle();
        String code = smsCode("13800000002");

        ((EditText) page.findViewById(R.id.et_code)).setText(code.equals("0000") ? "1111" : "0000");
        page.findViewById(R.id.btn_write_out).performClick();
        // button1 is the positive button of the confirm dialog, so the request is sent only after
        // confirming.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        stub.settle();
        assertTrue(MeStub.dialogText().contains("验证码错误"));
        // After the wrong code the account is still on the server.
        assertNotNull(stub.server.module(UserApi.class).parentByPhone("13800000002"));

        // Enabled by hand so the second click goes through whatever state the first request left
        // the button in.
        page.findViewById(R.id.tv_get_code).setEnabled(true);
        page.findViewById(R.id.tv_get_code).performClick();
        stub.settle();
        ((EditText) page.findViewById(R.id.et_code)).setText(smsCode("13800000002"));
        page.findViewById(R.id.btn_write_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        stub.settle();

        // With the right code the account is gone from the server and the stored user info is
        // cleared.
        assertNull(stub.server.module(UserApi.class).parentByPhone("13800000002"));
        assertNull(UserPreferences.getUserInfo());
        assertEquals(LoginActivity.class.getName(), MeStub.nextStarted(page).getComponent().getClassName());
    }
}
