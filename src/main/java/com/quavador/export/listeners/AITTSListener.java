/*
 * Callbacks reporting text-to-speech initialization, readiness, completion and errors.
 */
package com.quavador.export.listeners;

import com.quavador.AIError;

public interface AITTSListener {

	public void onError(AIError error);

	public void onReady();

	public void onCompletion();

	public void onInit(int status);
}
