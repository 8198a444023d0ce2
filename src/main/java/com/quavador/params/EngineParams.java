package com.quavador.params;

import org.json.JSONObject;

/**
 * The parameters of one session, sent to the service as JSON when the session starts.
 */
public abstract class EngineParams {
	public abstract JSONObject toJSON();

	public abstract String getTag();
}
