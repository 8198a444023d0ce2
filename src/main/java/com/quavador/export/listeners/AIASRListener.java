package com.quavador.export.listeners;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.speech.SpeechReadyInfo;

/**
 * 
 * ASR 音频采集回调接口
 * 
 * <ul>
 * 回调的基本生命周期顺序。
 * <li>{@link AIASRListener#onReadyForSpeech},稍稍早于开始录音.在录音的第一个bit到达onBeginningOfSpeech之前。
 * 
 * <li>{@link AIASRListener#onBeginningOfSpeech},录音已经开始。
 * 
 * <li> {@link AIASRListener#onEndOfSpeech},静音已经过了足够的时间来判断说话断了。不必再给它发送音频了。
 * 
 * <li>{@link AIASRListener#onResults},识别的结果回调,识别出错不会有这个回调.
 * 
 * </ul>
 */
public interface AIASRListener {
	/**
	 * Recording has started. This follows onReadyForSpeech and comes before onEndOfSpeech.
	 */
	public void onBeginningOfSpeech();

	/**
	 * 
	 * @param err
	 *            错误描述
	 */
	public void onError(AIError err);

	/**
	 * Silence has lasted long enough to treat speech as ended, so no further audio needs to be
	 * sent.
	 */
	public void onEndOfSpeech();

	/**
	 * 
	 * @param result
	 *            识别的结果
	 */
	public void onResults(AIResult result);

	/**
	 * Fires slightly before recording starts and ahead of onBeginningOfSpeech. info carries the
	 * audio file, the record id and a timestamp.
	 */
	public void onReadyForSpeech(SpeechReadyInfo info);

	/**
	 * 
	 * @param rmsdB
	 *            音量大小
	 */
	public void onRmsChanged(float rmsdB);

	/**
	 * 
	 * @param status
	 *            状态码
	 */
	public void onInit(int status);

}
