/*
 * Carries one purchase from the game to the channel's doPayImpl: price, currency, product, the
 * buying role and server, and a free-form ext string. orderNum is the only field with a getter;
 * the rest are set through setters only. Unset ints stay 0 and unset strings stay null.
 */
package com.tortatix.sdk.core.param;

import com.tortatix.sdk.core.Proguard;

/**
 * An order that the game hands to SDKBase.doPay; orderNum is the game's own order number.
 */
public class OrderParams implements Proguard {

	private String orderNum;
	/**
	 * Stored as given with no range check, so zero or negative values pass through unchanged.
	 */
	private int price;
	private String currencyName;
	private int serverId;
	private int exchangeRate;
	private String productId;
	private int productCount;
	private String productName;
	private String productDesc;
	private String ext;
	/**
	 * balance, vip and lv are strings, so the game passes them already formatted.
	 */
	private String balance;
	private String vip;
	private String lv;
	private String partyName;
	private String roleName;
	private String roleId;
	private String serverName;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setExchangeRate(int exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
