package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Lazily created singleton. The static helpers log at levels 1, 2, 4, 8 and 16.
 */
public class f {
	public static f a_3 = null;
	private static boolean d_4 = false;
	/**
	 * Built once when the class loads. The log file location is picked by c() at that moment.
	 */
	protected static final b c_3;
	protected a b_3 = new a(f.c_3);

	static {
		final int sizeLimit = c.m;
		final long timeLimit = c.n;
		final File file = c();
		c_3 = new b(file, sizeLimit, c.g, c.h, c.c, c.i, 10,
				c.e, timeLimit);
	}

	public static f a() {
		if (a_3 == null) {
			synchronized (f.class) {
				if (a_3 == null) {
					a_3 = new f();
					// Each newly created instance writes the version line once, on its first log
					// call.
					d_4 = true;
				}
			}
		}
		return a_3;
	}

	private f() {
	}

	/**
	 * The version line goes out at level 32. d_4 stays true while the version string is empty, so
	 * the next call tries again.
	 */
	protected void a(int level, String tag, String message, Throwable throwable) {
		if (d_4) {
			final String version = com.tencent.open.utils.e.b();
			if (!TextUtils.isEmpty(version)) {
				final String versionMessage = version + " SDK_VERSION:3.3.3.lite";
				if (b_3 == null) {
					return;
				}
				e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionMessage, null);
				b_3.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionMessage, null);
				d_4 = false;
			}
		}
		e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, throwable);
		// e.a gets every message. b_3 only gets a message when d.a.a(c.b, level) passes.
		if (d.a.a(c.b, level) && b_3 != null) {
			b_3.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, throwable);
		}
	}

	public final static void a(String tag, String msg) {
		a().a(1, tag, msg, null);
	}

	public final static void b(String tag, String msg) {
		a().a(2, tag, msg, null);
	}

	public final static void a(String tag, String msg, Throwable tr) {
		a().a(2, tag, msg, tr);
	}

	public final static void c(String tag, String msg) {
		a().a(4, tag, msg, null);
	}

	public final static void d(String tag, String msg) {
		a().a(8, tag, msg, null);
	}

	public final static void e(String tag, String msg) {
		a().a(16, tag, msg, null);
	}

	public final static void b(String tag, String msg, Throwable tr) {
		a().a(16, tag, msg, tr);
	}

	/**
	 * 关闭外部正在使用的资源，如日志功能。
	 */
	public static void b() {
		// Clearing a_3 makes the next a() build a fresh instance, which repeats the version line.
		synchronized (f.class) {
			a().d();
			if (a_3 != null) {//重置instance对象
				a_3 = null;
			}
		}
	}

	/**
	 * Uses external storage only when d.b.b() returns a value whose c() exceeds c.f. Any throwable
	 * falls back to the internal path.
	 */
	protected static File c() {
		final String fileName = c.d;
		boolean isExternal = false;
		try {
			d.c storage = d.b.b();
			if (storage != null && storage.c() > c.f) {
				isExternal = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return isExternal ? new File(Environment
				.getExternalStorageDirectory(), fileName) : new File(
				com.tencent.open.utils.e.c(), fileName);
	}

	protected void d() {
		if (b_3 != null) {
			b_3.a();
			b_3.b();
			// Nulled so later log calls skip the file output.
			b_3 = null;
		}
	}
}
