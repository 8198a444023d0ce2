/*
 * Holds the app key and secret key that CloudASR passes to engine init.
 */
package com.quavador.delegate;

public final class AppKey {
	public static final String APPKEY = "YOUR_APP_KEY";
    public static final String SECRETKEY = "YOUR_SECRET_KEY";
}
