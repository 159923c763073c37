/*
 * Replacement for the QQ SDK's logcat tracer (the SDK is not served here).
 */
package com.tencent.open.a;

import android.util.Log;

public class e {
    public static final e a = new e();

    /** Levels 1, 2, 4, 8, 16 and 32 go out as verbose, debug, info, warn, error and assert. */
    public void b(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
        int priority = Log.VERBOSE + Math.min(Integer.numberOfTrailingZeros(level), 5);
        Log.println(priority, tag, throwable == null ? msg : msg + '\n' + Log.getStackTraceString(throwable));
    }
}
