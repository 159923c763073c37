/*
 * Replacement for the QQ SDK's logcat tracer (the SDK is not served here).
 */
package com.tencent.open.a;

import android.util.Log;

public class e {
    public static final e a = new e();

    public void b(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
        Log.println(d.a.b(level), tag, throwable == null ? msg : msg + '\n' + Log.getStackTraceString(throwable));
    }
}
