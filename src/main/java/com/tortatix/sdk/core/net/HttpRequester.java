package com.tortatix.sdk.core.net;

import android.content.Context;
import android.os.Handler;

import com.pwrd.android.volley.Response;
import com.pwrd.android.volley.VolleyError;
import com.tortatix.sdk.core.bean.CommReq;

/**
 * Posts requests as JSON on a background thread and answers on the main thread.
 */
public class HttpRequester {
	private Handler mainHandler;
	// Each cancel() bumps this; an answer is delivered only if no cancel came after its request.
	private volatile int cancels;

	public HttpRequester(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	/**
	 * POSTs req as JSON to url; the listener gets the body parsed into type, or the error listener a
	 * VolleyError when the send fails or the status is 400 or more.
	 */
	public <F> void request(String url, CommReq req, Class<F> type,
			Response.Listener<F> listener, Response.ErrorListener errorListener) {
		int at = cancels;
		String body = JsonUtil.toJson(req, req.getClass());
		new Thread(() -> {
			Runnable answer;
			try {
				F response = JsonUtil.fromJson(RequestSerializer.post(url, "application/json", body, null), type);
				answer = () -> listener.onResponse(response);
			} catch (Exception e) {
				VolleyError error = new VolleyError(e);
				answer = () -> errorListener.onErrorResponse(error);
			}
			Runnable deliver = answer;
			mainHandler.post(() -> {
				if (at == cancels) {
					deliver.run();
				}
			});
		}, "HttpRequester").start();
	}

	/** Stops the answers of the requests already made from arriving. */
	public void cancel() {
		cancels++;
	}
}
