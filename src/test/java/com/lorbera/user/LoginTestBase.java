/*
 * Gives each test a newly started server, points the request host at it and resets stored user
 * state. It also wraps the library listener so that only the main page it names is replaced. After
 * each test the server is stopped. The helpers run the main looper, search the server's log lines
 * and read the showing dialog. Tests use them as: act, waitUntil the answer arrives, then assert.
 */
package com.lorbera.user;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseRequestConst;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer;

/**
 * The app against a fresh stub server, logged out. The listener's getMainPage() answers MainPage
 * here, a plain activity standing for the main page.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {

    /**
     * Tests only compare its class name with the component of the started intent.
     */
    public static class MainPage extends Activity {
    }

    protected StubServer server;

    @Before
    public void startServer() {
        // Resets framework state first, before anything below reads it.
        com.lorbera.framework.testing.Fresh.state();
        server = StubServer.start(0);
        // Must be set before any request is built, so every call in the test reaches this server.
        BaseRequestConst.HOST_SERVER = server.host();
        final FrameworkLibManager.FrameworkLibListener app = FrameworkLibManager.getLibListener();
        // The lambda captured the listener that was in place before init, so the proxy forwards
        // every other method to it. Only getMainPage is answered with MainPage.
        FrameworkLibManager.init(RuntimeEnvironment.getApplication(), (FrameworkLibManager.FrameworkLibListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FrameworkLibManager.FrameworkLibListener.class},
                (proxy, method, args) -> method.getName().equals("getMainPage") ? MainPage.class : method.invoke(app, args)));
        // static caches outlive a test
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentStudent();
        UserPreferences.setHomeMenuAllList(null);
        // Called after the removals, so it runs with the user and student already cleared.
        UserLibManager.updateRequestCommonParams();
    }

    @After
    public void stopServer() {
        // Drained before the server stops.
        com.torsarex.smartcampus.testing.StubLogin.drain();
        server.stop();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected void waitUntil(BooleanSupplier condition) {
        // A 60-second limit. On timeout, the failure message includes the server log, which shows
        // which requests were made.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Idling before each check lets the first check already see answers posted so far.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; server log: " + server.log());
            }
            try {
                // The short sleep gives background threads time to produce answers before the
                // looper runs again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The code of the last server log line starting with prefix ("SMS code for 138...", "captcha code"). */
    protected String loggedCode(String prefix) {
        String code = null;
        // Matches the quoted prefix, any text, then ": " and digits. For example, "SMS code for
        // 13800000003 ...: 482913" gives 482913. Later matches overwrite earlier ones, so the
        // newest line wins; with no match the result is null.
        Pattern p = Pattern.compile(Pattern.quote(prefix) + ".*: (\\d+)");
        for (String line : server.log()) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /**
     * Plain substring match; returns true at the first line that contains the part.
     */
    protected boolean logged(String part) {
        List<String> lines = server.log();
        for (String line : lines) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the next start off the application's list, so two calls return two different starts.
     */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected Dialog dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it shows; once dismissed, this returns null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the showing message dialog, or null. */
    protected String dialogMessage() {
        Dialog dialog = dialogShowing();
        // Null when no dialog shows or the dialog has no standard message view, as in a picker or
        // the captcha dialog.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Types the captcha code from the server log into the showing captcha dialog and confirms. */
    protected void solveCaptcha() {
        // Waits for a dialog that holds the captcha field, since another dialog may be showing
        // first.
        waitUntil(() -> dialogShowing() != null && dialogShowing().findViewById(R.id.et_captcha_code) != null);
        Dialog dialog = dialogShowing();
        ((TextView) dialog.findViewById(R.id.et_captcha_code)).setText(loggedCode("captcha code"));
        dialog.findViewById(R.id.tv_captcha_confirm).performClick();
    }
}
