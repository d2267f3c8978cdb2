package com.torsarex.smartcampus.testing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.LookmeApi;
import stub.server.StubServer;
import stub.server.UserApi;

/**
 * Starts the stub server and signs a seed parent in as the login screen would leave it: the user with
 * its token stored, a child current, the token in every request (plus the image loader the Application
 * sets up).
 */
public class StubLogin {
    public final StubServer server;
    public final UserApi.Parent parent;
    public final StubServer.Session session;

    public StubLogin(String phone) {
        this(phone, 0);
    }

    /** child: which of the parent's children is current. */
    public StubLogin(String phone, int child) {
        com.lorbera.framework.testing.Fresh.state();
        server = StubServer.start(0);
        BaseRequestConst.HOST_SERVER = server.host();
        BasePreferences.init(RuntimeEnvironment.getApplication());
        // as the Application does at start
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        UserApi users = server.module(UserApi.class);
        parent = users.parentByPhone(phone);
        session = server.newSession(parent.id);
        session.studentId = parent.children.get(child).studentId;
        UserModel user = new Gson().fromJson(users.userJson(parent, session.token), UserModel.class);
        UserPreferences.setUserInfo(user);
        UserPreferences.setCurrentStudent(user.getStudents().get(child));
        UserLibManager.updateRequestCommonParams();
    }

    /** Makes the parent VIP for the given days from now, as a paid package would (the stub itself never does). */
    @SuppressWarnings("unchecked")
    public void setVip(double days) {
        try {
            Field field = LookmeApi.class.getDeclaredField("vipEnd");
            field.setAccessible(true);
            ((Map<String, Long>) field.get(server.module(LookmeApi.class))).put(parent.id, System.currentTimeMillis() + (long) (days * 86400000L));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 60 s. */
    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    public void stop() {
        drain();
        server.stop();
    }

    /**
     * Lets the calls still in flight get their answers first (without running them: they are left on
     * the main looper, which the next test starts empty), so no answer of this test lands in the next.
     */
    public static void drain() {
        try {
            Field field = HttpComponent.class.getDeclaredField("mOkHttpClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            long deadline = System.currentTimeMillis() + 30000;
            while (client.getDispatcher().getRunningCallCount() > 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(5);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
