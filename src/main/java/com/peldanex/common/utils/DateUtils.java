package com.peldanex.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * Formats a Unix time in seconds with the pattern, e.g. 0 and "yyyy-MM-dd" give "1970-01-01"
	 * (in UTC). A null time gives "".
	 */
	public static String timestamp2Date(Long seconds, String pattern) {
		if (seconds == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
	}
}
