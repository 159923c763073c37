/*
 * Replacement for the QQ SDK's log helpers (the SDK is not served here): level checks and the
 * external storage state.
 */
package com.tencent.open.a;

import android.os.Environment;

import java.io.File;

public class d {
    public static final class a {
        /** Whether level is among the levels bits. */
        public static boolean a(int levels, int level) {
            return (levels & level) == level;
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
