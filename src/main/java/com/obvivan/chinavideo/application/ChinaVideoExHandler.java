/*
 * One shared instance becomes the default handler for uncaught exceptions once init is called.
 * Each crash's stack trace is appended to the log file before the earlier handler runs.
 */
package com.obvivan.chinavideo.application;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Crash handler: writes an uncaught exception to files/crash.log, then hands it on to the handler
 * that was there before.
 */
public class ChinaVideoExHandler implements Thread.UncaughtExceptionHandler {

	private static ChinaVideoExHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public static synchronized ChinaVideoExHandler getInstance() {
		if (instance == null) {
			instance = new ChinaVideoExHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The check stops a second init from saving this handler as its own predecessor, which
		// would loop forever on a crash.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Append mode keeps the traces of earlier crashes. The context must already have been
			// set by init.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Log.e("crash", "crash log not written", e);
		}
		// With no earlier handler, the method just returns after logging.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
