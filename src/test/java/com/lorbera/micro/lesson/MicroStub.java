/*
 * Gives each micro-lesson test a fresh app state and a stub server reached through
 * BaseRequestConst.HOST_SERVER. It then logs in through ApiUser and chooses a pupil, storing both
 * in UserPreferences. Login must finish before choiceStudent runs, because the choice needs the
 * clazzId that login returns; both waits pump the main looper where the answers arrive. waitFor
 * and settle are the shared ways tests wait for network results. holdServer lets a screen draw
 * before any answer arrives.
 */
package com.lorbera.micro.lesson;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.utils.encrypt.AES256Encryption;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.LessonApi;
import stub.server.StubServer;

/**
 * The micro-lesson tests' start: the stub server, then a parent logged in through ApiUser with a
 * pupil chosen, as the login screens leave it.
 */
public final class MicroStub {
    public final StubServer server;
    /**
     * The stub's lesson data module, which tests edit before or during a run to shape what the app
     * loads.
     */
    public final LessonApi lessons;

    private MicroStub(StubServer server) {
        this.server = server;
        this.lessons = server.module(LessonApi.class);
    }

    /** Parent 13800000003 with the middle-school pupil 5004 (张子轩). */
    public static MicroStub start() {
        return start("13800000003", "5004");
    }

    public static MicroStub start(String phone, String studentId) {
        Context context = RuntimeEnvironment.getApplication();
        // Preferences and the image loader must be set up before screens inflate. The loader is a
        // singleton, so it is only initialised when no earlier test did it.
        BasePreferences.init(context);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        com.lorbera.framework.testing.Fresh.state();
        StubServer server = StubServer.start(0);
        // A static field, so every request the app makes in this test goes to this stub.
        BaseRequestConst.HOST_SERVER = server.host();
        // A one-element array lets the anonymous callback hand its result back to this method.
        final UserModel[] user = new UserModel[1];
        ApiUser.login(context, phone, 1, AES256Encryption.appEncrypt("a123456"), null, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel data) {
                user[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                // Throwing here turns a refused login into a test failure on the looper that runs
                // the callback.
                throw new AssertionError(code + " " + msg);
            }
        });
        waitFor(() -> user[0] != null);
        UserPreferences.setUserInfo(user[0]);
        UserLibManager.updateRequestCommonParams();
        StudentModel student = null;
        // student stays null when the pupil is not among the logged-in user's students, and
        // getClazzId below then throws NullPointerException.
        for (StudentModel s : user[0].getStudents()) {
            if (s.getStudentId().equals(studentId)) student = s;
        }
        final boolean[] chosen = new boolean[1];
        ApiUser.choiceStudent(context, studentId, student.getClazzId(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String data) {
                chosen[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        waitFor(() -> chosen[0]);
        // Stored only after the server has confirmed the choice.
        UserPreferences.setCurrentStudent(student);
        return new MicroStub(server);
    }

    public void stop() {
        // Drained before the server stops, while the server can still answer what is pending.
        com.torsarex.smartcampus.testing.StubLogin.drain();
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 60 s. Each pass runs queued main-looper work, then sleeps 5 ms so network
        // threads can post their answers.
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle and check, so a condition that became true at the deadline still passes and
        // a false one fails with "timed out".
        shadowOf(getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper until the app's calls have landed: none running or queued, and the looper idle. */
    public static void settle() {
        // Reads the app's static OkHttp client by reflection to count its running and queued
        // calls.
        com.squareup.okhttp.Dispatcher calls = ((com.squareup.okhttp.OkHttpClient) org.robolectric.util.ReflectionHelpers
                .getStaticField(com.lorbera.framework.net.HttpComponent.class, "mOkHttpClient")).getDispatcher();
        waitFor(() -> {
            shadowOf(getMainLooper()).idle();
            // Done only when no call is in flight and the looper has nothing left, so answers
            // already posted have been handled too.
            return calls.getRunningCallCount() + calls.getQueuedCallCount() == 0 && shadowOf(getMainLooper()).isIdle();
        });
    }

    /**
     * Holds the server (it answers one request at a time) until the returned action runs, so a
     * screen can draw its first frame before the answers arrive, as on a phone.
     */
    public Runnable holdServer() {
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The handler signals that it has been entered, then blocks up to 60 s on release. Because
        // the server answers one request at a time, everything else waits behind it.
        server.route("/test/hold", req -> {
            entered.countDown();
            release.await(60, TimeUnit.SECONDS);
            return null;
        });
        // The hold request blocks, so it is sent from its own thread.
        new Thread(() -> {
            try {
                new URL(server.host() + "/test/hold").openStream().close();
            } catch (IOException ignored) {
            }
        }).start();
        try {
            // Returns only once the hold is in place, so the caller's requests are certain to
            // queue behind it.
            entered.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return release::countDown;
    }
}
