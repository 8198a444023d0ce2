/*
 * Adds a login protocol version, a channel token and a channel user id to the common request
 * fields. The version accessors carry "LoginSchemeVersion" in their names, but Gson serialises the
 * field under its field name, version.
 */
package com.tortatix.sdk.core.bean;

import com.google.gson.annotations.Expose;

public class LoginReq extends CommReq {
	/** 
	 * 登录协议版本
	 */
	@Expose
	private String version;
	/**
	 * 渠道Token
	 */
	@Expose
	private String platToken;
	/**
	 * 渠道用户ID
	 */
	@Expose
	private String platUid;
	
	/**
	 * 获取登录协议版本
	 */
	public String getLoginSchemeVersion() {
		return version;
	}
	/**
	 * 获取渠道Token
	 */
	public String getPlatToken() {
		return platToken;
	}
	/**
	 * 获取渠道用户ID
	 */
	public String getPlatUid() {
		return platUid;
	}
	/**
	 * 设置登录协议版本
	 * @param version
	 */
	public void setLoginSchemeVersion(String version) {
		this.version = version;
	}
	/**
	 * 设置渠道Token
	 * @param platToken
	 */
	public void setPlatToken(String platToken) {
		this.platToken = platToken;
	}
	/**
	 * 设置渠道用户ID
	 * @param platUid
	 */
	public void setPlatUid(String platUid) {
		this.platUid = platUid;
	}

}
