/*
 * Callbacks for building a local grammar resource: the init status, the finished resource passed
 * as a string, and any error.
 */
package com.quavador.export.listeners;

import com.quavador.AIError;

/**
 * 本地语法点读制作完成，导出资源的回调接口
 *
 */
public interface AILocalGrammarListener {

	
	/**
	 * 
	 * @param status
	 *            状态码
	 */
	public abstract void onInit(int status);

	/**
	 * 
	 * @param resJSON
	 *            资源
	 */
	public abstract void onUpdateCompleted(String resJSON);

	public abstract void onError(AIError error);

}
