// Stands in for com.mobile.auth.c.b, an obfuscated internal of the Aliyun number-auth SDK (not on
// Maven Central): one trace record (traceId, result code, message, error), as com.mobile.auth.c.e
// uses it.
package com.mobile.auth.c;

public class b {
    private final String traceId;
    private int code;
    private String msg;
    private String error;

    public b(String traceId) {
        this.traceId = traceId;
    }

    public b a(int code) {
        this.code = code;
        return this;
    }

    public b f(String msg) {
        this.msg = msg;
        return this;
    }

    public b e(String error) {
        this.error = error;
        return this;
    }

    @Override
    public String toString() {
        return "traceId=" + traceId + ", code=" + code + ", msg=" + msg + ", error=" + error;
    }
}
