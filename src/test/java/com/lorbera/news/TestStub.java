package com.lorbera.news;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * For tests of the news, school-life and share screens: starts the stub server, points the app at
 * it, and signs a seed parent in (a session with the child chosen, its token in every request).
 * Where no Application has set them up, the framework listener answers with the stub's address and
 * the image loader gets a default configuration.
 */
public class TestStub {

    /** 13800000002 (王芳) and her one child. */
    public static final String PARENT_ID = "9002";
    public static final String STUDENT_ID = "5001";

    public static StubServer startAndLogin() {
        StubServer server = StubServer.start(0);
        BaseRequestConst.HOST_SERVER = server.host();
        Context app = RuntimeEnvironment.getApplication();
        if (FrameworkLibManager.getLibListener() == null) {
            FrameworkLibManager.init(app, (FrameworkLibManager.FrameworkLibListener) Proxy.newProxyInstance(
                    TestStub.class.getClassLoader(), new Class[]{FrameworkLibManager.FrameworkLibListener.class},
                    (proxy, method, args) -> method.getName().endsWith("ServerAddr") ? BaseRequestConst.HOST_SERVER
                            : method.getName().equals("getServerType") ? "test" : null));
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        StubServer.Session session = server.newSession(PARENT_ID);
        session.studentId = STUDENT_ID;
        RequestEntityBuilder2.setCommonParams(Collections.<String, Object>singletonMap("token", session.token));
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive there); fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until the server has logged a request to this path since the log had logSize lines. */
    public static void waitForCall(StubServer server, int logSize, String path) {
        waitUntil(() -> {
            for (String line : server.log().subList(logSize, server.log().size())) {
                if (line.contains(" " + path + " ") || line.contains(" " + path + " ->")) return true;
            }
            return false;
        });
    }
}
