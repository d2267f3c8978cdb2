// Stand-in for the PhotoPicker fork's (me.iwf.photopicker) utils.FileUtils, the member its caller
// uses: downloadBitmap, which saves a picture from the web into the phone's album.
package me.iwf.photopicker.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;
import java.net.URL;

public class FileUtils {

    public interface Callback {
        void onSuccess(String filePath);

        void onFailure(String message);
    }

    /** Downloads on a background thread and answers on the main thread with the album entry. */
    public static void downloadBitmap(final Activity activity, final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String saved = null;
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                                "IMG_" + System.currentTimeMillis(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String path = saved;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (path != null) {
                            callback.onSuccess(path);
                        } else {
                            callback.onFailure("保存图片失败");
                        }
                    }
                });
            }
        }).start();
    }
}
