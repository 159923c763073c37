/*
 * Starts MainActivity under Robolectric, logs four lines under tag T through f, calling f.b()
 * twice, then checks logcat and every file in the log folder: all four lines reach logcat, the
 * version line appears twice in the files, and the verbose line stays out of them.
 */
package com.tencent.open.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oa.yunxi.oaandroid.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    @Test
    public void logsReachLogcatAndTheFileWithTheVersionLineOncePerInstance() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        f.c("T", "info line");
        f.e("T", "error line");
        f.a("T", "verbose line");
        f.b();
        f.d("T", "warn line");
        f.b();

        assertEquals(4, ShadowLog.getLogsForTag("T").size());
        // Index 2 is the third call, f.a, so logcat keeps call order.
        assertEquals("verbose line", ShadowLog.getLogsForTag("T").get(2).msg);
        StringBuilder text = new StringBuilder();
        for (File file : f.fileTracerSettings.folder.listFiles()) {
            text.append(new String(Files.readAllBytes(file.toPath())));
        }
        String log = text.toString();
        // Splitting gives one more piece than there are matches when text follows the last one, so
        // subtracting one counts the version lines.
        assertEquals(2, log.split("openSDK_LOG: 1.0 SDK_VERSION:3.3.3.lite").length - 1);
        String thread = Thread.currentThread().getName();
        // The expected text follows a.b's "letter/thread tag: msg" layout, where info, error and
        // warn map to I, E and W.
        assertTrue(log.contains("I/" + thread + " T: info line") && log.contains("E/" + thread + " T: error line"));
        assertTrue(log.contains("W/" + thread + " T: warn line"));
        // Verbose is level 1, which is not in c.b's mask.
        assertFalse(log.contains("verbose line"));
    }
}
