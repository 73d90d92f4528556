package com.peldanex.common.utils;

public class MD5Utils {

	/**
	 * The MD5 of the text as 32 lowercase hex digits.
	 */
	public static String getMD5Str(String text) {
		return Encrypt.GetMD5(text);
	}
}
