/*
 * Opens two detail screens of the school circle under a stub login and checks what they show and
 * do. On the activity detail, a sign-up with parent and child counts raises the shown total and
 * locks the sign button without any payment step. On the information detail, the web view must be
 * loaded with the post's text. StubLogin.until holds each check back until the screen shows the
 * loaded or changed value.
 */
package com.lorbera.kyd_schoollife_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.kyd_schoollife_lib.ui.ActiveDetailActivity;
import com.lorbera.kyd_schoollife_lib.ui.CircleDetailActivity;
import com.torsarex.smartcampus.testing.StubLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleDetailsTest {
    private StubLogin login;

    @Before
    public void setUp() {
        // Each test gets its own stub login for one test account, stopped in tearDown so it does
        // not reach the next test.
        login = new StubLogin("13800000002");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void freeActivitySignUpIsDoneAtOnce() {
        ActiveDetailActivity activity = Robolectric.buildActivity(ActiveDetailActivity.class, new Intent().putExtra("id", "7006")).setup().get();
        TextView signCount = activity.findViewById(R.id.tv_active_sign_count);
        StubLogin.until(() -> signCount.getText().length() > 0);
        // The activity starts with 5 people signed up.
        assertEquals("已报名 5 人", signCount.getText().toString());
        Button sign = activity.findViewById(R.id.btn_sign);

        ((EditText) activity.findViewById(R.id.et_parent_count)).setText("1");
        ((EditText) activity.findViewById(R.id.et_child_count)).setText("2");
        // One parent plus two children: 5 + 1 + 2 = 8, which the count must show after the
        // sign-up.
        sign.performClick();
        StubLogin.until(() -> signCount.getText().toString().equals("已报名 8 人"));
        assertEquals("已报名", sign.getText().toString());
        assertFalse(sign.isEnabled());
    }

    @Test
    public void infoDetailShowsItsPage() {
        CircleDetailActivity activity = Robolectric.buildActivity(CircleDetailActivity.class, new Intent().putExtra("id", "7003")).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The page arrives through loadDataWithBaseURL, so the shadow's record of that call stays
        // null until it is loaded.
        StubLogin.until(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("寒假安全须知"));
    }
}
