/*
 * Stand-in for asmack's org.jivesoftware.smack.SmackAndroid (not served): on a device it prepares Smack for
 * Android (DNS resolver, connectivity receiver) and undoes that in onDestroy. The served Smack 3.2.1 runs as it
 * is on the JVM, so this one only holds the application context from init until onDestroy.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {
	private Context context;

	private SmackAndroid(Context context) {
		this.context = context.getApplicationContext();
	}

	public static SmackAndroid init(Context context) {
		return new SmackAndroid(context);
	}

	public void onDestroy() {
		context = null;
	}
}
