package com.lorbera.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.lorbera.framework.config.BaseAppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo helpers: the EXIF rotation of a photo, rotating it, and compressing it to an upright JPEG
 * in the temp cache directory. The asynchronous forms work on a background thread and answer on
 * the main thread.
 */
public class CompressImageUtil {

    /** Longest side, in pixels, a compressed image is scaled down to (by powers of two). */
    private static final int MAX_SIDE = 1280;
    /** Target size of a compressed image; the JPEG quality is lowered step by step to reach it. */
    private static final int MAX_BYTES = 300 * 1024;

    public interface Callback {
        void onSuccess(Object object);

        void onFailure();
    }

    /**
     * @return the clockwise rotation (0, 90, 180 or 270) the photo's EXIF data asks for; 0 when
     * there is none or the file cannot be read
     */
    public static int getDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Rotates the image by degree on a background thread; onSuccess gets the new File.
     */
    public static void rotateBitmapInSubThread(final File file, final int degree, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                try {
                    Bitmap bitmap = decodeSampled(file);
                    result = writeJpeg(rotate(bitmap, degree), 90);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(callback, result);
            }
        }).start();
    }

    /**
     * Compresses the image on a background thread; onSuccess gets the compressed File.
     */
    public static void compressImageAsync(final Context context, final String path, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                try {
                    result = compress(new File(path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(callback, result);
            }
        }).start();
    }

    /**
     * Compresses each path in turn, on the calling thread.
     */
    public static List<File> compressImageList(Context context, List<String> paths) {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(compressImage(context, new File(path)));
        }
        return files;
    }

    /**
     * Compresses on the calling thread. If the image cannot be compressed, the original file is
     * returned.
     */
    public static File compressImage(Context context, File file) {
        try {
            return compress(file);
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
    }

    private static File compress(File file) throws IOException {
        Bitmap bitmap = rotate(decodeSampled(file), getDegree(file.getAbsolutePath()));
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > MAX_BYTES && quality > 30) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File out = newCacheFile();
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bytes.writeTo(stream);
        } finally {
            stream.close();
        }
        return out;
    }

    private static Bitmap decodeSampled(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        return bitmap;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static File writeJpeg(Bitmap bitmap, int quality) throws IOException {
        File out = newCacheFile();
        FileOutputStream stream = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            stream.close();
        }
        return out;
    }

    private static File newCacheFile() {
        return new File(BaseAppConstants.getTempCachePath(), "img_" + System.nanoTime() + ".jpg");
    }

    private static void deliver(final Callback callback, final File result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
