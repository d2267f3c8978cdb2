/*
 * Uploads a local file in two network steps: it fetches OSS authorization, then uploads the file
 * using it. Every success or failure path closes the loading dialog before handing the result to
 * the caller's callback, so the dialog never outlives the request.
 */
package com.lorbera.framework.utils;

import android.app.Activity;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.model.AliyunOssAuthModel;

import java.io.File;

/**
 * Uploads a local file (a page's video) to OSS with a loading dialog; answers the file's URL.
 * May be called off the main thread (from a page's script).
 */
public class FileUploadUtil {

    public static void uploadFile(final Activity activity, final String path, final ApiBase.ResponseMoldel<String> responseMoldel) {
        // Switching to the UI thread lets the loading dialog be created and shown here, whatever
        // thread the caller is on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh DialogUtil per upload, so closing it cannot touch dialogs owned by the
                // calling screen.
                final DialogUtil dialog = new DialogUtil(activity);
                dialog.showLoadingDialog("上传中，请稍后");
                ApiOther.getAliyunOSSAuthorization(activity, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
                    @Override
                    public void onSuccess(AliyunOssAuthModel data) {
                        ApiOther.uploadFile(data, new File(path), new ApiBase.ResponseMoldel<String>() {
                            @Override
                            public void onSuccess(String url) {
                                dialog.closeDialog();
                                responseMoldel.onSuccess(url);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                dialog.closeDialog();
                                responseMoldel.onFailure(code, message);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // An authorization failure ends the chain, and the upload is never
                        // attempted.
                        dialog.closeDialog();
                        responseMoldel.onFailure(code, message);
                    }
                });
            }
        });
    }
}
