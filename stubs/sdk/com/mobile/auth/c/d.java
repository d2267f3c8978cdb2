// Stands in for com.mobile.auth.c.d, an obfuscated internal of the Aliyun number-auth SDK (not on
// Maven Central) that reports trace records to the SDK's server. The stand-in reports nothing; it
// only writes the records to the log.
package com.mobile.auth.c;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class d {

    public static void a(Context context, List<String> records) {
        for (String record : records) {
            Log.d("NumberAuth", record);
        }
    }

    public static void a(Context context, String traceId) {
        Log.d("NumberAuth", "trace " + traceId);
    }
}
