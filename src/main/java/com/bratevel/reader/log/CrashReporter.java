/*
 * Process-wide uncaught-exception handler: it appends the time, thread name and stack trace to
 * crash.log in the app files folder. It then hands the exception to the handler that was installed
 * before init.
 */
package com.bratevel.reader.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕获的异常：把堆栈追加到 crash.log，再交给原来的处理器
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
	private static CrashReporter instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private File logFile;

	/**
	 * synchronized keeps two threads from creating separate instances.
	 */
	public static synchronized CrashReporter getInstance() {
		if (instance == null) {
			instance = new CrashReporter();
		}
		return instance;
	}

	public void init(Context context) {
		logFile = new File(context.getFilesDir(), "crash.log");
		// The previous handler is captured before being replaced, so its handling still runs after
		// logging.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Append mode keeps earlier crashes, and a failed write is printed without stopping
			// the hand-off.
			PrintWriter writer = new PrintWriter(new FileWriter(logFile, true));
			writer.println(new Date() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
