/*
 * Lazily created logging singleton: each static shortcut passes a fixed level to the instance
 * method a(level, tag, message, throwable), which forwards to e.a and, when allowed, to
 * fileTracer. The settings for every fileTracer are built once in the static block, with the file
 * location chosen by c().
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class f {
	public static f instance = null;
	/**
	 * Set only when a() creates a new instance; cleared once the version line has been written.
	 */
	private static boolean versionLinePending = false;
	protected static final b fileTracerSettings;
	protected a fileTracer = new a(f.fileTracerSettings);

	static {
		fileTracerSettings = new b(c(), c.m, c.g, c.h, c.c, c.i, 10, c.e, c.n);
	}

	/**
	 * Checks instance again under the class lock before creating it, and flags the version line
	 * for the new object.
	 */
	public static f a() {
		if (instance == null) {
			synchronized (f.class) {
				if (instance == null) {
					instance = new f();
					versionLinePending = true;
				}
			}
		}
		return instance;
	}

	private f() {
	}

	/**
	 * The version line goes out at level 32. versionLinePending stays true while the version string
	 * is empty, so the next call tries again.
	 */
	protected void a(int level, String tag, String message, Throwable throwable) {
		if (versionLinePending) {
			final String version = com.tencent.open.utils.e.b();
			if (!TextUtils.isEmpty(version)) {
				final String versionMessage = version + " SDK_VERSION:3.3.3.lite";
				// With no tracer left after d(), the method returns here, so this message is not
				// logged anywhere and the version line stays pending.
				if (fileTracer == null) {
					return;
				}
				e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionMessage, null);
				fileTracer.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionMessage, null);
				versionLinePending = false;
			}
		}
		e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, throwable);
		// e.a gets every message. fileTracer only gets a message when d.a.a(c.b, level) passes.
		if (d.a.a(c.b, level) && fileTracer != null) {
			fileTracer.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, throwable);
		}
	}

	/**
	 * Levels used by the shortcuts: a is 1, b and three-argument a are 2, c is 4, d is 8, and e
	 * and three-argument b are 16.
	 */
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
		// Clearing instance makes the next a() build a fresh instance, which repeats the version line.
		synchronized (f.class) {
			// a() creates an instance here if none exists, only so that its tracer can be closed.
			a().d();
			if (instance != null) {//重置instance对象
				instance = null;
			}
		}
	}

	/**
	 * Uses external storage when d.b.b() returns an object whose c() exceeds c.f; otherwise, or if
	 * that check throws, the file goes under com.tencent.open.utils.e.c().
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
		// Calls a() then b() on the tracer and drops the reference, after which a(level, ...)
		// skips fileTracer.
		if (fileTracer != null) {
			fileTracer.a();
			fileTracer.b();
			fileTracer = null;
		}
	}
}
