/*
 * Holds the calling app's id and writes it as JSON under the key applicationId.
 */
package com.quavador.config;

import com.quavador.JSONUtils;

import org.json.JSONObject;

/**
 * The calling application's id, sent under "app".
 */
public class AppConfig {
	private String appId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		// A null id leaves the key out, because org.json removes a key put with null.
		JSONUtils.put(json, "applicationId", appId);
		return json;
	}
}
