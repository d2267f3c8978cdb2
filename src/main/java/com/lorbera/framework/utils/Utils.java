/*
 * Holds validation helpers and a video thumbnail reader; the mobile number check is handed to
 * ValidateUtil.
 */
package com.lorbera.framework.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.regex.Pattern;

public class Utils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isMobileNO(String mobile) {
        return ValidateUtil.validateMobileNO(mobile);
    }

    /**
     * @return the video's first frame, or null if none can be read
     */
    public static Bitmap getVideoThumb2(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // release runs on both the success and the failure path. Its own exception is
                // swallowed, so it cannot replace the returned frame.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
