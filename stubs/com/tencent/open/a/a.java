/*
 * Replacement for the QQ SDK's file log (the SDK is not served here): one line a message in a file
 * a day in the settings' folder. Lines wait in memory until the buffer is full, the interval has
 * passed, or a() is called; the file count, size and time limits bound the files kept.
 */
package com.tencent.open.a;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class a {
    private final b settings;
    private final StringBuilder buffer = new StringBuilder();
    private long lastWrite = System.currentTimeMillis();
    private File file;
    private Writer writer;

    public a(b settings) {
        this.settings = settings;
    }

    public synchronized void b(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
        buffer.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)))
                .append(' ').append("VDIWEA".charAt(Math.min(Integer.numberOfTrailingZeros(level), 5)))
                .append('/').append(thread.getName()).append(' ').append(tag).append(": ").append(msg).append('\n');
        if (throwable != null) {
            buffer.append(Log.getStackTraceString(throwable)).append('\n');
        }
        if (buffer.length() >= settings.bufferSize || time - lastWrite >= settings.interval) {
            a();
        }
    }

    /** Writes what waits in memory to the day's file. */
    public synchronized void a() {
        lastWrite = System.currentTimeMillis();
        File current = new File(settings.folder, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(lastWrite)) + settings.extension);
        try {
            if (!current.equals(file)) {
                b();
                settings.folder.mkdirs();
                writer = new FileWriter(current, true);
                file = current;
            }
            writer.write(buffer.toString());
            writer.flush();
            buffer.setLength(0);
        } catch (IOException e) {
            Log.e("openSDK_LOG", "write " + current, e);
        }
        File[] files = settings.folder.listFiles((dir, name) -> name.endsWith(settings.extension));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            if (!files[i].equals(file) && (i >= settings.maxFiles || total > settings.sizeLimit
                    || lastWrite - files[i].lastModified() > settings.timeLimit)) {
                files[i].delete();
            }
        }
    }

    /** Closes the open file. */
    public synchronized void b() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            Log.e("openSDK_LOG", "close " + file, e);
        }
        writer = null;
        file = null;
    }
}
