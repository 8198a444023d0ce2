package com.quavador;

import com.quavador.params.EngineParams;

/**
 * The calls an engine client takes for one session.
 */
public interface IEngine {
	void start(EngineParams params);

	void stop();

	void cancel();

	void release();

	String getInfo(int type);
}
