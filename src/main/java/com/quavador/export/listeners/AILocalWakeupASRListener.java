package com.quavador.export.listeners;

import com.quavador.AIError;
import com.quavador.AIResult;

/**
 * 本地唤醒+识别回调接口
 *
 */
public interface AILocalWakeupASRListener {
	
	/**
	 * Recording has started. Wakeup hits and recognition results come separately, through onWakeup
	 * and onAsrResult.
	 */
	public void onBeginningOfSpeech();

	/**
	 * 
	 * @param err
	 *            the error
	 */
	public void onError(AIError err);

	/**
	 * Enough silence has passed to treat the utterance as finished.
	 */
	public void onEndOfSpeech();

	/**
	 * 
	 * @param result
	 *            识别的结果
	 */
	public void onAsrResult(AIResult result);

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
	
	/**
	 * 
	 * @param index
	 *            唤醒的词索引从1开始
	 * @param word
	 *            唤醒成功的词
	 */
	public void onWakeup(int index,String word);

}
