/*
 * Converts objects to and from JSON with one shared Gson that reads and writes only fields marked
 * with @Expose.
 */
package com.tortatix.sdk.core.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {
	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public static String toJson(Object o, Class<?> type) {
		return gson.toJson(o, type);
	}
}
