/*
 * Common request extended by a single int type that distinguishes request kinds.
 */
package com.tortatix.sdk.core.cs.model;

import com.google.gson.annotations.Expose;
import com.tortatix.sdk.core.bean.CommReq;

public class TypeReq extends CommReq{
	/**
	 * 用来区分请求的类型
	 */
	@Expose
	private int type;

	public void setType(int type) {
		this.type = type;
	}
}
