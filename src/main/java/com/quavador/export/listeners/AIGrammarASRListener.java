package com.quavador.export.listeners;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.speech.SpeechReadyInfo;

/**
 * 
 * ASR 本地语法点读音频采集回调接口
 * 
 * <ul>
 * 回调的基本生命周期顺序。
 * <li>{@link AIGrammarASRListener#onReadyForSpeech},稍稍早于开始录音.在录音的第一个bit到达onBeginningOfSpeech之前。
 * 
 * <li>{@link AIGrammarASRListener#onBeginningOfSpeech},录音已经开始。
 * 
 * <li> {@link AIGrammarASRListener#onEndOfSpeech},静音已经过了足够的时间来判断说话断了。不必再给它发送音频了。
 * 
 * <li>{@link AIGrammarASRListener#onResults},识别的结果回调,识别出错不会有这个回调.
 * 
 * </ul>
 * 
 */
public interface AIGrammarASRListener {
	/**
	 * Silence has lasted long enough to end speech, so no more audio needs to be sent.
	 */
	public void onEndOfSpeech();

	/**
	 * Recording has started. This comes after onReadyForSpeech.
	 */
	public void onBeginningOfSpeech();

	/**
	 * 
	 * @param err
	 *            错误描述
	 */
	public void onError(AIError err);

	/**
	 * 
	 * @param arf
	 *            识别的结果
	 */
	public void onResults(AIResult arf);

	/**
	 * 
	 * @param rmsdB
	 *            音量大小
	 */
	public void onRmsChanged(float rmsdB);

	/**
	 * Fires slightly before recording begins and before onBeginningOfSpeech.
	 */
	public void onReadyForSpeech(SpeechReadyInfo info);

	/**
	 * Called when an update completes. The int reports its outcome.
	 */
	public void onUpdateCompleted(int success);

	/**
	 * 
	 * @param status
	 *            状态码
	 */
	public void onInit(int status);

}
