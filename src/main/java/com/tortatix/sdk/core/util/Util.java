/*
 * Formats the current moment as a date or a time string. A new formatter per call with Locale.US
 * keeps the digits ASCII and shares no formatter between threads.
 */
package com.tortatix.sdk.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
	/**
	 * 当前日期，如 2015-06-01
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * 当前时间，如 13:05:09.250
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
	}
}
