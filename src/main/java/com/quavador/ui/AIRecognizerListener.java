/*
 * Callbacks through which AIRecognizerDialog reports init status, errors, results, user
 * cancellation and dialog dismissal.
 */
package com.quavador.ui;

import com.quavador.AIError;
import com.quavador.AIResult;

/**
 * Dialog 的回调监听
 * 
 */
public interface AIRecognizerListener {
	public void onError(AIError error);

	public void onResults(AIResult results);

	public void onInit(int err);

	public void onCancel();
	
	public void onDismiss();

}
