/*
 * Stand-in for asmack's org.jivesoftware.smack.AndroidConnectionConfiguration (not served), written on the
 * served Smack 3.2.1: a ConnectionConfiguration for a host and port whose service name is the host.
 * asmack's version sets up Android's certificate store for TLS; this one takes the trust store that the
 * javax.net.ssl.trustStore and javax.net.ssl.trustStorePassword properties name, and Smack's defaults without them.
 */
package org.jivesoftware.smack;

public class AndroidConnectionConfiguration extends ConnectionConfiguration {

	public AndroidConnectionConfiguration(String host, int port) {
		super(host, port);
		if (System.getProperty("javax.net.ssl.trustStore") != null) {
			setTruststorePath(System.getProperty("javax.net.ssl.trustStore"));
			setTruststorePassword(System.getProperty("javax.net.ssl.trustStorePassword"));
		}
	}
}
