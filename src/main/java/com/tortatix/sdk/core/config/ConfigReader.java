package com.tortatix.sdk.core.config;

/**
 * A channel's login and pay configuration, validated by SDKBase.init.
 */
public class ConfigReader {

	private LoginConfig loginConfig;
	private PayConfig payConfig;

	public ConfigReader(LoginConfig loginConfig, PayConfig payConfig) {
		this.loginConfig = loginConfig;
		this.payConfig = payConfig;
	}

	public LoginConfig getLoginConfig() {
		return loginConfig;
	}

	public PayConfig getPayConfig() {
		return payConfig;
	}
}
