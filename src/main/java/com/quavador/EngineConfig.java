package com.quavador;

import android.content.Context;

import org.json.JSONObject;

/**
 * What an engine client hands the speech service when it creates its engine. toString is the JSON
 * the service reads.
 */
public class EngineConfig {
	/**
	 * When on, a client that finds the service app missing also leads the user to install it.
	 */
	private static boolean installGuideEnabled = false;
	private Context context;
	private String packageName;

	public static boolean isInstallGuideEnabled() {
		return installGuideEnabled;
	}

	public static void setInstallGuideEnabled(boolean enabled) {
		installGuideEnabled = enabled;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The calling app's package, so the service knows whom it serves.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	protected JSONObject toJSON() {
		JSONObject json = new JSONObject();
		JSONUtils.put(json, "packageName", packageName);
		return json;
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}
}
