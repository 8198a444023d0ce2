/*
 * Stand-in for asmack's org.jivesoftware.smack.AndroidConnectionConfiguration (not served), written on the
 * served Smack 3.2.1: a ConnectionConfiguration for a host and port whose service name is the host.
 * asmack's version also sets up Android's certificate store for TLS; this one keeps Smack's defaults.
 */
package org.jivesoftware.smack;

public class AndroidConnectionConfiguration extends ConnectionConfiguration {

	public AndroidConnectionConfiguration(String host, int port) {
		super(host, port);
	}
}
