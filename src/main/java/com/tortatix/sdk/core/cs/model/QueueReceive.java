/*
 * Queue status response: an int status plus content kept as a raw JsonObject for the caller to
 * convert further. ReceiveQuestion and ReceiveAnswer are separate holders, each with a single text
 * field.
 */
package com.tortatix.sdk.core.cs.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.tortatix.sdk.core.bean.CommResp;

public class QueueReceive extends CommResp {
	/**
	 * 接待排队状态返回
	 */
	@Expose
	private int status;
	
	/**
	 * 状态信息集合体
	 */
	@Expose
	private JsonObject content;
	public int getStatus() {
		return status;
	}
	public JsonObject getContent() {
		return content;
	}
	/**
	 * code and msg are fields inherited from the common response.
	 */
	@Override
	public String toString() {
		return "QueueReceive [status=" + status + ", content=" + content
				+ ", code=" + code + ", msg=" + msg + "]";
	}

	/**
	 * 接收到的问题
	 */
	public static class ReceiveQuestion {
		/**
		 * 接收到的问题内容
		 */
		@Expose
		private String text;

		public String getText() {
			return text;
		}
	}
	
	/**
	 * 接收到的回答
	 */
	public static class ReceiveAnswer {
		
		/**
		 * 接收到的回答内容
		 */
		@Expose
		private String text;

		public String getText() {
			return text;
		}
	}
}
