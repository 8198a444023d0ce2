package com.tortatix.sdk.core;

/**
 * Marker for classes whose names must survive obfuscation.
 */
public interface Proguard {
}
