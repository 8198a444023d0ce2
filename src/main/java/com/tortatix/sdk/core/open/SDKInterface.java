/*
 * Declares the callbacks SDKBase answers the game with: init, login, logout and pay results, plus
 * a plain completion used by the lifecycle hooks and submitUserInfo. Every pay result carries the
 * order id and a message.
 */
package com.tortatix.sdk.core.open;

import com.tortatix.sdk.core.Proguard;

/**
 * The answers that SDKBase gives the game.
 */
public interface SDKInterface extends Proguard {

	public interface InitCallBack {
		public void initSucceed(String msg);
		public void initFailed(String msg);
	}

	public interface LoginCallBack {
		public void succeed(String uid, String token, String hn, String msg);
		public void failed(String msg);
		public void cancelled();
	}

	public interface LogoutCallBack {
		public void succeed();
		public void failed(String msg);
	}

	public interface PayCallBack {
		public void succeed(String orderId, String msg);
		public void failed(String orderId, String msg);
		public void cancelled(String orderId, String msg);
		public void ordered(String orderId, String msg);
	}

	public interface CompleteCallBack {
		public void onComplete();
	}
}
