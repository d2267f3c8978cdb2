/*
 * Checks scan-to-login from button to server. The page launches the zxing CaptureActivity, which
 * asks the camera for a picture, decodes a QR code the test draws and returns its text. The page
 * then binds that text to the account or refuses it. Native graphics mode lets the bitmap hold the
 * pixels the test writes so the scanner can decode them. Camera and storage permissions are
 * granted up front so no permission request stops the flow.
 */
package com.lorbera.user.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.client.android.CaptureActivity;
import com.lorbera.user.R;
import com.lorbera.user.ui.activity.ScanToLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stub.server.MeApi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanToLoginTest {
    private MeStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new MeStub();
        stub.login("13800000002", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static Bitmap qr(String text) throws Exception {
        // A 240x240 matrix, where each true cell is a dark module of the code.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                // Opaque black for each set module and opaque white elsewhere, the contrast a
                // decoder expects.
                b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return b;
    }

    /** Taps 扫一扫, lets the camera take a picture of the code and hands the scanner's answer back. */
    private ScanToLoginActivity scan(String codeText) throws Exception {
        ScanToLoginActivity page = Robolectric.buildActivity(ScanToLoginActivity.class).setup().get();
        page.findViewById(R.id.btn_to_scan).performClick();
        Intent toScanner = MeStub.nextStarted(page);
        assertEquals(CaptureActivity.class.getName(), toScanner.getComponent().getClassName());

        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, toScanner).setup();
        // On setup the scanner starts the camera for a result; the test answers that request
        // itself instead of running a camera app.
        Intent camera = shadowOf(scanner.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's small picture comes back as a Bitmap in the "data" extra, which is where
        // ACTION_IMAGE_CAPTURE puts it.
        shadowOf(scanner.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qr(codeText)));
        // The scanner finishes once it has decoded the picture, so its result code and intent are
        // final here.
        assertTrue(scanner.get().isFinishing());

        // The result is passed to the page by hand, paired with the same intent that started the
        // scanner.
        shadowOf(page).receiveResult(toScanner, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        stub.settle();
        return page;
    }

    @Test
    public void scannedWebCodeIsBoundToTheAccount() throws Exception {
        ScanToLoginActivity page = scan("lorbera-login-7f3a");

        // qrCodes maps each bound code's text to the account id that claimed it, 9002 for the
        // logged-in parent.
        assertEquals("9002", stub.server.module(MeApi.class).qrCodes.get("lorbera-login-7f3a"));
        assertEquals(View.GONE, page.findViewById(R.id.ll_container_1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_container_2).getVisibility());
    }

    @Test
    public void codeFromElsewhereIsRefusedWithoutAsking() throws Exception {
        ScanToLoginActivity page = scan("https://example.com/pay?id=1");

        // A code from another site gets a dialog only: nothing is stored on the server and the
        // first container stays on screen.
        assertTrue(MeStub.dialogText().contains("请扫描“www.lorbera.com”相关网页的二维码"));
        assertTrue(stub.server.module(MeApi.class).qrCodes.isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_container_1).getVisibility());
    }
}
