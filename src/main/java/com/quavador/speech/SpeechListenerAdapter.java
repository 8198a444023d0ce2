/*
 * Gives every SpeechListener method an empty body so a caller writes only what it needs; the five
 * final methods keep readiness, speech start and end, volume and audio-data events ignored in
 * every subclass.
 */
package com.quavador.speech;

import com.quavador.AIError;
import com.quavador.AIResult;

/**
 * 
 * {@link SpeechListener} 的空实现适配器，
 * 只有 onInit、onError、onResults 可以重写
 * 
 */

public class SpeechListenerAdapter implements SpeechListener {

	@Override
	public final void onBeginningOfSpeech() {

	}

	@Override
	public void onError(AIError error) {
	}

	@Override
	public final void onEndOfSpeech() {
	}

	@Override
	public void onInit(int status) {
	}

	@Override
	public void onResults(AIResult results) {
		
	}

	@Override
	public final void onRmsChanged(float rmsdB) {

	}

	@Override
	public final void onReadyForSpeech(SpeechReadyInfo info) {

	}

	@Override
	public final void onAudioData(byte[] buffer, long length) {

	}

}
