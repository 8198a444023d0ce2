/*
 * Response that adds one content string to the common response fields.
 */
package com.tortatix.sdk.core.cs.model;

import com.google.gson.annotations.Expose;
import com.tortatix.sdk.core.bean.CommResp;

public class ContentResp extends CommResp {
	
	@Expose
	private String content;

	public String getContent() {
		return content;
	}

}
