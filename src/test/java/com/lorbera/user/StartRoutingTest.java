/*
 * Starts the boot page and checks where it routes. With no stored user it goes to the
 * password-login screen; with a stored user and current student it goes to the main page. In both
 * cases the boot screen finishes and the boot-page request is logged.
 */
package com.lorbera.user;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.login.LoginUseAuthCodeActivity;
import com.torsarex.smartcampus.ui.activity.BootPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher shows the boot page, then routes by the stored user. */
public class StartRoutingTest extends LoginTestBase {

    @Test
    public void noStoredUser_oneKeyLoginFails_opensPasswordLogin() {
        BootPageActivity boot = startBootPage();
        assertEquals(LoginUseAuthCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }

    @Test
    public void storedUserWithStudent_opensMainPage() {
        // Only the user id, a token and one student id are set. The test shows that this is enough
        // for the route to the main page.
        UserModel user = new Gson().fromJson("{\"userId\":\"9002\",\"token\":\"t\",\"students\":[{\"studentId\":\"5001\"}]}", UserModel.class);
        UserPreferences.setUserInfo(user);
        UserPreferences.setCurrentStudent(user.getStudents().get(0));

        BootPageActivity boot = startBootPage();
        assertEquals(MainPage.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }

    /** Starts the launcher and lets the boot image stay its showTime, until the next screen opens. */
    private BootPageActivity startBootPage() {
        // Each poll moves the looper clock on by 500 ms, so timed delays pass without real
        // waiting.
        BootPageActivity boot = Robolectric.buildActivity(BootPageActivity.class).setup().get();
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            // peek leaves the intent on the list, so the caller's nextStarted can still take it.
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        assertTrue(logged("/parent/user/getBootPage"));
        return boot;
    }
}
