/*
 * Robolectric tests for the web shell. Each test starts a screen through WebStart or WebActivity,
 * takes the next intent the application recorded, builds that activity from it with Robolectric,
 * and checks what its web view loaded or evaluated. The first test follows the query that
 * WebStart.startAppWeb builds all the way to the stub server's page. The others cover a parameter
 * string without a page, the JavaScript callback format, and a plain URL. Tests that check the
 * query call login first, because the query carries the user's token and child.
 */
package com.torsarex.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.framework.ui.widgets.NativeWebView;
import com.lorbera.user.model.UserModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.utils.WebStart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WebShellTest extends CampusTestBase {

    @Test
    public void webStartOpensTheH5PageWithTheUsersParameters() throws Exception {
        // The token of this logged-in user is expected in the query, together with the fixed
        // studentId and clazzId asserted below.
        UserModel user = login("13800000002");
        Map<String, String> params = new HashMap<>();
        params.put("subject_id", "3");
        WebStart.startAppWeb(RuntimeEnvironment.getApplication(), "homework-detail-parent", params);

        // getNextStartedActivity pops the recorded intent, so the activity is not launched by
        // itself. Building it from that intent runs its creation with the extras WebStart put in.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NativeWebActivity.class.getName(), started.getComponent().getClassName());
        NativeWebActivity activity = Robolectric.buildActivity(NativeWebActivity.class, started).setup().get();
        NativeWebView webView = activity.findViewById(R.id.webView);
        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // Clearing the query leaves only scheme, host and path. The base page is compared here,
        // and the parameters are checked one by one below, so their order in the query does not
        // matter.
        assertEquals(server.host() + "/h5/index.html", loaded.buildUpon().clearQuery().build().toString());
        assertEquals("homework-detail-parent", loaded.getQueryParameter("page"));
        assertEquals("3", loaded.getQueryParameter("subject_id"));
        assertEquals(user.getToken(), loaded.getQueryParameter("token"));
        assertEquals("5001", loaded.getQueryParameter("studentId"));
        assertEquals("10131", loaded.getQueryParameter("clazzId"));
        assertEquals("android", loaded.getQueryParameter("platform"));

        // the stub server's page for it
        try (InputStream in = new URL(loaded.toString()).openStream()) {
            // Opening the loaded URL reaches the stub server, whose page shows the page name as
            // its title and echoes the extra parameters in its body. The HTML is passed as the
            // assertion message so a failure shows it.
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<title>homework-detail-parent</title>"));
            assertTrue(html, html.contains("subject_id: 3"));
        }
    }

    @Test
    public void menuParametersWithoutAPageOpenNothing() {
        // The string holds only subject_id and a bare key with no page entry. WebStart therefore
        // shows a toast, and assertNull confirms that no activity was recorded.
        WebStart.startAppWebByUrlParams(RuntimeEnvironment.getApplication(), "subject_id=3&x");
        assertEquals("未配置页面参数", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void executeJsAnswersThePagesCallback() {
        login("13800000002");
        WebStart.startAppWeb(RuntimeEnvironment.getApplication(), "student-attence-list");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NativeWebView webView = Robolectric.buildActivity(NativeWebActivity.class, started).setup().get().findViewById(R.id.webView);

        // The arguments are a callback id, a status code and a message containing double quotes.
        // The expected script passes them to nativeCallback, with the message as a JS string
        // literal whose inner quotes are escaped with backslashes.
        webView.executeJs("a1", 1, "文件不可用，\"请\"重新选择视频");
        // The evaluated script is read only after idle() has run the pending main-thread work.
        idle();
        assertEquals("nativeCallback(\"a1\",1,\"文件不可用，\\\"请\\\"重新选择视频\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void webActivityOpensAPlainUrl() {
        WebActivity.actionStart(RuntimeEnvironment.getApplication(), server.host() + "/h5/index.html?page=about");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        // WebActivity is expected to load the given URL unchanged, query included, whereas
        // NativeWebActivity builds its own query.
        assertEquals(server.host() + "/h5/index.html?page=about", shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
