/*
 * Singleton that init installs as the default handler. init must run before a crash, because it
 * sets the log file that uncaughtException appends each trace to before chaining on.
 */
package com.melsatra.app;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Default uncaught-exception handler: writes the stack trace to crash.log in the app's files
 * directory, then hands the exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler = null;
	private File crashFile = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		crashFile = new File(context.getFilesDir(), "crash.log");
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Itself is skipped, so a second init never makes the handler chain to itself and loop.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The true flag appends, so the log keeps every crash.
		try (PrintWriter writer = new PrintWriter(new FileWriter(crashFile, true))) {
			ex.printStackTrace(writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With no earlier handler the thread just ends after logging; passing the exception on
		// lets the earlier handler run its usual crash handling.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
