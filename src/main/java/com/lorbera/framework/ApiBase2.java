package com.lorbera.framework;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.HttpResponseHandler;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Server calls through HttpComponent. The body is {"code":200,"msg":"...","data":...}: code 200
 * hands data, parsed into the listener's type argument, to onSuccess; any other code goes to
 * onFailure(code, msg). Transport failures keep HttpComponent's codes; a call cancelled with
 * HttpComponent.cancel(context) ends in -2.
 */
public class ApiBase2 {

    public static <T> void post(String url, Map<String, Object> body, ApiBase.ResponseMoldel<T> responseMoldel) {
        post(null, url, body, responseMoldel);
    }

    /**
     * The context is the call's tag, so HttpComponent.cancel(context) aborts it.
     */
    public static <T> void post(Context context, String url, Map<String, Object> body, final ApiBase.ResponseMoldel<T> responseMoldel) {
        HttpComponent.post(context, url, body, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                int code;
                String msg;
                T data = null;
                try {
                    JsonObject json = new JsonParser().parse(content).getAsJsonObject();
                    code = json.get("code").getAsInt();
                    msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                    if (code == 200) {
                        data = parseData(json.get("data"), dataType(responseMoldel));
                    }
                } catch (Exception e) {
                    responseMoldel.onFailure(-100, "数据解析失败");
                    return;
                }
                if (code == 200) {
                    responseMoldel.onSuccess(data);
                } else {
                    responseMoldel.onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int code) {
                responseMoldel.onFailure(code, failureMessage(code));
            }
        });
    }

    /**
     * Multipart form upload (the file goes last); the plain response body goes to onSuccess.
     */
    public static void uploadFile(String url, Map<String, Object> form, File file, final ApiBase.ResponseMoldel responseMoldel) {
        HttpComponent.upload(url, form, file, new HttpResponseHandler() {
            @Override
            public void onSuccess(String body) {
                responseMoldel.onSuccess(body);
            }

            @Override
            public void onFailure(int code) {
                responseMoldel.onFailure(code, failureMessage(code));
            }
        });
    }

    private static String failureMessage(int code) {
        if (code == -2) {
            return "请求已取消";
        }
        if (code == -1) {
            return "网络连接失败，请检查网络";
        }
        if (code == -100) {
            return "数据读取失败";
        }
        return "服务器异常(" + code + ")";
    }

    /**
     * The T of the listener's ResponseMoldel<T>, looked up along its class chain; Object when the
     * listener is raw or T is not concrete.
     */
    private static Type dataType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ApiBase.ResponseMoldel.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
                }
            }
        }
        return Object.class;
    }

    @SuppressWarnings("unchecked")
    private static <T> T parseData(JsonElement data, Type type) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // A String listener takes a bare JSON string as is, and any other JSON as its text.
        if (type == String.class) {
            return (T) (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString() ? data.getAsString() : data.toString());
        }
        return new Gson().fromJson(data, type);
    }
}
