package com.peldanex.common.utils;

import java.security.MessageDigest;

public class Encrypt {

	/**
	 * The MD5 of the UTF-8 text as 32 lowercase hex digits, as PHP's md5() gives it.
	 */
	public static String GetMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
