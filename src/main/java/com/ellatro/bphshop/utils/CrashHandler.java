/*
 * Process-wide handler for uncaught exceptions. init installs the singleton as the default handler
 * and remembers whichever handler was installed before it. Each uncaught exception is logged with
 * the thread's name and then forwarded to that earlier handler.
 */
package com.ellatro.bphshop.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常：记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		// 重复调用时不能把自己当作原处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Saved before replacing it, so the previous behavior still runs after logging.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		// When no earlier handler existed, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
