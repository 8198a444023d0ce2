package com.quavador.common;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under the caller's tag.
 */
public class AILog {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
