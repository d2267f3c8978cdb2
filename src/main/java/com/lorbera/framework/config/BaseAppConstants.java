/*
 * Resolves three app-private folders under the cache or files directory of FrameworkLibManager's
 * context, and returns each path with a trailing slash.
 */
package com.lorbera.framework.config;

import com.lorbera.framework.FrameworkLibManager;

import java.io.File;

/**
 * Local folders of the app, each ending with "/" and created on first use.
 */
public class BaseAppConstants {

    public static String getTempCachePath() {
        return dir(FrameworkLibManager.getContext().getCacheDir(), "temp");
    }

    public static String getImageLoaderCachePath() {
        return dir(FrameworkLibManager.getContext().getCacheDir(), "imageloader");
    }

    public static String getAudioRecordPath() {
        return dir(FrameworkLibManager.getContext().getFilesDir(), "audio");
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        // mkdirs also returns false for a folder that already exists, so the path is returned
        // either way.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
