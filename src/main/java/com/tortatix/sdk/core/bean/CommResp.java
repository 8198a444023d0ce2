/*
 * Holds a response code and message, both marked @Expose for Gson.
 */
package com.tortatix.sdk.core.bean;

import com.google.gson.annotations.Expose;

public class CommResp {
	@Expose
	protected int code;
	@Expose
	protected String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
