/*
 * Stand-in for a channel SDK's sign-in and billing service (a concrete SDKBase): sign-in answers
 * for the user its caller names (setUser), with a token computed from the user id; billing
 * answers unpaid (failed) unless a test's own call sets it paid (setPaid).
 */
package com.tortatix.sdk.channel;

import com.tortatix.sdk.core.config.ConfigReader;
import com.tortatix.sdk.core.open.SDKBase;
import com.tortatix.sdk.core.param.OrderParams;
import com.tortatix.sdk.core.ui.floatview.FloatViewItem;

import java.util.UUID;

public class StubChannelSdk extends SDKBase {

	private final int channelId;
	private String user;
	private String signedIn;
	private boolean paid;

	public StubChannelSdk(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * The user the next sign-in answers for: non-empty signs in, "" cancels, null fails.
	 */
	public void setUser(String userId) {
		this.user = userId;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	protected ConfigReader getConfigReader() {
		return null;
	}

	@Override
	protected void initImpl() {
	}

	@Override
	protected void doLoginImpl() {
		if (user == null) {
			loginFailed("no user to sign in");
		} else if (user.isEmpty()) {
			loginCancelled();
		} else {
			signedIn = user;
			String token = UUID.nameUUIDFromBytes((channelId + ":" + user).getBytes()).toString();
			loginSucceed(user, token, user, "signed in on " + getChannelName());
		}
	}

	@Override
	protected void doLogoutImpl() {
		if (signedIn == null) {
			logoutFailed("no user signed in");
		} else {
			signedIn = null;
			logoutSucceed();
		}
	}

	@Override
	protected void doPayImpl(OrderParams params) {
		String orderId = channelId + "-" + params.getOrderNum();
		if (paid) {
			paySucceed(orderId, "paid");
		} else {
			payFailed(orderId, "unpaid");
		}
	}

	@Override
	public String getChannelName() {
		return "stub" + channelId;
	}

	@Override
	public int getChannelId() {
		return channelId;
	}

	/**
	 * One item: sign out.
	 */
	@Override
	protected FloatViewItem[] getFloatViewItemImpl() {
		FloatViewItem item = new FloatViewItem();
		item.setText("Logout");
		item.setIconName("comm_floatview_logout");
		item.setRunnable(new Runnable() {
			@Override
			public void run() {
				doLogout();
			}
		});
		return new FloatViewItem[] { item };
	}

	@Override
	protected String getVersion() {
		return "1.0";
	}
}
