package com.tortatix.sdk.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the type of the active network.
 */
public class NetworkChecker {
	private ConnectivityManager manager;

	private NetworkChecker(Context context) {
		manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** A checker is cheap, so each call makes one over the context's application. */
	public static NetworkChecker getInstance(Context context) {
		return new NetworkChecker(context);
	}

	/**
	 * @return the ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE, ...), -1
	 *         when no network is connected
	 */
	public int getNetworkType() {
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? -1 : info.getType();
	}
}
