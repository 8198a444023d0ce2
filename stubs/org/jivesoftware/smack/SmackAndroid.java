/*
 * Stand-in for asmack's org.jivesoftware.smack.SmackAndroid (not served): on a device it prepares Smack for
 * Android (DNS resolver, connectivity receiver, a debugger without Swing) and undoes that in onDestroy. The served
 * Smack 3.2.1 runs as it is on the JVM, so this one only names its console debugger, whose lines reach the log,
 * and holds the application context from init until onDestroy.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {
	private Context context;

	private SmackAndroid(Context context) {
		this.context = context.getApplicationContext();
	}

	public static SmackAndroid init(Context context) {
		System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
		return new SmackAndroid(context);
	}

	public void onDestroy() {
		context = null;
	}
}
