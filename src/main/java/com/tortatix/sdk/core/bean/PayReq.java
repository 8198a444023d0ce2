package com.tortatix.sdk.core.bean;

import com.google.gson.annotations.Expose;

/**
 * Pay request. The JSON keys are the field names, e.g. "version" for the pay scheme version and
 * "appOrder" for the order id.
 */
public class PayReq extends CommReq {
	/** 版本 - PaySchemeVersion */
	@Expose
	private String version;
	/** 用户Id - Uid */
	@Expose
	private String uid;
	/** 服务器Id - ServerId */
	@Expose
	private int serverId;
	/** 订单Id - AppOrder */
	@Expose
	private String appOrder;
	/** 订单额外信息 - Ext */
	@Expose
	private String ext = "";
	/** 金额 - Amount */
	@Expose
	private int amount;
	
	/** 获取金额 */
	public int getAmount() {
		return amount;
	}
	/** 获取订单ID */
	public String getAppOrder() {
		return appOrder;
	}
	/** 获取订单额外信息 */
	public String getExt() {
		return ext;
	}
	/** 获取支付协议版本 */
	public String getPaySchemeVersion() {
		return version;
	}
	/** 获取服务器ID */
	public int getServerId() {
		return serverId;
	}
	/** 获取用户ID */
	public String getUid() {
		return uid;
	}
	/** 设置金额 */
	public void setAmount(int amount) {
		this.amount = amount;
	}
	/** 设置订单ID */
	public void setAppOrder(String appOrder) {
		this.appOrder = appOrder;
	}
	/**
	 * 设置额外信息
	 * @param ext 
	 */
	public void setExt(String ext) {
		// A null argument keeps the previous value, so ext is never set to null through this
		// setter. Other values are trimmed, e.g. " a b " becomes "a b".
		if (ext != null) {
			this.ext=ext.trim();
		}
	}
	/** 设置支付协议版本 */
	public void setPaySchemeVersion(String paySchemeVersion) {
		version = paySchemeVersion;
	}
	/** 设置服务器ID */
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	/** 设置用户ID */
	public void setUid(String uid) {
		this.uid = uid;
	}
}
