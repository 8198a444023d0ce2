/*
 * Keeps the queue server's host and port as process-wide static strings, starting at the loopback
 * address and 9100. A setter changes the value for every later reader.
 */
package com.tortatix.sdk.core.net;

/**
 * 排队服务器的地址和端口（设置项）
 */
public class DownloadParams {
	private static String socketHost = "127.0.0.1";
	private static String socketPort = "9100";

	public static String getSocketHost() {
		return socketHost;
	}

	public static void setSocketHost(String host) {
		socketHost = host;
	}

	public static String getSocketPort() {
		return socketPort;
	}

	public static void setSocketPort(String port) {
		socketPort = port;
	}
}
