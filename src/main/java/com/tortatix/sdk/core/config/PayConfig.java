package com.tortatix.sdk.core.config;

/**
 * <p>
 * Title: 支付配置
 * </p>
 */
public class PayConfig implements NeedValidate {
	/**
	 * No checks here, so every pay config passes validation.
	 */
	@Override
	public void validate() throws ConfigFileException {
	}
}
