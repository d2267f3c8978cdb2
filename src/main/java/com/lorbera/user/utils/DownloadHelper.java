package com.lorbera.user.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lorbera.framework.net.HttpComponent;

import java.io.File;

/**
 * Downloads a file of the server once per user (under the app's files, "download/&lt;userId&gt;/") and opens
 * it with an app that shows its type. A file already downloaded is not fetched again.
 */
public class DownloadHelper {

    /** The place of a url's file for a user. */
    private static File getFile(Context context, String userId, String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new File(context.getExternalFilesDir(null), "download/" + userId + "/" + Integer.toHexString(url.hashCode()) + "_" + name);
    }

    /**
     * Downloads url through HttpComponent (tagged with the context); name is what the user sees of it.
     */
    public static void startDownload(Context context, String userId, String name, String url, HttpComponent.DownloadCallback callback) {
        File file = getFile(context, userId, url);
        if (file.exists() && file.length() > 0) {
            callback.onSuccess(file);
            return;
        }
        Toast.makeText(context, "正在下载" + name, Toast.LENGTH_SHORT).show();
        HttpComponent.download(context, url, file, callback);
    }

    /** As above; with redownload a file already downloaded is fetched again. */
    public static void startDownload(Context context, boolean redownload, String userId, String name, String url, HttpComponent.DownloadCallback callback) {
        if (redownload) {
            getFile(context, userId, url).delete();
        }
        startDownload(context, userId, name, url, callback);
    }

    /** Opens the user's downloaded file of url. */
    public static void openFile(Context context, String userId, String url) {
        File file = getFile(context, userId, url);
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        openFileByPath(context, file.getAbsolutePath());
    }

    public static void openFileByPath(Context context, String path) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
