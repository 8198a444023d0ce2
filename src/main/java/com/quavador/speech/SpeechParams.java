/*
 * Collects the settings for one speech session and turns them into a single JSON object. Setters
 * write either this class's own fields or the nested RecorderConfig, AudioConfig and AppConfig
 * objects. toJSON merges the recorder config's keys at top level and nests audio, app, extra and
 * the inherited request under their own keys. The constructor supplies the defaults: 60 s maximum
 * speech time, a 5000 ms no-speech timeout and an empty app id.
 */
package com.quavador.speech;

import com.quavador.AISampleRate;
import com.quavador.JSONUtils;
import com.quavador.config.AppConfig;
import com.quavador.config.AudioConfig;
import com.quavador.config.BaseParams;
import com.quavador.config.RecorderConfig;

import org.json.JSONObject;

public class SpeechParams extends BaseParams {
	private static String CLASS_NAME = SpeechParams.class.getCanonicalName();
	private int maxSpeechTime;// 单位s
	private int noSpeechTimeout;// 单位ms
	/**
	 * 应用配置
	 */
	private AppConfig appInfo;
	/**
	 * 音频属性配置
	 */
	private AudioConfig audioConfig;
	/**
	 * Stored only for getSessionId; toJSON does not write it.
	 */
	private String sessionId;

	/**
	 * recorderConfig and tag are inherited; they are assigned here so the setters that delegate to
	 * recorderConfig work straight after construction.
	 */
	public SpeechParams() {
		super();
		maxSpeechTime = 60;
		noSpeechTimeout = 5000;
		recorderConfig = new RecorderConfig();
		appInfo = new AppConfig();
		audioConfig = new AudioConfig();
		setAppId("");
		setTag(CLASS_NAME);
	}

	/**
	 * With the defaults this gives max_speech_time 60, no_speech_timeout 5000, use_recorder and
	 * auto_stop_recoeder from the recorder state, and tag set to this class's canonical name; the
	 * keys are written exactly as they stand.
	 */
	private JSONObject buildExtra() {
		JSONObject extra = new JSONObject();
		JSONUtils.put(extra, "max_speech_time", maxSpeechTime);

		JSONUtils.put(extra, "no_speech_timeout", noSpeechTimeout);

		// The recorder flags come from the inherited isRecorderEnabled and isAutoStopEnabled, not
		// from fields of this class.
		JSONUtils.put(extra, "use_recorder", isRecorderEnabled());
		JSONUtils.put(extra, "auto_stop_recoeder", isAutoStopEnabled());
		JSONUtils.put(extra, "tag", tag);
		return extra;
	}

	/**
	 * for internal use, always false
	 */
	public static boolean isEnabled() {
		return false;
	}

	/**
	 * 
	 * @param nMaxSpeechTime
	 *            默认60s
	 */
	public final void setMaxSpeechTime(int nMaxSpeechTime) {
		// There is no range check here, so zero or a negative value is stored as given, unlike in
		// setNoSpeechTimeout.
		this.maxSpeechTime = nMaxSpeechTime;
	}

	/**
	 * 
	 * @param nNoSpeechTimeout
	 *            单位ms,默认5s,不大于0时忽略
	 */
	public final void setNoSpeechTimeout(int nNoSpeechTimeout) {
		// For example, setNoSpeechTimeout(0) or setNoSpeechTimeout(-1) keeps the current value,
		// which is 5000 by default.
		if (nNoSpeechTimeout > 0) {
			this.noSpeechTimeout = nNoSpeechTimeout;
		}
	}

	/**
	 * 
	 * @param useRecorder
	 *            是否使用自带录音机
	 */
	public final void setUseRecorder(boolean useRecorder) {
		// The flag lives in RecorderConfig; it reaches the JSON both through the merged recorder
		// keys and through use_recorder in extra.
		recorderConfig.setUseRecorder(useRecorder);
	}

	/**
	 * 
	 * @param nSessionId
	 *            会话id
	 */
	public final void setSessionId(String nSessionId) {
		this.sessionId = nSessionId;
	}

	/**
	 * 
	 * @param isAutoStop
	 *            是否根据静音自动关闭录音
	 */
	public final void setAutoStop(boolean isAutoStop) {
		recorderConfig.setAutoStop(isAutoStop);
	}

	/**
	 * 
	 * @return 音频的类型
	 */
	public String getAudioType() {
		return audioConfig.getAudioType();
	}

	/**
	 * 
	 * @param nRecorderTag
	 *            录音的tag
	 */
	public final void setRecorderTag(String nRecorderTag) {
		recorderConfig.setTag(nRecorderTag);
	}

	/**
	 * 
	 * @return 录音最大时间
	 */
	public final int getMaxSpeechTime() {
		return this.maxSpeechTime;
	}

	/**
	 * 设置采样率
	 * 
	 * @param nSampleRate
	 *            {@link AISampleRate}
	 */
	public final void setSampleRate(AISampleRate nSampleRate) {
		this.audioConfig.setSampleRate(nSampleRate);
	}

	/**
	 * 
	 * @return 录音等待时间
	 */
	public final int getNoSpeechTimeout() {
		return this.noSpeechTimeout;
	}

	/**
	 * 
	 * @return 返回sessionId
	 */
	public final String getSessionId() {
		return this.sessionId;
	}

	/**
	 * 
	 * @return 采样率
	 */
	public final AISampleRate getSampleRate() {
		return audioConfig.getSampleRate();
	}

	/**
	 * 
	 * @param audioType
	 *            音频类型
	 */
	public final void setAudioType(String audioType) {
		this.audioConfig.setAudioType(audioType);
	}

	/**
	 * 
	 * @return 录音的tag
	 */
	public final String getRecorderTag() {
		return this.recorderConfig.getTag();
	}

	/**
	 * 
	 * @return isUseRecorder true为使用Speech自带录音机
	 */
	public final boolean isUseRecorder() {
		return this.recorderConfig.isUseRecorder();
	}

	/**
	 * 设置音频的channel
	 * 
	 * @param nAudioChannels
	 */
	final void setAudioChannels(int nAudioChannels) {
		// Package-private, so channels can be set only from within com.quavador.speech.
		this.audioConfig.setChannels(nAudioChannels);
	}

	/**
	 * 
	 * @return 返回appid
	 */
	public final String getAppId() {
		return this.appInfo.getAppId();
	}

	/**
	 * 设置appid
	 * 
	 * @param nAppId
	 */
	public final void setAppId(String nAppId) {
		this.appInfo.setAppId(nAppId);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject provision = new JSONObject();
		// putAll places the recorder keys beside audio, app, extra and request instead of under a
		// key of their own.
		JSONUtils.putAll(provision, recorderConfig.toJSON());
		JSONUtils.put(provision, "audio", audioConfig.toJSON());
		JSONUtils.put(provision, "app", appInfo.toJSON());
		JSONUtils.put(provision, "extra", buildExtra());
		JSONUtils.put(provision, "request", request);
		return provision;
	}

	/**
	 * Builds a new JSON object on every call, so the text reflects the current settings.
	 */
	public String toString() {
		return toJSON().toString();
	}

	@Override
	public final String getTag() {
		return tag;
	}
}
