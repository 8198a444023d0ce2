/*
 * Holds the audio format and writes it to JSON. The sample rate goes out as its Hz value, for
 * example 16000, and the channel count goes under the singular key channel.
 */
package com.quavador.config;

import com.quavador.AISampleRate;
import com.quavador.JSONUtils;

import org.json.JSONObject;

/**
 * The audio format, sent under "audio": 16 kHz, one channel, 16-bit PCM in a wav unless set.
 */
public class AudioConfig {
	private String audioType = "wav";
	private AISampleRate sampleRate = AISampleRate.SAMPLE_RATE_16K;
	private int channels = 1;

	public String getAudioType() {
		return audioType;
	}

	public void setAudioType(String audioType) {
		this.audioType = audioType;
	}

	public AISampleRate getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(AISampleRate sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		JSONUtils.put(json, "audioType", audioType);
		// A null given to setSampleRate makes this line throw NullPointerException.
		JSONUtils.put(json, "sampleRate", sampleRate.getValue());
		JSONUtils.put(json, "channel", channels);
		return json;
	}
}
