package com.torsarex.smartcampus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;


import com.google.gson.Gson;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;
import stub.server.UserApi;

/**
 * A fresh stub server and a parent logged in on it (a session the server issued, stored as the
 * login screen stores it), for the campus screens that need a current student.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CampusTestBase {

    protected StubServer server;
    protected StubServer.Session session;

    @Before
    public void startServer() {
        com.lorbera.framework.testing.Fresh.state();
        server = StubServer.start(0);
        BaseRequestConst.HOST_SERVER = server.host();
    }

    @After
    public void stopServer() {
        com.torsarex.smartcampus.testing.StubLogin.drain();
        server.stop();
    }


    /** Logs the seed parent with this phone in, its first child as the current student. */
    protected UserModel login(String phone) {
        UserApi users = server.module(UserApi.class);
        UserApi.Parent parent = users.parentByPhone(phone);
        session = server.newSession(parent.id);
        session.studentId = parent.children.get(0).studentId;
        UserModel user = new Gson().fromJson(users.userJson(parent, session.token), UserModel.class);
        UserPreferences.setUserInfo(user);
        UserPreferences.setCurrentStudent(user.getStudents().get(0));
        UserLibManager.updateRequestCommonParams();
        return user;
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; server log: " + server.log());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until the app's calls have landed: none running or queued, and the looper idle. */
    protected void settle() {
        com.lorbera.micro.lesson.MicroStub.settle();
    }

    protected boolean logged(String part) {
        for (String line : server.log()) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    protected Dialog dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the showing message dialog, or null. */
    protected String dialogMessage() {
        Dialog dialog = dialogShowing();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
