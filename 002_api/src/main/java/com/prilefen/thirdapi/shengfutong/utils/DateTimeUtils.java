/*
 * Formats a date in the JVM default time zone, building a new SimpleDateFormat on each call so
 * that calls share no formatter.
 */
package com.prilefen.thirdapi.shengfutong.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

	/**
	 * @return yyyyMMddHHmmss
	 */
	public static String formatFull2Date(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}
}
