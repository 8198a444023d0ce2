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
	public <F> void request(final String url, CommReq req, final Class<F> type,
			final Response.Listener<F> listener, final Response.ErrorListener errorListener) {
		final int at = cancels;
		final String body = JsonUtil.toJson(req, req.getClass());
		new Thread(new Runnable() {

			@Override
			public void run() {
				Runnable answer;
				try {
					final F response = JsonUtil.fromJson(RequestSerializer.post(url, "application/json", body, null), type);
					answer = new Runnable() {

						@Override
						public void run() {
							listener.onResponse(response);
						}
					};
				} catch (Exception e) {
					final VolleyError error = new VolleyError(e);
					answer = new Runnable() {

						@Override
						public void run() {
							errorListener.onErrorResponse(error);
						}
					};
				}
				final Runnable deliver = answer;
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (at == cancels) {
							deliver.run();
						}
					}
				});
			}
		}, "HttpRequester").start();
	}

	/** Stops the answers of the requests already made from arriving. */
	public void cancel() {
		cancels++;
	}
}
