/*
 * Checks several framework utilities on the Robolectric application: the login input rules, photo
 * compression and rotation, and the runtime permission flow. The photo test writes a real JPEG
 * tagged as rotated and waits for the asynchronous result through awaitResult, which idles the
 * main looper so callbacks delivered through it can run. The permission test walks
 * PermissionsManager through denied, granted after asking, and already held, and expects exactly
 * one answer each time.
 */
package com.lorbera.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Looper;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode makes Bitmap compress and decode work on real image data, which the size
 * checks below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with the framework library initialised on the test application; the
        // compressed file's folder below is read from BaseAppConstants after this.
        FrameworkLibManager.init(app, null);
    }

    @Test
    public void loginInputRules() {
        // Eleven digits starting with 1 pass; ten or twelve digits, a leading 2 or null fail.
        assertTrue(ValidateUtil.validateMobileNO("13800138000"));
        assertFalse(ValidateUtil.validateMobileNO("1380013800"));
        assertFalse(ValidateUtil.validateMobileNO("138001380001"));
        assertFalse(ValidateUtil.validateMobileNO("23800138000"));
        assertFalse(ValidateUtil.validateMobileNO(null));
        // Five characters are rejected and six accepted, so six is the shortest login password.
        assertFalse(ValidateUtil.validatePasswordInLogin("12345"));
        assertTrue(ValidateUtil.validatePasswordInLogin("123456"));
        assertTrue(ValidateUtil.isEmpty("  "));
        assertTrue(Utils.isEmail("parent@school.cn"));
        // An address whose domain has no dot is rejected.
        assertFalse(Utils.isEmail("parent@school"));
    }

    @Test
    public void compressedPhotoIsUprightSmallAndDeliveredOnMainThread() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        // A 3000 x 2000 landscape image, which the EXIF tag below marks as rotated 90 degrees.
        Bitmap bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, CompressImageUtil.getDegree(photo.getAbsolutePath()));

        final List<Object> results = new ArrayList<>();
        CompressImageUtil.compressImageAsync(app, photo.getAbsolutePath(), new CompressImageUtil.Callback() {
            @Override
            public void onSuccess(Object object) {
                // Fails the test unless the success callback runs on the main thread.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                results.add(object);
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        awaitResult(results);

        File file = (File) results.get(0);
        assertEquals(new File(BaseAppConstants.getTempCachePath()), file.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        FileInputStream in = new FileInputStream(file);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // The result is upright and scaled: rotating 3000 x 2000 by 90 degrees gives 2000 x 3000,
        // and a quarter of that is 500 x 750, so the swapped sides show the rotation was applied.
        assertEquals(500, options.outWidth);
        assertEquals(750, options.outHeight);

        File notAnImage = new File(app.getCacheDir(), "note.jpg");
        // A zero-byte file with an image name, which rotation must report through onFailure.
        new FileOutputStream(notAnImage).close();
        results.clear();
        CompressImageUtil.rotateBitmapInSubThread(notAnImage, 90, new CompressImageUtil.Callback() {
            @Override
            public void onSuccess(Object object) {
                results.add(object);
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        awaitResult(results);
        assertEquals("failure", results.get(0));
    }

    @Test
    public void permissionsAreGrantedAtOnceWhenHeldElseAfterTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        PermissionsResultAction action = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied(String permission) {
                answers.add("denied " + permission);
            }
        };
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        PermissionsManager manager = PermissionsManager.getInstance();

        // The app does not hold RECORD_AUDIO yet, so the request must go to the system and no
        // answer may come before the result arrives.
        assertFalse(manager.hasAllPermissions(activity, audio));
        manager.requestPermissionsIfNecessaryForResult(activity, audio, action);
        assertTrue(answers.isEmpty());
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The result is fed back by hand as the activity would pass it on; a denial names the
        // denied permission.
        manager.notifyPermissionsChange(audio, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied " + Manifest.permission.RECORD_AUDIO, answers.remove(0));

        manager.requestPermissionsIfNecessaryForResult(activity, audio, action);
        manager.notifyPermissionsChange(audio, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", answers.remove(0));

        // Once the shadow application holds the permission, the next request answers granted at
        // once without any result being fed back.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(manager.hasAllPermissions(activity, audio));
        manager.requestPermissionsIfNecessaryForResult(activity, audio, action);
        assertEquals("granted", answers.remove(0));
        assertTrue(answers.isEmpty());
    }

    /**
     * Polls for up to 60 seconds, sleeping 20 ms and idling the main looper each round so a
     * callback delivered through it can run, then requires exactly one result, so a callback that
     * fires twice also fails.
     */
    private static void awaitResult(List<Object> results) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }
}
