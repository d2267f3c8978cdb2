/*
 * Gets one OSS authorization, then uploads the paths in order, one at a time, starting each upload
 * from the previous one's success. The number of addresses collected so far is the index of the
 * next path, so the addresses keep the order of the paths. The first failure ends the chain and
 * goes to callback.onFailure, and the addresses already uploaded are not reported. An empty list
 * answers at once without any request.
 */
package com.lorbera.micro.lesson.util;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.model.AliyunOssAuthModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads local photos one after another through the framework's OSS upload and answers their
 * addresses joined with commas ("" for none), as the publish calls take them.
 */
public class PhotoUploadHelper {

    public static void upload(Context context, final List<String> paths, final ApiBase.ResponseMoldel<String> callback) {
        if (paths.isEmpty()) {
            callback.onSuccess("");
            return;
        }
        ApiOther.getAliyunOSSAuthorization(context, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onSuccess(AliyunOssAuthModel auth) {
                next(auth, paths, new ArrayList<String>(), callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    private static void next(final AliyunOssAuthModel auth, final List<String> paths, final List<String> urls,
                             final ApiBase.ResponseMoldel<String> callback) {
        // The comma goes before every address except the first; for example, two uploads give
        // "a,b".
        if (urls.size() == paths.size()) {
            StringBuilder joined = new StringBuilder();
            for (String url : urls) {
                if (joined.length() > 0) joined.append(",");
                joined.append(url);
            }
            callback.onSuccess(joined.toString());
            return;
        }
        // urls.size() is the index of the next path. With 3 paths and 1 address collected, path 1
        // is sent next.
        ApiOther.uploadFile(auth, new File(paths.get(urls.size())), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String url) {
                urls.add(url);
                next(auth, paths, urls, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
