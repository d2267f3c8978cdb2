package com.lorbera.framework;

/**
 * Holds the listener type of every server call: onSuccess with the envelope's data parsed into T,
 * onFailure with the business code (or a transport code) and its message.
 */
public class ApiBase {

    public interface ResponseMoldel<T> {
        void onSuccess(T t);

        void onFailure(int code, String msg);
    }
}
