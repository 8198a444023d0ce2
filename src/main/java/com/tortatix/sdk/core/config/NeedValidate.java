package com.tortatix.sdk.core.config;

/**
 * <p>
 * Title: 验证接口
 * </p>
 */
public interface NeedValidate {
	
	/**
	 * Implementations report an invalid configuration by throwing ConfigFileException.
	 */
	public void validate() throws ConfigFileException;
	
}
