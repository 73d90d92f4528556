package com.peldanex.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class FileUtils {

	private static final Random RANDOM = new Random();

	/**
	 * A file name without extension: the current time to the millisecond and a random number,
	 * e.g. "20240305134501123_4821".
	 */
	public static String generateRandomFileName() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_" + RANDOM.nextInt(10000);
	}
}
