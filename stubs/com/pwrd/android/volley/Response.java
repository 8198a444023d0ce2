/*
 * Replacement for the volley fork's listener and error types (com.pwrd.android.volley, not served):
 * only the two callback interfaces that the SDK's request code hands to HttpRequester.
 */
package com.pwrd.android.volley;

public class Response {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
