package com.peldanex.common.utils;

public class ConstellationParseUtils {

	/** 每月的星座分界日：当月此日之前属上一个星座 */
	private static final int[] DAY_ARR = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private static final String[] CONSTELLATION_ARR = { "摩羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

	/**
	 * The constellation of a "yyyy-MM-dd" date (month and day may have one digit), e.g.
	 * "1990-3-21" gives "白羊座"; text that is no such date gives "".
	 */
	public static String parseConstellation(String date) {
		try {
			String[] parts = date.split("-");
			int month = Integer.parseInt(parts[1].trim());
			int day = Integer.parseInt(parts[2].trim());
			return day < DAY_ARR[month - 1] ? CONSTELLATION_ARR[month - 1] : CONSTELLATION_ARR[month];
		} catch (Exception e) {
			return "";
		}
	}
}
