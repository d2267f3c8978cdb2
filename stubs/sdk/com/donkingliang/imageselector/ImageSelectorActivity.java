// Stand-in for ImageSelector (com.donkingliang.imageselector, not served): a screen without a view
// that asks the system camera (a thumbnail) or the system image picker, copies the result into the
// app's cache and returns the paths under ImageSelector.SELECT_RESULT.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_ONLY_TAKE_PHOTO = "only_take_photo";
    public static final String EXTRA_SINGLE = "single";
    public static final String EXTRA_MAX_COUNT = "max_select_count";

    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        boolean single = getIntent().getBooleanExtra(EXTRA_SINGLE, false);
        maxCount = single ? 1 : getIntent().getIntExtra(EXTRA_MAX_COUNT, 0);
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_ONLY_TAKE_PHOTO, false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount != 1);
        }
        try {
            startActivityForResult(intent, 1);
        } catch (android.content.ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            try {
                Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
                if (thumbnail instanceof Bitmap) {
                    File file = newFile();
                    try (OutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    paths.add(file.getAbsolutePath());
                } else {
                    ClipData clip = data.getClipData();
                    if (clip != null) {
                        // The system picker sets no count limit, so any picks beyond maxCount
                        // (when it is above zero) are dropped here without notice, whereas the
                        // library's own album screen does not let the user select more than the
                        // maximum.
                        for (int i = 0; i < clip.getItemCount() && (maxCount <= 0 || paths.size() < maxCount); i++) {
                            paths.add(copy(clip.getItemAt(i).getUri()));
                        }
                    } else if (data.getData() != null) {
                        paths.add(copy(data.getData()));
                    }
                }
            } catch (Exception e) {
                paths.clear();
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));
        }
        finish();
    }

    private File newFile() {
        File dir = new File(getCacheDir(), "imageselector");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + dir.list().length + ".jpg");
    }

    private String copy(Uri uri) throws Exception {
        File file = newFile();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
