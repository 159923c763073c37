/*
 * Replacement for the QQ SDK's file log (the SDK is not served here): one line a message in a file
 * a day in the settings' folder. Lines wait in memory until the buffer is full, the interval has
 * passed, or a() is called; the size and time limits bound the files kept.
 */
package com.tencent.open.a;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class a {
    private static final String LEVELS = "VDIWEA";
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
                .append(' ').append(LEVELS.charAt(Math.min(Integer.numberOfTrailingZeros(level), 5)))
                .append('/').append(thread.getName()).append(' ').append(tag).append(": ").append(msg).append('\n');
        if (throwable != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            buffer.append(trace);
        }
        if (buffer.length() >= settings.bufferSize || time - lastWrite >= settings.interval) {
            a();
        }
    }

    /** Writes what is in memory to the day's file. */
    public synchronized void a() {
        lastWrite = System.currentTimeMillis();
        if (buffer.length() == 0) {
            return;
        }
        File current = new File(settings.folder, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(lastWrite)) + settings.extension);
        try {
            if (!current.equals(file)) {
                b();
                settings.folder.mkdirs();
                file = current;
                writer = new FileWriter(file, true);
            }
            writer.write(buffer.toString());
            writer.flush();
            buffer.setLength(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        prune();
    }

    /** Closes the open file. */
    public synchronized void b() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
            file = null;
        }
    }

    /** Deletes, oldest first, the files past the time limit, the file count or the size limit. */
    private void prune() {
        File[] files = settings.folder.listFiles((dir, name) -> name.endsWith(settings.extension));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            if (i > 0 && (i >= settings.maxFiles || total > settings.sizeLimit
                    || lastWrite - files[i].lastModified() > settings.timeLimit)) {
                files[i].delete();
            }
        }
    }
}
