/*
 * Replacement for the QQ SDK's log constants (the SDK is not served here), read by f.
 */
package com.tencent.open.a;

public class c {
    /** Levels that go to the log file: info (4), warn (8), error (16) and the version line (32). */
    public static final int b = 4 | 8 | 16 | 32;
    /** Name of the file log's writer thread. */
    public static final String c = "openSDK_LOG.FileWriter";
    /** Folder of the log files. */
    public static final String d = "openSDK_LOG";
    /** Extension of the log files. */
    public static final String e = ".log";
    /** Least free external space, in bytes, for the log to go there. */
    public static final long f = 8L * 1024 * 1024;
    /** Characters kept in memory before they are written. */
    public static final int g = 4 * 1024;
    /** Most log files kept. */
    public static final int h = 7;
    /** Longest time, in ms, that lines stay in memory. */
    public static final long i = 10 * 1000L;
    /** Most bytes that the log files take together. */
    public static final int m = 2 * 1024 * 1024;
    /** Age, in ms, after which a log file is deleted. */
    public static final long n = 7 * 24 * 60 * 60 * 1000L;
}
