package org.belvonix.util;

import android.util.Log;

/**
 * Debug output of the app, written to android.util.Log under one tag.
 */
public class Logger {
	private static final String TAG = "BlockPile";

	public static void log(String msg) {
		// A null message (such as an exception without one) is logged as "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}
}
