package com.tortatix.sdk.core.config;

/**
 * A channel configuration that does not validate.
 */
public class ConfigFileException extends Exception {

	public ConfigFileException(String message) {
		super(message);
	}
}
