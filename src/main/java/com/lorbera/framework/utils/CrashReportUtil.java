package com.lorbera.framework.utils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports handled problems to Bugly. Until Bugly is initialised, CrashReport only logs that it
 * is not and returns.
 */
public class CrashReportUtil {

    public static void postCatchedException(String msg) {
        postCatchedException(new Exception(msg));
    }

    public static void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }
}
