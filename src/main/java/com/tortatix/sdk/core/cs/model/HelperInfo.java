/*
 * Gson-filled details of the helper session: nickname, opJid, domain, port, work order id, image
 * path, auth data, timestamp and the client's jid. Here the work order id is an int, while the
 * request classes carry it as a String. Auth has no getter and is exposed only through toString.
 */
package com.tortatix.sdk.core.cs.model;

import com.google.gson.annotations.Expose;

/**
 * 接收的玩家聊天信息
 * 
 */
public class HelperInfo {
	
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
	private int workOrderId;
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
	
	/**
	 * 客户端的jid地址
	 */
	@Expose
	private String clientJid;

	public String getNickName() {
		return nickName;
	}

	public String getOpJid() {
		return opJid;
	}

	public String getDomain() {
		return domain;
	}

	public int getPort() {
		return port;
	}

	public int getWorkOrderId() {
		return workOrderId;
	}

	public String getImg() {
		return img;
	}
	public long getTimeStamp() {
		return timeStamp;
	}

	public String getClientJid() {
		return clientJid;
	}

	/**
	 * Prints every field, auth included, in declaration order.
	 */
	@Override
	public String toString() {
		return "HelperInfo [nickName=" + nickName + ", opJid=" + opJid
				+ ", domain=" + domain + ", port=" + port + ", workOrderId="
				+ workOrderId + ", img=" + img + ", auth=" + auth
				+ ", timeStamp=" + timeStamp + ", clientJid=" + clientJid + "]";
	}
}
