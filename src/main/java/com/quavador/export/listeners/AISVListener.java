package com.quavador.export.listeners;

import com.quavador.AIError;

/**
 * 声纹 音频采集回调接口
 *
 */
public interface AISVListener {

	public void onInit(int status);

	public void onError(AIError error);

	/**
	 * Recording of voiceprint audio has started. Volume then arrives through onRmsChanged.
	 */
	public void onBeginOfRecord();

	/**
	 * Recording has stopped. Model, training and detection outcomes come through their own
	 * callbacks.
	 */
	public void onEndOfRecord();

	/**
	 * 录制的音量回调
	 * 
	 * @param rmsdB
	 *            音量
	 */
	public void onRmsChanged(float rmsdB);

	/**
	 * 生成声纹模型的回调
	 * 
	 * @param status
	 *            状态码
	 */
	public void onGenModel(int status);

	/**
	 * 声纹训练回调
	 * 
	 * @param status
	 *            状态码
	 */
	public void onTrain(int status);

	/**
	 * onDetect 声纹检测,返回模型的名字和得分
	 * 
	 * @param modelName
	 *            模型名字
	 * @param score
	 *            得分
	 */
	public void onDetect(String modelName, double score);

}
