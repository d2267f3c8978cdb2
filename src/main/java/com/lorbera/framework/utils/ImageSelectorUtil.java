package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorbera.framework.config.BaseAppConstants;

import java.io.File;

/**
 * Image picking helpers.
 */
public class ImageSelectorUtil {

    /** Request code of the crop result. */
    public static final int REQUEST_CODE_CROP = 1113;

    /**
     * Opens the system crop screen on the image: a square, scaled to 300x300 JPEG, written to a new
     * file in the temp cache. The caller gets the result under request code 1113.
     *
     * @return the path the cropped image is written to
     */
    public static String crop(Activity activity, Uri uri) {
        File out = new File(BaseAppConstants.getTempCachePath(), "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        return out.getAbsolutePath();
    }

    /** Request code of getLocalVideo's result. */
    public static final int REQUEST_CODE_LOCAL_VIDEO = 1114;

    /** Opens the system picker for one video; the caller gets its Uri under request code 1114. */
    public static void getLocalVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
        activity.startActivityForResult(intent, REQUEST_CODE_LOCAL_VIDEO);
    }

    /** The file path behind a file: or media content: Uri, or null when it has none. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
