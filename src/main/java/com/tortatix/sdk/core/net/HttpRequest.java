package com.tortatix.sdk.core.net;

import android.content.Context;

import java.util.Map;

/**
 * A form POST for RequestSerializer: the url, the params sent form-encoded and the headers.
 */
public class HttpRequest {
	private String url;
	private Map<String, String> params;
	private Map<String, String> headers;

	public HttpRequest(Context context, String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
}
