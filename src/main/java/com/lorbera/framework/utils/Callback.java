/*
 * A generic result callback carrying either an untyped success value or a failure code with a
 * message.
 */
package com.lorbera.framework.utils;

public interface Callback {
    void onSuccess(Object o);

    void onFailure(int code, String msg);
}
