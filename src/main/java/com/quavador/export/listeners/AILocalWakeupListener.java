package com.quavador.export.listeners;

import com.quavador.AIError;

/**
 * 本地唤醒接口
 *
 */
public interface AILocalWakeupListener {
	
	/**
	 * Recording has started. Wakeup hits come through onWakeup, whose index counts from 1.
	 */
	public void onBeginningOfSpeech();

	/**
	 * 
	 * @param err
	 *            the error
	 */
	public void onError(AIError err);

	/**
	 * Silence has lasted long enough to end the utterance.
	 */
	public void onEndOfSpeech();
	
	
	/**
	 * 
	 * @param index
	 *            唤醒的词索引从1开始
	 * @param word
	 *            唤醒成功的词
	 */
	public void onWakeup(int index,String word);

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
