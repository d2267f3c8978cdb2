/*
 * Opens the share panel for a web page on a bare activity and taps one platform while capturing
 * System.out, where the share call prints its target. It checks that the panel closes and that the
 * printed line holds the title, the URL and a default image.
 */
package com.lorbera.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ShareLibManagerTest {

    @Test
    public void panelSharesTheWebPageToTheChosenPlatform() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareLibManager.OneKeyShare(activity, "孩子们的运动会", "", "", "http://127.0.0.1/classDynamicsShare/index.html?id=7");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The capture stream flushes on every write and uses UTF-8 so the title survives. The
        // finally block restores stdout even when the click throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            panel.findViewById(R.id.tv_share_to_wechatmoments).performClick();
        } finally {
            System.setOut(stdout);
        }

        // Choosing a platform dismisses the panel.
        assertFalse(panel.isShowing());
        // The captured output is also passed as the assertion message, so a failure prints what
        // was actually written.
        String printed = new String(out.toByteArray(), StandardCharsets.UTF_8);
        // an empty image is replaced by the default picture
        assertTrue(printed, printed.contains("share to WechatMoments: title=孩子们的运动会, url=http://127.0.0.1/classDynamicsShare/index.html?id=7, imageUrl=http://img.example/"));
    }
}
