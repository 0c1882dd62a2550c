package com.brivazo.tt.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Log with the class name as tag and String.format arguments.
 */
public class Logger {
	private final String	mTag;

	private Logger(String tag) {
		mTag = tag;
	}

	public static Logger getLogger(Class<?> cls) {
		return new Logger(cls.getSimpleName());
	}

	public void d(String format, Object... args) {
		Log.d(mTag, format(format, args));
	}

	public void i(String format, Object... args) {
		Log.i(mTag, format(format, args));
	}

	public void e(String format, Object... args) {
		Log.e(mTag, format(format, args));
	}

	// A message without arguments is logged as it is, so a '%' in it (e.g. in a URL) does no harm.
	private static String format(String format, Object[] args) {
		if (args == null || args.length == 0) {
			return format;
		}
		try {
			return String.format(format, args);
		} catch (IllegalFormatException e) {
			return format;
		}
	}
}
