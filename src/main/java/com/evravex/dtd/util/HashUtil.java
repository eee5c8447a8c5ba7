/*
 * Hashes a text with MD5 over its UTF-8 bytes and writes each of the 16 digest bytes as two
 * upper-case hex digits.
 */
package com.evravex.dtd.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 of a text (UTF-8), in upper-case hex. */
public final class HashUtil {

	private HashUtil() {
	}

	public static String hash(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// b & 0xff maps a negative byte into 0–255, so -1 prints as FF.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
