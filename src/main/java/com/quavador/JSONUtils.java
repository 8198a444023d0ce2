package com.quavador;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject writes without the checked exception; a value that cannot be put is left out.
 */
public class JSONUtils {
	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies every key of from into to, replacing keys to already has.
	 */
	public static void putAll(JSONObject to, JSONObject from) {
		Iterator<String> keys = from.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			put(to, key, from.opt(key));
		}
	}
}
