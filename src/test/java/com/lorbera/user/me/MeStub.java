/*
 * Each MeStub resets framework and user state, points every server address at a new stub server
 * and wraps the framework listener. For that reason it must be built before any screen, and login
 * must be called before any screen that needs a user. Network answers land on the main looper, and
 * await and settle drive it until those answers arrive. The static helpers read dialogs and
 * started intents from Robolectric's shadows. stop shuts the server down after the drain call.
 */
package com.lorbera.user.me;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.utils.encrypt.AES256Encryption;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * The Me-tab tests' bench: a stub server on a free port as HOST_SERVER, preferences, the framework
 * listener (the Application's, when the build has it in the manifest; else one that answers with
 * the host and records the web pages asked for), and a parent logged in through the server.
 */
public class MeStub {

    /** A plain activity standing for the main page. */
    public static class MainPage extends Activity {
    }

    /**
     * Port 0 lets the server take a free port, and its host() then answers every address the app
     * asks for.
     */
    public final StubServer server = StubServer.start(0);
    /** Pages asked of startNativeWeb when this bench supplies the listener. */
    public final List<String> webPages = new ArrayList<>();

    public MeStub() {
        com.lorbera.framework.testing.Fresh.state();
        Application app = RuntimeEnvironment.getApplication();
        // Set before any request is built, so every call goes to the stub server.
        BaseRequestConst.HOST_SERVER = server.host();
        BasePreferences.init(app);
        // The image loader is a process-wide singleton. It is set up by the first bench and reused
        // by later ones.
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                    com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(app));
        }
        // the Application's listener when the build has it, with the host, a main page and the web
        // pages asked for answered here
        final FrameworkLibManager.FrameworkLibListener appListener = FrameworkLibManager.getLibListener();
        // The earlier listener is captured before init replaces it. Calls not answered here are
        // forwarded to it, or return null when there was none.
        FrameworkLibManager.init(app, (FrameworkLibManager.FrameworkLibListener) Proxy.newProxyInstance(
                MeStub.class.getClassLoader(), new Class[]{FrameworkLibManager.FrameworkLibListener.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getHostServerAddr":
                        case "getH5ServerAddr":
                        case "getWxServerAddr":
                            // All three server addresses resolve to the same stub host.
                            return server.host();
                        case "useOnlineServer":
                            return true;
                        case "getServerType":
                            return "online";
                        case "getMainPage":
                            return MainPage.class;
                        case "startNativeWeb":
                            // The call is recorded with args[1] as the page instead of opening a
                            // web page.
                            webPages.add((String) args[1]);
                            return null;
                        default:
                            return appListener == null ? null : method.invoke(appListener, args);
                    }
                }));
        // Installed only when no listener is set, so an existing one is kept. The IM login and
        // logout here succeed at once.
        if (UserLibManager.getLibListener() == null) {
            UserLibManager.init(new UserLibManager.UserLibListener() {
                @Override
                public void onImLogin(Activity activity, String userId, String password, ApiBase.ResponseMoldel<Boolean> responseMoldel) {
                    responseMoldel.onSuccess(true);
                }

                @Override
                public void onImLogOut(ApiBase.ResponseMoldel<Boolean> responseMoldel) {
                    responseMoldel.onSuccess(true);
                }

                @Override
                public Class<?> getDevPage() {
                    return null;
                }
            });
        }
        // Clears the stored user, the current child, the cached check and both unread counts so
        // each test starts logged out. It then refreshes the common request parameters after the
        // clear.
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentStudent();
        com.lorbera.user.utils.UserHelper.clearCheckHaveMicroCache();
        com.lorbera.user.utils.MessageHelper.setLeftMessageUnreadCount(0);
        com.lorbera.user.utils.MessageHelper.setRightMessageUnreadCount(0);
        UserLibManager.updateRequestCommonParams();
    }

    /** Logs in by password as the app does and stores the user; index picks the current child. */
    public UserModel login(String phone, int childIndex) {
        // One-element arrays let the callbacks, which run later on the main looper, hand their
        // results back.
        final UserModel[] got = new UserModel[1];
        final String[] error = new String[1];
        // Sends the fixed seed password, encrypted the way the app encrypts it.
        ApiUser.login(null, phone, 1, AES256Encryption.appEncrypt("a123456"), null, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel data) {
                got[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                error[0] = code + " " + msg;
            }
        });
        // Waits until either callback has run. A failure becomes an AssertionError carrying its
        // code and message.
        await(() -> got[0] != null || error[0] != null);
        if (got[0] == null) throw new AssertionError("login failed: " + error[0]);
        UserPreferences.setUserInfo(got[0]);
        // Refreshed after the user is stored, so the child-choice request that follows carries the
        // new login.
        UserLibManager.updateRequestCommonParams();
        if (!got[0].getStudents().isEmpty()) {
            // childIndex must be a valid position in the returned students; for example, 0 picks
            // the first child.
            final StudentModel s = got[0].getStudents().get(childIndex);
            final boolean[] done = new boolean[1];
            // A failure also counts as done, and the child is stored as current either way.
            ApiUser.choiceStudent(null, s.getStudentId(), s.getClazzId(), new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onSuccess(String data) {
                    done[0] = true;
                }

                @Override
                public void onFailure(int code, String msg) {
                    done[0] = true;
                }
            });
            await(() -> done[0]);
            UserPreferences.setCurrentStudent(s);
        }
        return got[0];
    }

    /** Runs the main looper until the condition holds (network answers land there). */
    public static void await(BooleanSupplier condition) {
        // Gives up after sixty seconds. Each round idles the looper, checks the condition, then
        // sleeps 20 ms so the network threads can post their answers.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets the calls now on the way land: none running or queued, and the main looper idle. */
    public void settle() {
        com.lorbera.micro.lesson.MicroStub.settle();
    }

    /** The message of the latest dialog shown. */
    public static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown since the last reset.
        if (d == null) return null;
        View v = d.getWindow().getDecorView();
        return allText(v);
    }

    /**
     * Joins the text of every visible TextView in depth-first order, each followed by '|'. For
     * example, a title and a message give "title|message|".
     */
    public static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden view hides its whole subtree, so none of its text is collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    public static Intent nextStarted(Activity activity) {
        // Each call pops one intent and returns null when nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    public void stop() {
        com.torsarex.smartcampus.testing.StubLogin.drain();
        server.stop();
    }
}
