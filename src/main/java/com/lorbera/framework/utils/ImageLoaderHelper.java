/*
 * Builds new Universal Image Loader display options on each call. Remote images are cached in
 * memory and on disk behind one placeholder resource. Local files load through a file URI with no
 * caching and with EXIF orientation applied. Both kinds decode as RGB_565.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Universal Image Loader front. The loader is initialised by the Application.
 */
public class ImageLoaderHelper {

    public static void displayImage(Context context, String url, ImageView imageView) {
        // 0 here means no placeholder image.
        displayImage(context, url, imageView, 0);
    }

    /**
     * @param defRes shown while loading, for an empty url and on failure; null or 0 for none
     */
    public static void displayImage(Context context, String url, ImageView imageView, Integer defRes) {
        // Unboxing is guarded, so a null Integer becomes 0 instead of throwing.
        int res = defRes == null ? 0 : defRes;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(res)
                .showImageForEmptyUri(res)
                .showImageOnFail(res)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayLocalImage(Context context, String path, ImageView imageView) {
        // With both caches off, a file changed at the same path is decoded again on each call
        // rather than served from cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
    }
}
