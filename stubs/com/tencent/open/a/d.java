/*
 * Replacement for the QQ SDK's log helpers (the SDK is not served here): level checks and the
 * external storage state.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class d {
    public static final class a {
        /** Whether level is among the levels bits. */
        public static boolean a(int levels, int level) {
            return (levels & level) == level;
        }

        /** The logcat priority of a level: 1 verbose, 2 debug, 4 info, 8 warn, 16 error, 32 assert. */
        static int b(int level) {
            switch (level) {
                case 1:
                    return Log.VERBOSE;
                case 2:
                    return Log.DEBUG;
                case 4:
                    return Log.INFO;
                case 8:
                    return Log.WARN;
                case 16:
                    return Log.ERROR;
                default:
                    return Log.ASSERT;
            }
        }
    }

    public static final class b {
        /** The external storage, null when none is mounted. */
        public static c b() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return new c(Environment.getExternalStorageDirectory());
        }
    }

    public static final class c {
        private final File root;

        c(File root) {
            this.root = root;
        }

        /** Free space in bytes. */
        public long c() {
            return root.getUsableSpace();
        }
    }
}
