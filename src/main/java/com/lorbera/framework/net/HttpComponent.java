/*
 * Turns a parameter map into an OkHttp request and reports the outcome to a callback. For posts,
 * each non-null map value becomes a form field, and an optional string replaces the User-Agent
 * header. For uploads, the map becomes multipart text parts plus one file part. Downloads stream
 * the body to a file and report progress per chunk. All calls share one static client and one
 * optional ResponseCommonCallback. Because post and upload set timeouts on that client, each later
 * call inherits the values set most recently.
 */
package com.lorbera.framework.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbera.framework.net.encrypt.AES256Encryption;
import com.lorbera.framework.net.encrypt.Base64Util;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Static OkHttp wrapper shared by the whole app. Async calls hand results back through a Handler;
 * synchronous calls block and return a SynchronousData. Failure codes are -1 when the request
 * itself failed (-2 when a post was cancelled by tag), -100 when the body could not be read,
 * otherwise the HTTP status.
 */
public class HttpComponent {
    public final static String TAG = "HttpComponent_net";
    /**
     * When true, request URLs, parameters and response bodies are written to logcat.
     */
    public static boolean DEBUG_SHOW_LOG = true;
    /**
     * AES加密标记
     */
    public static boolean flagAES = false;
    /**
     * The single client behind every call; timeouts set on it are global, and cancel(tag) reaches
     * every call it made.
     */
    private static OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * App-wide hook consulted on post responses before any status check; a true return means the
     * response was handled elsewhere.
     */
    private static ResponseCommonCallback responseCommonCallback;

    /**
     * Replaces any earlier hook; passing null switches the hook off.
     */
    public static void setResponseCommonCallback(ResponseCommonCallback responseCommonCallback) {
        HttpComponent.responseCommonCallback = responseCommonCallback;
    }

    /**
     * 加密同步post请求
     *
     * @param url       地址
     * @param paramJson 加密参数
     */
    public static SynchronousData postSynchronous(String url, String paramJson, String result) {
        // Logs the JSON before any encryption, so the log shows the plain parameters.
        if (DEBUG_SHOW_LOG) {
            Log.d("net", url + "?data=" + paramJson);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // flagAES is read only here. If encryption throws, the stack trace is printed and
        // paramJson keeps its plain value, which is then sent as is.
        if (flagAES) {
            try {
                paramJson = Base64Util.encode(AES256Encryption.encrypt(paramJson.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The whole payload travels as one form field named data.
        params.put("data", paramJson);

        return postSynchronous(url, params, result);
    }

    /**
     * post 请求
     *
     * @param url
     * @param params
     * @param httpResponse
     */
    public static void post(String url, Map<String, Object> params, String result, final HttpResponseHandler httpResponse) {
        // Sent with a null tag, so cancel(tag) cannot reach this call.
        post(null, url, params, result, httpResponse);
    }

    /**
     * post 请求
     *
     * @param tag
     * @param url
     * @param param
     * @param httpResponse
     */
    public static void post(Object tag, final String url, final Map<String, Object> param, final String result, final HttpResponseHandler httpResponse) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Null values are dropped and every other value is sent via toString, e.g. {a:1, b:null}
        // becomes the body a=1.
        for (String key : param.keySet()) {
            if (param.get(key) != null) {
                builder.add(key, param.get(key).toString());
            }
        }

        Request.Builder builder1 = new Request.Builder();
        builder1.url(url);
        // A null or empty result leaves OkHttp's default User-Agent in place.
        if (result != null && result.length() > 0) {
            builder1.removeHeader("User-Agent").addHeader("User-Agent", result);
        }

        builder1.post(builder.build());
        if (tag != null) {
            builder1.tag(tag);
        }

        final Request request = builder1.build();
        // These timeouts are set on the shared client, not the request, so they also apply to
        // later synchronous calls and downloads.
        mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);//设置超时时间
        mOkHttpClient.setWriteTimeout(20, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(20, TimeUnit.SECONDS);
        Call call = mOkHttpClient.newCall(request);
        // A main-looper Handler, so the response handler always runs on the UI thread whatever
        // thread made the call.
        final Handler handler = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final java.io.IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d(HttpComponent.TAG, url);
                            Log.d(HttpComponent.TAG, new Gson().toJson(param));
                            Log.d(HttpComponent.TAG, "response exception : " + e.getMessage());
                        }
                        // The exception only reaches the log; the handler sees -2 for a call
                        // aborted by cancel(tag), else -1.
                        httpResponse.onFailure(call.isCanceled() ? -2 : -1);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) {
                String tempContent = null;
                try {
                    // The body is read on OkHttp's background thread; if reading throws,
                    // tempContent stays null and becomes -100 below unless the status already
                    // failed.
                    tempContent = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final String tempContent1 = tempContent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d(HttpComponent.TAG, url);
                            Log.d(HttpComponent.TAG, new Gson().toJson(param));
                            Log.d(HttpComponent.TAG, "code: " + response.code() +
                                    " response: " + tempContent1);
                        }

                        // The hook sees every status, errors included, and runs before them. When
                        // it returns true, httpResponse gets neither onSuccess nor onFailure.
                        if (null != responseCommonCallback &&
                                responseCommonCallback.onResponse(response.code(), tempContent1)) {
                            return;
                        }
                        // A non-2xx status is passed through raw, which is why positive failure
                        // codes are HTTP statuses.
                        if (!response.isSuccessful()) {
                            httpResponse.onFailure(response.code());
                            return;
                        }
                        if (tempContent1 == null) {
                            if (DEBUG_SHOW_LOG) {
                                Log.d("net", "response is null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            }
                            httpResponse.onFailure(-100);
                            return;
                        }
                        // Success hands over the raw body text; any parsing is up to the handler.
                        httpResponse.onSuccess(tempContent1);
                    }
                });
            }
        });
    }

    /**
     * 同步post 请求
     *
     * @param url
     * @param params
     */
    public static SynchronousData postSynchronous(String url, Map<String, Object> params, String result) {
        return postSynchronous(null, url, params, result);
    }

    /**
     * 同步post 请求
     *
     * @param url
     * @param params
     */
    public static SynchronousData postSynchronous(Object tag, String url, Map<String, Object> params, String result) {
        // Runs on the calling thread and blocks until the response or an error arrives; Android
        // forbids network calls on the main thread, so callers must use a worker thread.
        SynchronousData synchronousData = new SynchronousData();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                builder.add(key, params.get(key).toString());
            }
        }

        Request.Builder builder1 = new Request.Builder();
        builder1.url(url);
        if (result != null && result.length() > 0) {
            builder1.removeHeader("User-Agent").addHeader("User-Agent", result);
        }
        builder1.post(builder.build());
        if (tag != null) {
            builder1.tag(tag);
        }

        Request request = builder1.build();
        // No timeouts are set here; the call uses whatever post or upload last put on the shared
        // client, or OkHttp's defaults if neither has run.
        Call call = mOkHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String resultData = response.body().string();
            if (DEBUG_SHOW_LOG) {
                Log.d("net", "response : " + resultData);

            }
            // A response taken by the hook comes back as failure -1, the same code as a thrown
            // exception, so callers cannot tell the two apart.
            if (null != responseCommonCallback &&
                    responseCommonCallback.onResponse(response.code(), resultData)) {
                synchronousData.setSuccessful(false);
                synchronousData.setResponseCode(-1);
                return synchronousData;
            }
            if (!response.isSuccessful()) {
                synchronousData.setSuccessful(false);
                synchronousData.setResponseCode(response.code());
                return synchronousData;
            } else {
                synchronousData.setSuccessful(true);
                // On success responseCode is never set and stays at the int default 0.
                synchronousData.setResultData(resultData);
                return synchronousData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            synchronousData.setSuccessful(false);
            synchronousData.setResponseCode(-1);
            return synchronousData;
        }
    }

    /**
     * upload file
     *
     * @param url
     * @param params
     * @param file
     * @param httpResponse
     */
    public static void upload(String url, Map<String, Object> params, final File file,
                              final HttpResponseHandler httpResponse) {
        // The file is streamed as raw octet-stream when the request is written, not read into
        // memory first.
        final RequestBody fileRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // params may be null here, in which case only the file part is sent.
        if (params != null) {
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    multipartBuilder.addFormDataPart(key, params.get(key).toString());
                }
            }
        }
        // The file part comes after all text fields and is named file, with the file's own name as
        // filename.
        multipartBuilder.addFormDataPart("file", file.getName(), fileRequestBody);
        RequestBody reqBody = multipartBuilder.build();
        Request request = new Request.Builder().url(url).post(reqBody).build();
        // Only connect and read timeouts change; the write timeout keeps its earlier value, 20
        // seconds if a post ran before, else the client default.
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);//设置上传文件的超时时间
        mOkHttpClient.setReadTimeout(15, TimeUnit.SECONDS);
        Call call = mOkHttpClient.newCall(request);

        final Handler handler = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG_SHOW_LOG) {
                            Log.d("net", "response exception : " + e.getMessage());
                        }
                        // Upload failures are always -1, since uploads carry no tag and cannot be
                        // cancelled by cancel(tag).
                        httpResponse.onFailure(-1);
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                String tempContent = null;
                try {
                    tempContent = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final String tempContent1 = tempContent;
                final Response myResponse = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike post, upload neither logs nor consults responseCommonCallback, so
                        // non-2xx statuses always reach onFailure.
                        if (!myResponse.isSuccessful()) {
                            httpResponse.onFailure(myResponse.code());
                            return;
                        }
                        if (tempContent1 == null) {
                            httpResponse.onFailure(-100);
                            return;
                        }
                        httpResponse.onSuccess(tempContent1);
                    }
                });
            }
        });
    }

    /**
     * 下載文件
     *
     * @param httpResponse
     * @param url
     * @param saveFile
     */
    public static void download(Object tag, String url, final File saveFile, final DownloadCallback httpResponse) {
        // The tag may be null; a non-null tag lets cancel(tag) stop the download.
        Request request = new Request.Builder().tag(tag).url(url).build();
        Call call = mOkHttpClient.newCall(request);
        // new Handler() binds to the calling thread's Looper, so download must be called from a
        // thread that has one, such as the main thread, or the constructor throws.
        final Handler handler = new Handler();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final java.io.IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (DEBUG_SHOW_LOG) {
                            Log.d("net", "response exception : " + e.getMessage());
                        }
                        httpResponse.onFail(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // The parent directories are created before the status is checked, so they exist
                // even when the download fails.
                File parentFile = saveFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                long tempSum = 0;

                try {
                    is = response.body().byteStream();
                    // A failed status produces the message "HTTP " plus the code, e.g. "HTTP 404",
                    // and nothing is written to saveFile.
                    if (!response.isSuccessful()) {
                        final int code = response.code();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                httpResponse.onFail("HTTP " + code);
                            }
                        });
                        return;
                    }
                    // contentLength is the server's declared size and is -1 when unknown, in which
                    // case the progress figures below are not meaningful.
                    final long tempTotal = response.body().contentLength();
                    fos = new FileOutputStream(saveFile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        tempSum += len;
                        final long finalTempSum = tempSum;
                        // Progress is recomputed for each chunk of up to 2048 bytes, e.g. 2048 of
                        // 8192 bytes gives (2048 / 8192) * 100 = 25.
                        final int progress = (int) ((finalTempSum * 1.0f) / tempTotal * 100);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                httpResponse.onProgress(progress, finalTempSum, tempTotal);
                            }
                        });
                    }
                    // onSuccess is posted only after the loop has written every byte and flushed
                    // the stream.
                    fos.flush();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpResponse.onSuccess(saveFile);
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpResponse.onFail(e.getMessage());
                        }
                    });
                } finally {
                    // Both streams are closed quietly on every path, including the early return
                    // for a failed status.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }
            }
        });
    }

    /**
     * Cancels every queued or running call made with this tag; a cancelled post reports -2 to its
     * handler.
     */
    public static void cancel(Object tag) {
        mOkHttpClient.cancel(tag);
    }

    /**
     * Return true when the response has been fully handled; post then skips its own handler, and
     * postSynchronous reports failure -1.
     */
    public interface ResponseCommonCallback {

        public boolean onResponse(int code, String data);

    }

    /**
     * Every method is posted through the Handler made in download, so it runs on that caller's
     * thread.
     */
    public interface DownloadCallback {
        public void onFail(String notice);

        public void onSuccess(File file);

        public void onProgress(int progress, long sum, long total);
    }

    /**
     * resultData is set only on success and responseCode only on failure, so each is meaningful
     * only together with isSuccessful.
     */
    public static class SynchronousData implements Serializable {

        private String resultData;
        private boolean isSuccessful;
        private int responseCode;

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public String getResultData() {
            return resultData;
        }

        public void setResultData(String resultData) {
            this.resultData = resultData;
        }

        public boolean isSuccessful() {
            return isSuccessful;
        }

        public void setSuccessful(boolean isSuccessful) {
            this.isSuccessful = isSuccessful;
        }

    }
}
