/*
 * Callbacks through which a speech engine reports init status, readiness, start and end of speech,
 * volume, raw audio chunks, errors and results.
 */
package com.quavador.speech;

import com.quavador.AIError;
import com.quavador.AIResult;

/**
 * 
 * SpeechEngine 基本音频采集回调接口<br>
 * 
 */
public interface SpeechListener {

	public void onBeginningOfSpeech();

	public void onRmsChanged(float rmsdB);

	public void onInit(int status);

	public void onError(AIError error);

	public void onResults(AIResult results);

	public void onReadyForSpeech(SpeechReadyInfo info);

	public void onAudioData(byte[] buffer, long length);

	public void onEndOfSpeech();
}
