/*
 * Replacement for the QQ SDK's file log settings (the SDK is not served here), as f builds them.
 * The writer thread's name and priority are taken but not kept: a writes on the caller's thread.
 */
package com.tencent.open.a;

import java.io.File;

public class b {
    final File folder;
    final int sizeLimit;
    final int bufferSize;
    final int maxFiles;
    final long interval;
    final String extension;
    final long timeLimit;

    public b(File folder, int sizeLimit, int bufferSize, int maxFiles, String threadName, long interval,
            int priority, String extension, long timeLimit) {
        this.folder = folder;
        this.sizeLimit = sizeLimit;
        this.bufferSize = bufferSize;
        this.maxFiles = maxFiles;
        this.interval = interval;
        this.extension = extension;
        this.timeLimit = timeLimit;
    }
}
