/*
 * Encrypts a string's UTF-8 bytes with AES in ECB mode with PKCS5 padding, using the key string's
 * UTF-8 bytes as the key.
 */
package com.tortatix.sdk.core.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	/**
	 * AES（ECB/PKCS5Padding）加密，key 为16个字符
	 */
	public static byte[] encrypt(String text, String key16) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// 16 ASCII characters make a 16-byte key. A length AES rejects fails here and surfaces
			// as IllegalStateException. Padding rounds up to the next block, so 5 bytes of text
			// give 16 bytes and 16 bytes give 32.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key16.getBytes(StandardCharsets.UTF_8), "AES"));
			return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("encrypt failed: " + e.getMessage());
		}
	}
}
