package com.quavador.config;

import com.quavador.JSONUtils;

import org.json.JSONObject;

/**
 * Recorder settings: whether the service records by itself, whether it stops on silence, and the
 * tag of the recording. Both switches are on unless a caller turns them off.
 */
public class RecorderConfig {
	private boolean useRecorder = true;
	private boolean autoStop = true;
	private String tag;

	public void setUseRecorder(boolean useRecorder) {
		this.useRecorder = useRecorder;
	}

	public boolean isUseRecorder() {
		return useRecorder;
	}

	public void setAutoStop(boolean autoStop) {
		this.autoStop = autoStop;
	}

	public boolean isAutoStop() {
		return autoStop;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		JSONUtils.put(json, "recorder_tag", tag);
		return json;
	}
}
