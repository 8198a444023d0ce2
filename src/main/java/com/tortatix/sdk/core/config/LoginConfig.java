package com.tortatix.sdk.core.config;

/**
 * <p>
 * Title: 登录配置
 * </p>
 */
public class LoginConfig implements NeedValidate {

	/**
	 * Performs no checks, so every login config passes validation.
	 */
	@Override
	public void validate() {
		
	}
}
