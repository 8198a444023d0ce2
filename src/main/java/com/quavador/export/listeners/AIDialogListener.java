package com.quavador.export.listeners;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.speech.SpeechReadyInfo;

/**
 * 
 * 语义理解 音频采集回调接口
 * 
 * <ul>
 * 回调的基本生命周期顺序。
 * <li>{@link AIDialogListener#onReadyForSpeech},稍稍早于开始录音.在录音的第一个bit到达onBeginningOfSpeech之前。
 * 
 * <li>{@link AIDialogListener#onBeginningOfSpeech},录音已经开始。
 * 
 * <li> {@link AIDialogListener#onEndOfSpeech},静音已经过了足够的时间来判断说话断了。不必再给它发送音频了。
 * 
 * <li>{@link AIDialogListener#onResults},识别的结果回调,识别出错不会有这个回调.
 * 
 * </ul>
 */
public interface AIDialogListener {

	/**
	 * A failed recognition is reported here, and no onResults call follows it.
	 */
	public void onError(AIError err);

	/**
	 * 
	 * @param result
	 *            the result
	 */
	public void onResults(AIResult result);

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

	public void onBeginningOfSpeech();

	/**
	 * Silence has lasted long enough to end speech, so audio need not be sent after this.
	 */
	public void onEndOfSpeech();

	/**
	 * Fires slightly before recording starts and ahead of onBeginningOfSpeech.
	 */
	public void onReadyForSpeech(SpeechReadyInfo info);

}
