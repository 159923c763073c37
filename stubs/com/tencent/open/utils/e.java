/*
 * Replacement for the QQ SDK's app context helper (the SDK is not served here). It learns the
 * app's Context from Tencent.createInstance.
 */
package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

public class e {
    private static Context context;

    public static void a(Context context) {
        e.context = context.getApplicationContext();
    }

    /** The app's version name, empty while the Context is unknown. */
    public static String b() {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            return "";
        }
    }

    /** The app's internal files folder, null while the Context is unknown. */
    public static File c() {
        return context == null ? null : context.getFilesDir();
    }
}
