/*
 * Groups small Gson request bodies: a fixed confirmation code, a base request whose chat
 * connection fields are protected so subclasses can reach them, and a name/value payload with a
 * nested count holder. None has getters; values go in through setters and come out through
 * serialization of the @Expose fields.
 */
package com.tortatix.sdk.core.cs.model;

import com.google.gson.annotations.Expose;
import com.tortatix.sdk.core.bean.CommReq;

public class ReqHolder {
	
	/**
	 * Has no setter or constructor argument, so every instance carries code -100.
	 */
	public static final class ConfirmReq{
		@Expose
		private int code = -100;
	}
	
	/**
	 * Carries the same fields as ChatSendReq except the timestamp.
	 */
	public static class BaseReq extends CommReq{
		/**
		 * 提交过来的昵称
		 */
		@Expose
		protected String nickName;
		/**
		 * 提交过来的userid
		 */
		@Expose
		protected String opJid;
		/**
		 * 提交过来的域名
		 */
		@Expose
		protected String domain;
		
		/**
		 * 提交过来的端口
		 */
		@Expose
		protected int port;

		/**
		 * 提交过来的反馈单号
		 */
		@Expose
		protected String workOrderId;
		/**
		 * 答案图片路径
		 */
		@Expose
		protected String img;
		
		/**
		 * 验证信息
		 */
		@Expose
		protected String auth;
		public void setPort(int port) {
			this.port = port;
		}

		
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		
		public void setOpJid(String opJid) {
			this.opJid = opJid;
		}
		
		public void setDomain(String domain) {
			this.domain = domain;
		}
		public void setWorkOrderId(String workOrderId) {
			this.workOrderId = workOrderId;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public void setAuth(String auth) {
			this.auth = auth;
		}
	}
	
	
	public static class Payload{
		@Expose
		private String name;
		@Expose
		private String value;
		
		public void setName(String name) {
			this.name = name;
		}
		public void setValue(String value) {
			this.value = value;
		}


		/**
		 * Nested only by name; it holds no reference to a Payload.
		 */
		public static class Count {
			@Expose
			private int count;

			public void setCount(int count) {
				this.count = count;
			}
		}
	}
	
	
}
