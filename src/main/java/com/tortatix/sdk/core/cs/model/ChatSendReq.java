/*
 * Request body for sending a chat message: nickname, opJid, domain, port, work order id, image
 * path, auth data and a timestamp, added to the common request fields.
 */
package com.tortatix.sdk.core.cs.model;

import com.google.gson.annotations.Expose;
import com.tortatix.sdk.core.bean.CommReq;

public class ChatSendReq extends CommReq{
	/**
	 * 提交过来的昵称
	 */
	@Expose
	private String nickName;
	/**
	 * 提交过来的userid
	 */
	@Expose
	private String opJid;
	/**
	 * 提交过来的域名
	 */
	@Expose
	private String domain;
	
	/**
	 * 提交过来的端口
	 */
	@Expose
	private int port;

	/**
	 * 提交过来的反馈单号
	 */
	@Expose
	private String workOrderId;
	/**
	 * 答案图片路径
	 */
	@Expose
	private String img;
	
	/**
	 * 验证信息
	 */
	@Expose
	private String auth;
	/**
	 * 时间戳
	 */
	@Expose
	private long timeStamp;
	
	public void setPort(int port) {
		this.port = port;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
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
