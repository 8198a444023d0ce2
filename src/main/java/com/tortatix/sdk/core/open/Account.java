package com.tortatix.sdk.core.open;

/**
 * The signed-in user: the channel's user id and its token.
 */
public class Account {

	private String userId;
	private String token;

	public Account(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
