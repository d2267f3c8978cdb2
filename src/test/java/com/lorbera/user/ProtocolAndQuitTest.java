/*
 * Checks that the two legal links on the login screen start the agreement and privacy screens. It
 * also checks that each screen loads its text from the server into its web view, and that the
 * agreement page's privacy call opens the privacy screen. The second test opens the close dialog
 * on both login screens and presses only the continue button.
 */
package com.lorbera.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.login.LoginUseAuthCodeActivity;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.regist.RegistProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The service agreement and privacy pages, and the quit dialog of both login screens. */
public class ProtocolAndQuitTest extends LoginTestBase {

    @Test
    public void agreementAndPrivacyPages_loadTheServerTexts() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_protocol).performClick();
        // nextStarted takes the intent off the list, so the second click is checked on its own.
        assertEquals(RegistProtocolActivity.class.getName(), nextStarted().getComponent().getClassName());
        login.findViewById(R.id.tv_private).performClick();
        assertEquals(PrivatePolicyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Built fresh rather than from the intent. The test waits for loadDataWithBaseURL because
        // the text arrives from the server.
        RegistProtocolActivity protocol = Robolectric.buildActivity(RegistProtocolActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) protocol.findViewById(R.id.wv_webview));
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("用户服务协议"));
        // Called directly with an empty argument; only the screen it starts is checked.
        protocol.jumpPrivacyPolicy("");
        assertEquals(PrivatePolicyActivity.class.getName(), nextStarted().getComponent().getClassName());

        PrivatePolicyActivity privacy = Robolectric.buildActivity(PrivatePolicyActivity.class).setup().get();
        ShadowWebView privacyWeb = shadowOf((WebView) privacy.findViewById(R.id.wv_webview));
        waitUntil(() -> privacyWeb.getLastLoadDataWithBaseURL() != null);
        assertTrue(privacyWeb.getLastLoadDataWithBaseURL().data.contains("隐私政策"));
    }

    @Test
    public void quitDialog_continueKeepsTheLoginScreens() {
        // Both screens use the same ids for the close button and the dialog buttons.
        for (Class<? extends Activity> screen : new Class[]{LoginActivity.class, LoginUseAuthCodeActivity.class}) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            a.findViewById(R.id.iv_login_close).performClick();
            // The latest dialog is the one just opened by this screen's close button.
            Dialog dialog = dialogShowing();
            assertNotNull(dialog.findViewById(R.id.tv_cancel));
            // tv_cancel ends the process (System.exit), so only "继续登录" is pressed here
            dialog.findViewById(R.id.tv_yes).performClick();
            // Continue only closes the dialog; the screen stays open.
            assertNull(dialogShowing());
            assertFalse(a.isFinishing());
        }
    }
}
