/*
 * Replacement for the volley fork's listener and error types (com.pwrd.android.volley, not served):
 * the error a request answers with, carrying what made it fail.
 */
package com.pwrd.android.volley;

public class VolleyError extends Exception {

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
