package com.quavador.config;

import com.quavador.params.EngineParams;

import org.json.JSONObject;

/**
 * What every session's parameters share: the tag, the request sent to the server, and the
 * recorder settings.
 */
public abstract class BaseParams extends EngineParams {
	protected String tag;
	/**
	 * The request to the server; subclasses write their settings into it.
	 */
	protected JSONObject request = new JSONObject();
	/**
	 * 录音控制基本配置
	 */
	protected RecorderConfig recorderConfig;

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return whether the service records by itself, as setUseRecorder set it
	 */
	public boolean isRecorderEnabled() {
		return recorderConfig.isUseRecorder();
	}

	/**
	 * @return whether the recording stops on silence, as setAutoStop set it
	 */
	public boolean isAutoStopEnabled() {
		return recorderConfig.isAutoStop();
	}
}
