package com.lorbera.framework.net;

/**
 * Raw result of an HttpComponent call, on the main thread: the body, or a failure code
 * (-1 transport error, -100 unreadable body, else the HTTP status).
 */
public interface HttpResponseHandler {
    void onSuccess(String body);

    void onFailure(int code);
}
